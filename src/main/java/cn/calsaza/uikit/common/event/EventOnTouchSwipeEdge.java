package cn.calsaza.uikit.common.event;

/**
 * 触摸到侧滑边缘
 */
public class EventOnTouchSwipeEdge {
}
