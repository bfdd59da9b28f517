/*
 * Typed action for the WeChat store, adding nothing to BaseAction.
 */
package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.BaseAction;

public class WechatAction extends BaseAction {

    public WechatAction(String type, Object data) {
        super(type, data);
    }
}
