/*
 * Wraps the forum section list, which Gson reads from the info key into categoryList.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 贴吧-版块列表请求返回体
 */
public class PostCategoryListResp {

    @SerializedName("info")
    private List<CategoryResp> categoryList; // 版块列表

    public List<CategoryResp> getCategoryList() {
        return categoryList;
    }
}
