/*
 * One bottom navigation tab as Gson reads it: name, code, page url and the icons for the selected
 * and unselected states. The icon and url fields accept either the server's short key (icon_h,
 * icon, url) or the field's own name, so JSON written with either spelling deserializes.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 底部导航单项
 */
public class BottomNavigationResp {

    private String name;
    // 选中时图标
    @SerializedName(value = "icon_h", alternate = {"selectedImageUrl"})
    private String selectedImageUrl;
    // 未选中时图标
    @SerializedName(value = "icon", alternate = {"unselectedImageUrl"})
    private String unselectedImageUrl;
    // 页面地址
    @SerializedName(value = "url", alternate = {"pageUrl"})
    private String pageUrl;
    // 标识
    private String code;

    public String getName() {
        return name;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public String getUnselectedImageUrl() {
        return unselectedImageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getCode() {
        return code;
    }
}
