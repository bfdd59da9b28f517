/*
 * City site list response: a state code plus the site entries under "info", which Gson leaves null
 * if the key is missing.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 城市站点列表请求返回实体
 */
public class AllSiteCityResp {

    private int state; // 100 为成功

    @SerializedName("info")
    private List<SiteCityResp> siteCityList;

    public int getState() {
        return state;
    }

    public List<SiteCityResp> getSiteCityList() {
        return siteCityList;
    }
}
