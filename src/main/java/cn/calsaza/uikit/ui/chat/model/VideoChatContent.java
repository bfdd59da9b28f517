/*
 * Holds one video chat message: a string in the audio field, a cover string, a duration, the
 * sender avatar and a playing flag come from the constructor. A cover Bitmap and the upload
 * progress are filled in later, only through setters. The object always reports itself as VIDEO
 * content.
 */
package cn.calsaza.uikit.ui.chat.model;

import android.graphics.Bitmap;

public class VideoChatContent implements ChatContent {
    private String cover;
    private String audio;
    private int audioDuration;
    private boolean isPlay;
    private String avatar;
    /**
     * Null until setCoverBitmap is called, since the constructor takes only the cover string and
     * not a decoded image.
     */
    private Bitmap coverBitmap;
    /**
     * Starts at 0, with isUploadDone false; the two are independent, so neither setter updates the
     * other.
     */
    private int uploadProgress;
    private boolean isUploadDone;

    /**
     * The parameter order differs from the field order, with audio before cover, so swapping the
     * first two string arguments still compiles but stores them the other way round.
     */
    public VideoChatContent(String audio, String cover, int audioDuration, String avatar, boolean isPlay){
        this.audio = audio;
        this.cover = cover;
        this.audioDuration = audioDuration;
        this.avatar = avatar;
        this.isPlay = isPlay;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.VIDEO;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public boolean isUploadDone() {
        return isUploadDone;
    }

    public void setUploadDone(boolean uploadDone) {
        isUploadDone = uploadDone;
    }
}
