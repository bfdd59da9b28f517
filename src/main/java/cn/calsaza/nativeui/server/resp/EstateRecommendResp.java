/*
 * Holds one recommended or newly opened property for a list item, parsed by Gson, with several
 * keys accepting either a short server name or the field name. Compared with the hot listing it
 * adds an address array, a distance and an average price, and it keeps sale state and media flags
 * as raw ints for callers to interpret.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 房产-推荐楼盘（最新开盘）
 */
public class EstateRecommendResp {

    private String title;
    @SerializedName("litpic")
    private String recommendShowUrl;
    private String area;
    // 均价
    @SerializedName(value = "price", alternate = {"unitPrice"})
    private String unitPrice;
    // 销售状态：0 即将发售，1 在售，2 结束，3 售罄
    @SerializedName(value = "salestate", alternate = {"saleState"})
    private int saleState;
    private int video; // 是否有视频，非 0 有
    @SerializedName(value = "qj", alternate = {"fullView"})
    private int fullView; // 是否有全景，非 0 有
    @SerializedName(value = "shapan", alternate = {"sandTable"})
    private int sandTable; // 是否有沙盘，非 0 有
    // 区域地址，如 ["江苏", "苏州", "吴中区"]
    @SerializedName(value = "addr", alternate = {"address"})
    private String[] address;
    @SerializedName(value = "juli", alternate = {"distance"})
    private String distance;
    @SerializedName(value = "tel", alternate = {"phone"})
    private String phone;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getRecommendShowUrl() {
        return recommendShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public int getSaleState() {
        return saleState;
    }

    public int getVideo() {
        return video;
    }

    public int getFullView() {
        return fullView;
    }

    public int getSandTable() {
        return sandTable;
    }

    /**
     * Returns null when both addr and address are absent, because no empty array is substituted
     * here, so check before indexing into it.
     */
    public String[] getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
