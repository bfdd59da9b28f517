/*
 * Holds one tag-navigation item for the housing section. The url and tel getters turn a null field
 * into an empty string, so callers can test the length instead of null. The name is returned as
 * stored.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 房产-标签导航响应结构体
 */
public class HouseMenuResp {

    private String url;
    private String name;
    private String tel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTel() {
        return tel == null ? "" : tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
