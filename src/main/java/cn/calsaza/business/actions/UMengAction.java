/*
 * Typed action for the UMeng store, adding nothing to BaseAction.
 */
package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.BaseAction;

public class UMengAction extends BaseAction {

    public UMengAction(String type, Object data) {
        super(type, data);
    }
}
