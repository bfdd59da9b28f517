package cn.calsaza.nativeui.common.event;

/**
 * 强制重新加载页面
 */
public class EventOnForcePageReload {
}
