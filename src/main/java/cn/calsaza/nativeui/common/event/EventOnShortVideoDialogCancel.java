package cn.calsaza.nativeui.common.event;

/**
 * 短视频滤镜/美颜弹窗关闭
 */
public class EventOnShortVideoDialogCancel {
}
