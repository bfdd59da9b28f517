package cn.calsaza.nativeui.common.event;

/**
 * 发布页输入框已删空
 */
public class EventOnPostEditIsEmpty {
}
