/*
 * Plain data holder for one estate entry. It keeps the title, image URL, area, price, phone and
 * link as strings, plus an int saleState and three display flags. Values go in through the
 * constructor or setters and come back from the getters unchanged.
 */
package cn.calsaza.uikit.model;

public class EstateHotInfo {

    private String title;
    private String hotShowUrl;
    private String area;
    /**
     * Area and price are stored as text, so no unit conversion or parsing happens here.
     */
    private String price;
    private String phone;
    /**
     * Any int is accepted; this class gives no meaning to particular values.
     */
    private int saleState;
    private boolean isShowVideo;
    private boolean isFullView;
    private boolean isSandTable;
    private String url;

    /**
     * The no-arg form leaves the strings null, saleState 0 and the flags false.
     */
    public EstateHotInfo() {
    }

    /**
     * Parameters follow field order. Three booleans sit side by side, so a swapped pair still
     * compiles.
     */
    public EstateHotInfo(String title, String hotShowUrl, String area, String price, String phone, int saleState, boolean isShowVideo, boolean isFullView, boolean isSandTable, String url) {
        this.title = title;
        this.hotShowUrl = hotShowUrl;
        this.area = area;
        this.price = price;
        this.phone = phone;
        this.saleState = saleState;
        this.isShowVideo = isShowVideo;
        this.isFullView = isFullView;
        this.isSandTable = isSandTable;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHotShowUrl() {
        return hotShowUrl;
    }

    public void setHotShowUrl(String hotShowUrl) {
        this.hotShowUrl = hotShowUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSaleState() {
        return saleState;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    /**
     * Setter names drop the field's is prefix, matching bean naming for isShowVideo.
     */
    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }

    public boolean isFullView() {
        return isFullView;
    }

    public void setFullView(boolean fullView) {
        isFullView = fullView;
    }

    public boolean isSandTable() {
        return isSandTable;
    }

    public void setSandTable(boolean sandTable) {
        isSandTable = sandTable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
