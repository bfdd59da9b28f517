/*
 * Event carrying the loaded local video list. The list reference is kept as given, so later
 * changes to it show through.
 */
package cn.calsaza.uikit.common.event;

import cn.calsaza.uikit.model.Album;

import java.util.List;

/**
 * 请求本地视频列表成功
 */
public class EventOnRequestVideoSuccess {
    private final List<Album> videoList;

    public EventOnRequestVideoSuccess(List<Album> videoList) {
        this.videoList = videoList;
    }

    public List<Album> getVideoList() {
        return videoList;
    }
}
