/*
 * Holds one takeout merchant for display: name, logo, rating, sales, prices, delivery time and
 * distance, three offer flags, offer texts, a promotion array and a link. Every figure, including
 * prices and distance, is kept as a String, so any formatting or numeric parsing belongs to the
 * caller. The promotions array uses the nested EachPromotion type from TakeOutBusinessResp, which
 * ties this model to that response class. All members are plain getters and setters with no
 * checks, so fields stay null or false until they are set.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;

public class TakeOutBusiness {
    //商家名称
    private String businessName;
    //商家Logo Url
    private String logoUrl;
    //商家评分
    private String rating;
    //月销售量
    private String sale;
    //起送金额
    private String startPrice;
    //配送费
    private String deliveryPrice;
    //配送时长
    private String deliveryDuration;
    //配送距离
    private String distance;
    //优惠文字描述--新客特惠
    private boolean hasNewUserSpecial;
    //优惠文字描述--折扣优惠
    private boolean hasDiscount;
    //优惠文字描述--满减优惠
    private boolean hasFullReduction;
    //商家新客特惠描述
    private String firstDiscountDetail;
    //折扣描述
    private String discountValue;
    //优惠描述
    private TakeOutBusinessResp.EachPromotion[] promotions;
    //外卖商家链接
    private String link;

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getRating() {
        return rating;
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

    /**
     * Stored as the text it was given; this class does no currency or number handling, and an
     * unparsable value is never rejected.
     */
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

    /**
     * The three has* flags are independent booleans, so more than one can be true at the same
     * time.
     */
    public boolean isHasNewUserSpecial() {
        return hasNewUserSpecial;
    }

    public void setHasNewUserSpecial(boolean hasNewUserSpecial) {
        this.hasNewUserSpecial = hasNewUserSpecial;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public boolean isHasFullReduction() {
        return hasFullReduction;
    }

    public void setHasFullReduction(boolean hasFullReduction) {
        this.hasFullReduction = hasFullReduction;
    }

    public String getFirstDiscountDetail() {
        return firstDiscountDetail;
    }

    public void setFirstDiscountDetail(String firstDiscountDetail) {
        this.firstDiscountDetail = firstDiscountDetail;
    }

    /**
     * A free-form string; nothing here links it to hasDiscount, so the flag and the text can
     * disagree.
     */
    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    /**
     * Returns the stored array reference rather than a copy, so a caller's changes to its elements
     * also change this object.
     */
    public TakeOutBusinessResp.EachPromotion[] getPromotions() {
        return promotions;
    }

    /**
     * Stores the given array without copying it; null is accepted and returned unchanged by
     * getPromotions.
     */
    public void setPromotions(TakeOutBusinessResp.EachPromotion[] promotions) {
        this.promotions = promotions;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
