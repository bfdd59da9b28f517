/*
 * Holds display data for one city activity: image and avatar URLs, a title, an int signNum, a
 * price, an int feetype, an activity date and a link. The single constructor sets all eight
 * fields, and the getters return them as stored.
 */
package cn.calsaza.uikit.model;

public class CityActivity {

    private String activityImgUrl;
    private String userAvatarUrl;
    private String title;
    private int signNum;
    /**
     * The price and date are strings, so no numeric or date parsing happens here.
     */
    private String price;
    /**
     * Any int is accepted; the class defines no set of valid feetype values.
     */
    private int feetype;
    private String activityDate;
    private String link;

    /**
     * There is no no-arg constructor, so every instance starts with all eight values supplied.
     * Strings can still be null if callers pass null.
     */
    public CityActivity(String activityImgUrl, String userAvatarUrl, String title, int signNum, String price, int feetype, String activityDate, String link) {
        this.activityImgUrl = activityImgUrl;
        this.userAvatarUrl = userAvatarUrl;
        this.title = title;
        this.signNum = signNum;
        this.price = price;
        this.feetype = feetype;
        this.activityDate = activityDate;
        this.link = link;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getFeetype() {
        return feetype;
    }

    public void setFeetype(int feetype) {
        this.feetype = feetype;
    }
}
