/*
 * Holds one hot-selling property listing parsed by Gson. The cover image comes from litpic, and
 * phone, sale state and the three media flags each accept a short server key or the field name.
 * The media flags stay raw ints, so callers test them against zero rather than reading booleans.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 房产-热销楼盘
 */
public class EstateHotResp {

    private String title;
    @SerializedName("litpic")
    private String hotShowUrl;
    private String area;
    private String price;
    @SerializedName(value = "tel", alternate = {"phone"})
    private String phone;
    // 销售状态：0 即将发售，1 在售，2 结束，3 售罄
    @SerializedName(value = "salestate", alternate = {"saleState"})
    private int saleState;
    private int video; // 是否有视频，非 0 有
    @SerializedName(value = "qj", alternate = {"fullView"})
    private int fullView; // 是否有全景，非 0 有
    @SerializedName(value = "shapan", alternate = {"sandTable"})
    private int sandTable; // 是否有沙盘，非 0 有
    private String url;

    public String getTitle() {
        return title;
    }

    public String getHotShowUrl() {
        return hotShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getPrice() {
        return price;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returned unconverted: a value outside the four listed states reaches the caller as is, and a
     * missing key yields 0.
     */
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

    public String getUrl() {
        return url;
    }
}
