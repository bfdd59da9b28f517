/*
 * Orders cities by numeric city ID parsed from its string form; a non-numeric ID throws
 * NumberFormatException.
 */
package cn.calsaza.uikit.ui.city;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.Comparator;

class CityIdComparator implements Comparator<SiteCityResp> {
    @Override
    public int compare(SiteCityResp o1, SiteCityResp o2) {
        return Integer.parseInt(o1.getCityId()) - Integer.parseInt(o2.getCityId());
    }
}
