/*
 * Immutable event with the alias of the filter the user picked, stored as a string.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 选择滤镜
 */
public class EventOnSelectFilter {
    private final String filterAlias;

    public EventOnSelectFilter(String filterAlias) {
        this.filterAlias = filterAlias;
    }

    public String getFilterAlias() {
        return filterAlias;
    }
}
