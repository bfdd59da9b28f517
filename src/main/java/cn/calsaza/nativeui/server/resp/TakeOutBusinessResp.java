/*
 * Describes one shop listing parsed by Gson, mapping JSON keys such as "shopname", "basicprice"
 * and "juli" onto fields that are mostly kept as plain strings. A few getters reshape the raw
 * values. The rating falls back to "0" when it is missing, and three int flags are exposed as
 * booleans. The promotions element stays raw JSON until getPromotions turns it into an array of
 * EachPromotion pairs.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class TakeOutBusinessResp {

    @SerializedName("shopname")
    private String businessName;

    @SerializedName("pic")
    private String imgUrl;

    @SerializedName("star")
    private String rating;

    private String sale;

    @SerializedName("basicprice")
    private String startPrice;

    @SerializedName("delivery_fee")
    private String deliveryPrice;

    @SerializedName("delivery_service")
    private String deliveryService;

    @SerializedName("delivery_time")
    private String deliveryDuration;

    @SerializedName("juli")
    private String distance;

    @SerializedName("discount_value")
    private String discountValue;

    /**
     * Integer flags read from the JSON. The is* getters treat only the value 1 as true, so 0, 2 or
     * an absent key (which leaves the default 0) all read as false.
     */
    @SerializedName("is_first_discount")
    private int openFirstDiscount;

    @SerializedName("is_discount")
    private int openDiscount;

    @SerializedName("first_discount")
    private String firstDiscountDetail;

    @SerializedName("open_promotion")
    private int openPromotion;

    /**
     * Kept as a raw JsonElement so the field accepts whatever shape the server sends.
     * getPromotions checks that it is an array before reading it.
     */
    @SerializedName("promotions")
    private JsonElement promotions;

    private String url;

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * A null or empty rating becomes "0", so callers always get text to show or parse. For
     * example, null gives "0" and "4.5" gives "4.5".
     */
    public String getRating() {
        return TextUtils.isEmpty(rating) ? "0" : rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getDeliveryService() {
        return deliveryService;
    }

    public void setDeliveryService(String deliveryService) {
        this.deliveryService = deliveryService;
    }

    public String getDeliveryDuration() {
        return deliveryDuration;
    }

    public void setDeliveryDuration(String deliveryDuration) {
        this.deliveryDuration = deliveryDuration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isOpenFirstDiscount() {
        return openFirstDiscount == 1;
    }

    public void setOpenFirstDiscount(int openFirstDiscount) {
        this.openFirstDiscount = openFirstDiscount;
    }

    public boolean isOpenDiscount() {
        return openDiscount == 1;
    }

    public void setOpenDiscount(int openDiscount) {
        this.openDiscount = openDiscount;
    }

    public boolean isOpenPromotion() {
        return openPromotion == 1;
    }

    public void setOpenPromotion(int openPromotion) {
        this.openPromotion = openPromotion;
    }

    public String getFirstDiscountDetail() {
        return firstDiscountDetail;
    }

    public void setFirstDiscountDetail(String firstDiscountDetail) {
        this.firstDiscountDetail = firstDiscountDetail;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    /**
     * Returns null unless promotions is a JSON array. Each element must itself be an array whose
     * first two entries become the EachPromotion's man and jian. For example,
     * [["20","5"],["40","10"]] gives two pairs. An element that is not an array, or that has fewer
     * than two entries, makes Gson throw instead of being skipped.
     */
    public EachPromotion[] getPromotions() {
        if(promotions == null || !promotions.isJsonArray()){
            return null;
        }
        JsonArray array = promotions.getAsJsonArray();
        EachPromotion[] detailList = new EachPromotion[array.size()];
        for(int i=0; i<array.size(); i++){
            JsonArray item = array.get(i).getAsJsonArray();
            detailList[i] = new EachPromotion(item.get(0).getAsString(), item.get(1).getAsString());
        }
        return detailList;
    }

    /**
     * Accepts a JsonObject, which getPromotions does not accept as an array. A value set here
     * therefore makes getPromotions return null.
     */
    public void setPromotions(JsonObject promotions) {
        this.promotions = promotions;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Holds one promotion as two strings taken in order from a two-entry JSON array. Both values
     * stay as text.
     */
    public static class EachPromotion{
        private String man;
        private String jian;

        public EachPromotion(String man, String jian) {
            this.man = man;
            this.jian = jian;
        }

        public String getMan() {
            return man;
        }

        public void setMan(String man) {
            this.man = man;
        }

        public String getJian() {
            return jian;
        }

        public void setJian(String jian) {
            this.jian = jian;
        }
    }
}
