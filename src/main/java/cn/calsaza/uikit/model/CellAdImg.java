/*
 * Mutable pair of an image URL and a link string, with plain getters and setters and no checks, so
 * either value may be null.
 */
package cn.calsaza.uikit.model;

public class CellAdImg {

    private String adImgUrl;
    private String link;

    public CellAdImg(String adImgUrl, String link) {
        this.adImgUrl = adImgUrl;
        this.link = link;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
