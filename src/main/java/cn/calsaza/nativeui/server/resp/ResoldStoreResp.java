/*
 * Describes one store card in the resold section, with the store name and logo nested in
 * UserInfoResp. The video and pinned flags are exposed as booleans that are true only when the
 * stored value is 1.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 二手-店铺信息
 */
public class ResoldStoreResp {

    private UserInfoResp userInfo; // 店铺信息
    private int isVideo; // 是否有视频，1 是
    private float rank; // 评分
    private int commentNum;
    private String type;
    private String address;
    private String distance;
    private int isTop; // 是否置顶，1 是
    private String phone;
    private String url;

    /**
     * Returns the nested object as stored, so the result is null whenever the field was never
     * filled.
     */
    public UserInfoResp getUserInfo() {
        return userInfo;
    }

    public boolean isVideo() {
        return isVideo == 1;
    }

    public float getRank() {
        return rank;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 店铺信息
     */
    public static class UserInfoResp {

        /**
         * Store name and logo live in this static nested type, which needs no outer
         * ResoldStoreResp instance to exist.
         */
        private String storeName;
        private String storeLogoUrl;

        public String getStoreName() {
            return storeName;
        }

        public String getStoreLogoUrl() {
            return storeLogoUrl;
        }
    }
}
