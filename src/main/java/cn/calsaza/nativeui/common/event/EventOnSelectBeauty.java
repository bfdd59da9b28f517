/*
 * Immutable event with the chosen beauty level, stored as a plain int.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 选择美颜级别
 */
public class EventOnSelectBeauty {
    private final int beauty;

    public EventOnSelectBeauty(int beauty) {
        this.beauty = beauty;
    }

    public int getBeauty() {
        return beauty;
    }
}
