/*
 * Bottom-navigation response as Gson reads it: a state code, and the items under the "info" key,
 * which stay null when that key is absent.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 全部底部导航请求返回实体
 */
public class AllBottomNavigationResp {

    private int state; // 100 为成功

    @SerializedName("info")
    private List<BottomNavigationResp> allBottomNavigationList;

    public int getState() {
        return state;
    }

    public List<BottomNavigationResp> getAllBottomNavigationList() {
        return allBottomNavigationList;
    }
}
