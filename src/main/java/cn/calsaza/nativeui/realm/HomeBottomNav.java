/*
 * Realm record of one bottom navigation tab: its label, the images for its unselected and selected
 * states, the page it opens and an identifying code.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class HomeBottomNav extends RealmObject {

    private String name;                        // 标签名称
    private String unselectedImageUrl;          // 未选中图片
    private String selectedImageUrl;            // 选中图片
    private String pageUrl;                     // 页面地址
    private String code;                        // 标识

    /**
     * Realm needs this no-argument form; it leaves every field null until the setters run.
     */
    public HomeBottomNav() {
    }

    /**
     * Both image URLs are strings, unselected first and then selected, so swapping them still
     * compiles but inverts the tab's highlight.
     */
    public HomeBottomNav(String name, String unselectedImageUrl, String selectedImageUrl, String pageUrl, String code) {
        this.name = name;
        this.unselectedImageUrl = unselectedImageUrl;
        this.selectedImageUrl = selectedImageUrl;
        this.pageUrl = pageUrl;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnselectedImageUrl() {
        return unselectedImageUrl;
    }

    public void setUnselectedImageUrl(String unselectedImageUrl) {
        this.unselectedImageUrl = unselectedImageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Returned as stored with no default, so a tab built without a code gives null here.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
