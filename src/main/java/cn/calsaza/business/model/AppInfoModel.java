package cn.calsaza.business.model;

import java.util.HashMap;
import java.util.Map;

/**
 * APP 运行时信息（单例）
 */
public enum AppInfoModel {
    INSTANCE;

    //平台首页地址
    public String platformUrl = "";
    //第三方登录配置
    public AppConfigModel.Login loginInfo = null;
    //推送 token
    public String pushToken = "";
    //推送状态 on/off
    public String pushStatus = "off";
    //共享信息
    public Map<String, Object> infos = new HashMap<>();
}
