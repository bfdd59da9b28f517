/*
 * Describes one banner entry parsed by Gson. It pairs an image address from the JSON key "turl"
 * with a link from "href".
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

public class SingleBannerResp {

    @SerializedName("turl")
    private String imgUrl;

    @SerializedName("href")
    private String link;

    private String advMarkState;
    private String markState;
    private String advMarkPosition;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAdvMarkState() {
        return advMarkState;
    }

    public void setAdvMarkState(String advMarkState) {
        this.advMarkState = advMarkState;
    }

    public String getMarkState() {
        return markState;
    }

    public void setMarkState(String markState) {
        this.markState = markState;
    }

    public String getAdvMarkPosition() {
        return advMarkPosition;
    }

    public void setAdvMarkPosition(String advMarkPosition) {
        this.advMarkPosition = advMarkPosition;
    }
}
