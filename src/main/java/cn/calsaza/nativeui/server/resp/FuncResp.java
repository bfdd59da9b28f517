/*
 * Describes one function module for category navigation. It is either parsed by Gson from the
 * server or built in code with the three-argument constructor. Setters let the same object be
 * adjusted after parsing, and a local Drawable can be attached, which Gson skips because the field
 * is transient.
 */
package cn.calsaza.nativeui.server.resp;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 功能模块（分类导航）实体
 */
public class FuncResp {

    private String name;
    // 模块编码，如 house、job、info
    private String code;
    @SerializedName(value = "icon", alternate = {"iconUrl"})
    private String iconUrl;
    private String url;
    private String title;
    private String description;
    private String logo;
    // 模块搜索页地址
    private String searchUrl;
    // 本地图标，优先于 iconUrl 显示，不参与解析
    private transient Drawable iconDrawable;

    /**
     * Gson can use this no-argument constructor when it creates instances during parsing.
     */
    public FuncResp() {
    }

    /**
     * Leaves code, title, description, logo and searchUrl null, so callers must not expect a
     * module code on entries built this way.
     */
    public FuncResp(String name, String iconUrl, String url) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }
}
