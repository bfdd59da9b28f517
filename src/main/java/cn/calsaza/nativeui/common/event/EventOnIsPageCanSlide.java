/*
 * Immutable event with one flag that tells subscribers whether the current page may be slid.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 页面是否可以滑动
 */
public class EventOnIsPageCanSlide {
    private final boolean pageCanSlide;

    public EventOnIsPageCanSlide(boolean pageCanSlide) {
        this.pageCanSlide = pageCanSlide;
    }

    public boolean isPageCanSlide() {
        return pageCanSlide;
    }
}
