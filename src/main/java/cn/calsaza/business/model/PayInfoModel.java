/*
 * A single-field bean holding the order info string, which is null until set.
 */
package cn.calsaza.business.model;

/**
 * 支付信息（网页传入）
 */
public class PayInfoModel {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
