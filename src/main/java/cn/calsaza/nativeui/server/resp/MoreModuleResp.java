/*
 * Describes one entry of the more-modules list: a name, a module code, an icon and a target URL,
 * plus the title, description and logo used when sharing it. All values are read-only after
 * parsing.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 更多模块
 */
public class MoreModuleResp {

    private String name;
    private String code; // 模块标识
    private String iconUrl;
    private String url;
    private String title; // 分享标题
    private String description; // 分享描述
    private String logo; // 分享图标

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }
}
