/*
 * Holds one hot search keyword and its target URL, read from either the href key or the url key.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 热门搜索关键字
 */
public class HotSearchResp {

    private String keyword;
    @SerializedName(value = "href", alternate = {"url"})
    private String url;

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }
}
