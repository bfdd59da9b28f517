/*
 * Typed action for the Facebook store, adding nothing to BaseAction.
 */
package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.BaseAction;

public class FacebookAction extends BaseAction {

    public FacebookAction(String type, Object data) {
        super(type, data);
    }
}
