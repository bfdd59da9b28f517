/*
 * Fixed value holder for one manager entry: the constructor sets all seven fields, and the getters
 * only return them, with no checks on the inputs.
 */
package cn.calsaza.uikit.model;

/**
 * 房产-经纪人
 */
public class EstateManager {

    private String avatarUrl;
    private String name;
    /**
     * rentNum, sellNum and dealNum are Strings here and are never parsed, so callers get back
     * whatever text was supplied.
     */
    private String rentNum;
    private String sellNum;
    private String dealNum;
    /**
     * Nothing checks this value, so codes other than the two noted pass through unchanged.
     */
    private int jobTitle;//1 总监，2 店长
    private String link;

    public EstateManager(String avatarUrl, String name, String rentNum, String sellNum, String dealNum, int jobTitle, String link) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.rentNum = rentNum;
        this.sellNum = sellNum;
        this.dealNum = dealNum;
        this.jobTitle = jobTitle;
        this.link = link;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getRentNum() {
        return rentNum;
    }

    public String getSellNum() {
        return sellNum;
    }

    public String getDealNum() {
        return dealNum;
    }

    public int getJobTitle() {
        return jobTitle;
    }

    public String getLink() {
        return link;
    }
}
