/*
 * Holds one image of a news photo group as an image path and a click link, with setters so the
 * item can be filled or changed after creation.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 资讯组图中的单张图片
 */
public class LifeNewsGroupImgResp {

    private String path; // 图片地址
    private String link; // 点击链接

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
