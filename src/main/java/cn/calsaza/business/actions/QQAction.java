/*
 * Typed action for the QQ store, adding nothing to BaseAction.
 */
package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.BaseAction;

public class QQAction extends BaseAction {

    public QQAction(String type, Object data) {
        super(type, data);
    }
}
