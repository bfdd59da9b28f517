/*
 * Holds a single PayInfoModel as orderInfo, exposed through a plain getter and setter.
 */
package cn.calsaza.business.model;

public class WechatPayInfoModel {

    private PayInfoModel orderInfo;

    public PayInfoModel getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(PayInfoModel orderInfo) {
        this.orderInfo = orderInfo;
    }
}
