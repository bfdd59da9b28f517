/*
 * Holds one function navigation entry as a name, an icon URL and a target link.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 功能导航项
 */
public class NavFuncResp {

    private String name;
    private String iconUrl;
    private String link;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
