/*
 * JSON bean for a message's file payload. It holds an image URL, an audio or video URL with its
 * length in seconds, and a video poster. It also holds a local cover bitmap that is kept out of
 * JSON in both directions.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 图片/语音/视频消息的文件内容
 */
public class FileContent {
    /** 文件地址（图片直接显示用） */
    private String turl;
    /** 语音/视频地址 */
    private String audioUrl;
    /** 语音/视频时长，秒 */
    private int audioTime;
    /** 视频封面 */
    private String poster;
    /** 本地发送视频时的封面，不参与序列化 */
    @JSONField(serialize = false, deserialize = false)
    private transient Bitmap videoCoverBitmap;

    /**
     * No-arg constructor: the bean starts empty and is filled through the setters.
     */
    public FileContent() {
    }

    /**
     * Sets only the audio fields; turl and poster stay null and audioTime is in seconds.
     */
    public FileContent(int audioTime, String audioUrl) {
        this.audioTime = audioTime;
        this.audioUrl = audioUrl;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * The getter carries the same exclusion as the field, so fastjson skips the bitmap whether it
     * reads fields or bean properties.
     */
    @JSONField(serialize = false, deserialize = false)
    public Bitmap getVideoCoverBitmap() {
        return videoCoverBitmap;
    }

    /**
     * The setter is excluded too, so parsed JSON never assigns a bitmap; only local code sets it.
     */
    @JSONField(serialize = false, deserialize = false)
    public void setVideoCoverBitmap(Bitmap videoCoverBitmap) {
        this.videoCoverBitmap = videoCoverBitmap;
    }
}
