/*
 * Holds one fixed set of values for an intermediary entry: every field is assigned once in the
 * constructor and only read back through getters, so changing a value means building a new
 * instance.
 */
package cn.calsaza.uikit.model;

/**
 * 房产-中介公司
 */
public class EstateIntermediary {

    private String logoUrl;
    private String title;
    private boolean isTop;
    /**
     * The three counts are plain ints and can never be null. The String fields are stored exactly
     * as given, null included.
     */
    private int rentNum;
    private int sellNum;
    private int teamNum;
    private String detailAddress;
    private String link;

    public EstateIntermediary(String logoUrl, String title, boolean isTop, int rentNum, int sellNum, int teamNum, String detailAddress, String link) {
        this.logoUrl = logoUrl;
        this.title = title;
        this.isTop = isTop;
        this.rentNum = rentNum;
        this.sellNum = sellNum;
        this.teamNum = teamNum;
        this.detailAddress = detailAddress;
        this.link = link;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTop() {
        return isTop;
    }

    public int getRentNum() {
        return rentNum;
    }

    public int getSellNum() {
        return sellNum;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getLink() {
        return link;
    }
}
