/*
 * Holds one index group for the city list: a heading string and the cities under it, which
 * CityAdapter shows as a header above a nested list.
 */
package cn.calsaza.uikit.ui.city;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.List;

class AlphaCity {
    /**
     * A value for type; a new AlphaCity has type 0 until setType is called.
     */
    public static final int NORMAL = 1;

    private String alpha;
    private int type;
    private List<SiteCityResp> alphaCityList;

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAlphaCityList(List<SiteCityResp> alphaCityList) {
        this.alphaCityList = alphaCityList;
    }

    public List<SiteCityResp> getAlphaCityList() {
        return alphaCityList;
    }
}
