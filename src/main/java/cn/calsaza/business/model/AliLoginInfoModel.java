/*
 * A single-field bean whose authInfo stays null until it is set, e.g. when the page leaves it out.
 */
package cn.calsaza.business.model;

/**
 * 支付宝登录信息（网页传入）
 */
public class AliLoginInfoModel {
    private String authInfo;

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
