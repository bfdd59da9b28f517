/*
 * Maps one recommended agency entry from the server JSON onto fields through Gson @SerializedName
 * keys, and derives display values from them. isTop() turns the numeric bid flag into a boolean.
 * getDetailAddress() builds on getAreaAddress(), which takes the last two region names of the
 * address array in reverse order, and then appends the street text.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 房产-推荐经纪公司
 */
public class EstateIntermediaryResp {

    @SerializedName("litpic")
    private String logo;
    private String title;
    @SerializedName("isbid")
    private int isTop;
    @SerializedName("countZu")
    private int rentNum;
    @SerializedName("countSale")
    private int sellNum;
    @SerializedName("countTeam")
    private int teamNum;
    @SerializedName("address")
    private String detailAddress;
    @SerializedName("addrName")
    private String[] areaAddress;
    @SerializedName("url")
    private String link;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getRentNum() {
        return rentNum;
    }

    public void setRentNum(int rentNum) {
        this.rentNum = rentNum;
    }

    public int getSellNum() {
        return sellNum;
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    /**
     * Puts the region prefix first and the detail text after it: areaAddress ["A","B"] with
     * detailAddress "No. 5" gives "B A No. 5".
     */
    public String getDetailAddress() {
        return getAreaAddress()
                .append(detailAddress)
                .toString();
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * Returns the builder rather than a String so getDetailAddress() can keep appending to it;
     * every name added is followed by one space.
     */
    public StringBuilder getAreaAddress() {
        StringBuilder builder = new StringBuilder();
        if (areaAddress != null && areaAddress.length != 0) {
            int len = areaAddress.length;
            // With two or more entries only the last two are used, last first, so ["A","B","C"]
            // yields "C B "; a single entry ["A"] yields "A ".
            if (areaAddress.length >= 2) {
                builder.append(areaAddress[len - 1]);
                builder.append(" ");
                builder.append(areaAddress[len - 2]);
                builder.append(" ");
            } else {
                builder.append(areaAddress[0]);
                builder.append(" ");
            }
        }
        return builder;
    }

    public void setAreaAddress(String[] areaAddress) {
        this.areaAddress = areaAddress;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
