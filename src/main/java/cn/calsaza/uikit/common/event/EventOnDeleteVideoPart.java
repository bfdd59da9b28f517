package cn.calsaza.uikit.common.event;

/**
 * 删除最后一段视频
 */
public class EventOnDeleteVideoPart {
}
