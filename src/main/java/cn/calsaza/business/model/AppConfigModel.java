/*
 * Holds app configuration that fastjson binds from JSON, with JSONField annotations mapping the
 * cfg_* keys and a few others onto fields. Nested types carry the Android guide list, the startup
 * ad, third-party login settings and currency details. Currency is kept as raw JSON text and
 * parsed only when getCurrency is called. getHomeSkin limits the template to a fixed set of names,
 * and toString reads straight through the nested objects.
 */
package cn.calsaza.business.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * APP配置信息
 */
public class AppConfigModel implements Serializable {

    /**
     * fastjson reads and writes this field under the cfg_ios_index key; each annotated field below
     * follows the same pattern with its own key.
     */
    @JSONField(name = "cfg_ios_index")
    private String iosIndex;

    @JSONField(name = "cfg_user_index")
    private String userIndex;

    @JSONField(name = "cfg_android_index")
    private String androidIndex;

    /**
     * 当前地图服务商
     */
    @JSONField(name = "cfg_map_current")
    private String currentMapType;

    /**
     * 全局访问地址
     */
    @JSONField(name = "cfg_basehost")
    private String basHost;

    /**
     * 网站名称
     */
    @JSONField(name = "cfg_webname")
    private String webName;

    /**
     * 网站简称
     */
    @JSONField(name = "cfg_shortname")
    private String shortName;

    /**
     * 引导图
     */
    @JSONField(name = "cfg_guide")
    private Guide guide;

    /**
     * 开机广告
     */
    @JSONField(name = "cfg_startad")
    private Started started;

    /**
     * 第三方登录
     */
    @JSONField(name = "cfg_loginconnect")
    private Login loginConnect;

    /**
     * 隐私政策
     */
    @JSONField(name = "protocol")
    private String privacy;

    /**
     * 货币信息（JSON字符串）
     */
    @JSONField(name = "currency")
    private String currency;

    /**
     * APP首页模板
     */
    @JSONField(name = "template")
    private String homeSkin;

    public void setIosIndex(String url) {
        iosIndex = url;
    }

    public String getIosIndex() {
        return iosIndex;
    }

    public void setUserIndex(String url) {
        userIndex = url;
    }

    public String getUserIndex() {
        return userIndex;
    }

    public void setAndroidIndex(String url) {
        androidIndex = url;
    }

    public void setCurrentMapType(String type) {
        currentMapType = type;
    }

    public String getCurrentMapType() {
        return currentMapType;
    }

    public void setBasHost(String host) {
        basHost = host;
    }

    public String getBasHost() {
        return basHost;
    }

    public void setWebName(String name) {
        webName = name;
    }

    public String getWebName() {
        return webName;
    }

    public void setShortName(String name) {
        shortName = name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAndroidIndex() {
        return androidIndex;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setStarted(Started started) {
        this.started = started;
    }

    public Started getStarted() {
        return started;
    }

    public void setLoginConnect(Login login) {
        this.loginConnect = login;
    }

    public Login getLoginConnect() {
        return loginConnect;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    /**
     * Parses the stored JSON text on every call, so a value given to setCurrency is seen at once
     * and each call builds a new Currency object; inside that text the key short maps to
     * shortName.
     */
    public Currency getCurrency() {
        return JSON.parseObject(currency, Currency.class, JSON.DEFAULT_GENERATE_FEATURE);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getHomeSkin() {
        // Only nine template names pass: skin1, skin2, house, job, info, tieba, waimai, article
        // and shop; anything else, null included, falls back to skin1. For example "mall" returns
        // "skin1", while "shop" comes back unchanged.
        if (!"skin1".equals(homeSkin) && !"skin2".equals(homeSkin) && !"house".equals(homeSkin)
                && !"job".equals(homeSkin) && !"info".equals(homeSkin) && !"tieba".equals(homeSkin)
                && !"waimai".equals(homeSkin) && !"article".equals(homeSkin) && !"shop".equals(homeSkin)) {
            return "skin1";
        }
        return homeSkin;
    }

    public void setHomeSkin(String homeSkin) {
        this.homeSkin = homeSkin;
    }

    /**
     * Startup ad settings: a display time kept as text, an image source and a link.
     */
    public static class Started {
        private String time;

        private String src;

        private String link;

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Converts the stored text to an int, giving 0 when it is null, empty or holds any
         * non-digit; "3000" gives 3000, while "3s" or "-1" gives 0. A digit string too long for an
         * int makes parseInt throw NumberFormatException.
         */
        public int getTime() {
            int ms = 0;
            if (time != null && !TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
                ms = Integer.parseInt(time);
            }
            return ms;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getSrc() {
            return src;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Guide entries for Android as a list of strings; the list is null when the JSON has none.
     */
    public static class Guide {
        private List<String> android;

        public void setAndroid(List<String> ands) {
            android = ands;
        }

        public List<String> getAndroid() {
            return android;
        }
    }

    /**
     * Third-party login settings for QQ, WeChat and Sina, each kept as a plain string.
     */
    public static class Login {

        private String qq;

        private String wechat;

        private String sina;

        public void setQQ(String qq) {
            this.qq = qq;
        }

        public String getQQ() {
            return qq;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getWechat() {
            return wechat;
        }

        public void setSina(String sina) {
            this.sina = sina;
        }

        public String getSina() {
            return sina;
        }

    }

    /**
     * Built only by getCurrency from the currency JSON text; rate stays a string and is never
     * converted to a number here.
     */
    public static class Currency {

        private String name;

        @JSONField(name = "short")
        private String shortName;

        private String symbol;

        private String code;

        private String rate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }

    /**
     * Builds a multi-line summary of androidIndex, currentMapType, the guide list, the startup ad
     * and the login settings. It dereferences guide, its android list, started and loginConnect
     * directly, so all of them must be non-null before this is called.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("androidIndex:").append(androidIndex).append("\n");
        sb.append("currentMapType:").append(currentMapType).append("\n");

        sb.append("guide:");
        // Each guide entry is followed by four spaces, and the section ends with one newline.
        for (String ly : guide.getAndroid()) {
            sb.append(ly).append("    ");
        }
        sb.append("\n");


        // Uses getTime, so a non-numeric stored time prints as 0 rather than as the raw text.
        sb.append("started:")

                .append("time=").append(started.getTime()).append("    ")

                .append("src=").append(started.getSrc()).append("    ")

                .append("link=").append(started.getLink()).append("    ")

                .append("\n");


        sb.append("loginConnect:")

                .append("qq=").append(loginConnect.getQQ()).append("    ")

                .append("wechat=").append(loginConnect.getWechat()).append("    ")

                .append("sina=").append(loginConnect.getSina()).append("    ")

                .append("\n");

        return sb.toString();
    }
}
