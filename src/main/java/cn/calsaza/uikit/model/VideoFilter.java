/*
 * Describes one video filter option: a name, an optional alias, a drawable resource id and whether
 * it is selected. The two-argument constructor leaves the alias null and the selection false,
 * while the four-argument one sets every field. Selection is a plain flag, so keeping only one
 * filter selected is left to the caller.
 */
package cn.calsaza.uikit.model;

public class VideoFilter {
    private String filterName;//滤镜名
    private String filterAlias;//别名
    /**
     * An Android drawable resource id, stored as given with no check.
     */
    private int filterDrawableRes;//滤镜对应的资源id
    private boolean isFilterSelect;//滤镜是否被选中

    public VideoFilter(String filterName, int filterDrawableRes) {
        this.filterName = filterName;
        this.filterDrawableRes = filterDrawableRes;
    }

    /**
     * The alias comes before the name in this parameter list, unlike the field order. Because both
     * are Strings, swapping them still compiles.
     */
    public VideoFilter(String filterAlias, String filterName, int filterDrawableRes, boolean isFilterSelect) {
        this.filterAlias = filterAlias;
        this.filterName = filterName;
        this.filterDrawableRes = filterDrawableRes;
        this.isFilterSelect = isFilterSelect;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterDrawableRes(int filterDrawableRes) {
        this.filterDrawableRes = filterDrawableRes;
    }

    public int getFilterDrawableRes() {
        return filterDrawableRes;
    }

    public void setFilterSelect(boolean filterSelect) {
        isFilterSelect = filterSelect;
    }

    public boolean isFilterSelect() {
        return isFilterSelect;
    }

    public void setFilterAlias(String filterAlias) {
        this.filterAlias = filterAlias;
    }

    public String getFilterAlias() {
        return filterAlias;
    }
}
