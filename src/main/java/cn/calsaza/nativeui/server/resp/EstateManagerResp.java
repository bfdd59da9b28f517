/*
 * Maps one recommended agent entry from the server JSON through Gson @SerializedName keys. The
 * three counters are stored as ints but handed out as decimal strings, while the job title stays a
 * raw int code.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 房产-推荐经纪人
 */
public class EstateManagerResp {

    @SerializedName("litpic")
    private String avatarUrl;
    @SerializedName("nickname")
    private String name;
    @SerializedName("zuCount")
    private int rentNum;
    @SerializedName("saleCount")
    private int sellNum;
    @SerializedName("sucCount")
    private int dealNum;
    /**
     * Numeric code read from "post"; the meaning of each value is not defined in this class.
     */
    @SerializedName("post")
    private int jobTitle;
    @SerializedName("url")
    private String link;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * String.valueOf turns the stored count into text, so 12 becomes "12". A key absent from the
     * JSON leaves the int at 0, which returns "0"; the sell and deal getters below work the same
     * way.
     */
    public String getRentNum() {
        return String.valueOf(rentNum);
    }

    public void setRentNum(int rentNum) {
        this.rentNum = rentNum;
    }

    public String getSellNum() {
        return String.valueOf(sellNum);
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public String getDealNum() {
        return String.valueOf(dealNum);
    }

    public void setDealNum(int dealNum) {
        this.dealNum = dealNum;
    }

    public int getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(int jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
