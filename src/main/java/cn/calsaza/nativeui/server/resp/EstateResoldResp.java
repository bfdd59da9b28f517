/*
 * Holds one second-hand housing listing parsed by Gson. It carries a total price from price and a
 * unit price from unitprice, plus community, layout and media flags. The pinned state is exposed
 * as a boolean, while the panorama and video flags stay raw ints.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 房产-二手房
 */
public class EstateResoldResp {

    private String title;
    @SerializedName("litpic")
    private String resoldShowUrl;
    private String area;
    // 户型，如 3室2厅
    private String room;
    // 总价
    @SerializedName(value = "price", alternate = {"totalPrice"})
    private String totalPrice;
    // 单价
    @SerializedName(value = "unitprice", alternate = {"averagePrice"})
    private String averagePrice;
    // 小区
    private String community;
    @SerializedName(value = "qj", alternate = {"fullView"})
    private int fullView; // 是否有全景，非 0 有
    private int video; // 是否有视频，非 0 有
    @SerializedName("isbid")
    private int isTop; // 1 置顶
    private String url;

    public String getTitle() {
        return title;
    }

    public String getResoldShowUrl() {
        return resoldShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getRoom() {
        return room;
    }

    /**
     * Total and unit price are both kept as server strings, and nothing here computes one from the
     * other.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getCommunity() {
        return community;
    }

    public int getFullView() {
        return fullView;
    }

    public int getVideo() {
        return video;
    }

    /**
     * True only when isbid was exactly 1; an absent key or any other value gives false.
     */
    public boolean isTop() {
        return isTop == 1;
    }

    public String getUrl() {
        return url;
    }
}
