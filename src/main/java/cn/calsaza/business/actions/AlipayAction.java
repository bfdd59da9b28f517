/*
 * Typed action for the Alipay store, adding nothing to BaseAction.
 */
package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.BaseAction;

public class AlipayAction extends BaseAction {

    public AlipayAction(String type, Object data) {
        super(type, data);
    }
}
