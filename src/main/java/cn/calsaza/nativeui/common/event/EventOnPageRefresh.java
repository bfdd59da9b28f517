package cn.calsaza.nativeui.common.event;

/**
 * 刷新页面
 */
public class EventOnPageRefresh {
}
