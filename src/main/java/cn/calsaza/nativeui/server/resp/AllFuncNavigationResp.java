/*
 * Function-category navigation response: a state code plus the list under "info", which Gson
 * leaves null if the key is missing.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 全部功能分类导航请求返回实体
 */
public class AllFuncNavigationResp {

    private int state; // 100 为成功

    @SerializedName("info")
    private List<FuncResp> funcRespList;

    public int getState() {
        return state;
    }

    public List<FuncResp> getFuncRespList() {
        return funcRespList;
    }
}
