/*
 * A second-hand item listing as Gson reads it: title, image, picture count, price text, price
 * display type, publish time in seconds, address and link. The getters turn the price text into a
 * number and the seconds into a date string.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TODO 同城二手物品（分类信息）
 */
public class CityResoldItemResp {

    private String title;
    @SerializedName("litpic")
    private String resoldItemShowUrl;
    // 图片数量
    @SerializedName(value = "pcount", alternate = {"picCount"})
    private int picCount;
    private String price;
    private int priceType; // 1 不显示价格
    @SerializedName("pubdate")
    private long publishDate; // 秒
    private String address;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getResoldItemShowUrl() {
        return resoldItemShowUrl;
    }

    public int getPicCount() {
        return picCount;
    }

    /**
     * 价格，为空或不是数字时为 0（面议）
     */
    public double getPrice() {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing price returns 0.
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        try {
            // For example "12.5" gives 12.5, while "abc" throws and falls through to 0, so 0 can
            // mean either no price or a price that is not numeric.
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPublishDate() {
        if (publishDate <= 0) {
            return "";
        }
        // Date only, with no time; seconds are turned into milliseconds by long multiplication
        // before formatting in the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(publishDate * 1000));
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
