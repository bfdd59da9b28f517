/*
 * Typed action for the app store, adding nothing to BaseAction.
 */
package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.BaseAction;

public class AppAction extends BaseAction {

    public AppAction(String type, Object data) {
        super(type, data);
    }
}
