/*
 * Typed action for the Weibo store, adding nothing to BaseAction.
 */
package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.BaseAction;

public class WeiboAction extends BaseAction {

    public WeiboAction(String type, Object data) {
        super(type, data);
    }
}
