/*
 * A forum category: Gson maps the JSON "id" to categoryId and "typename" to typeName.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 论坛版块分类
 */
public class CategoryResp {

    @SerializedName("id")
    private int categoryId;
    @SerializedName("typename")
    private String typeName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getTypeName() {
        return typeName;
    }
}
