/*
 * Read-only yellow-pages entry for the home page: business title, display image, category,
 * address, phone and link.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 首页-黄页信息
 */
public class YellowBookResp {

    private String title;
    private String yellowBookShowUrl; // 展示图
    private String type;
    private String address;
    private String phone;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getYellowBookShowUrl() {
        return yellowBookShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
