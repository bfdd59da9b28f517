/*
 * Holds one voice chat message as a mutable bean: the audio string, its duration, the sender
 * avatar and a playing flag all come from the constructor and can be changed through setters, and
 * the object always reports itself as VOICE content.
 */
package cn.calsaza.uikit.ui.chat.model;

public class AudioChatContent implements ChatContent {
    private String audio;
    private int audioDuration;
    private boolean isPlay;
    private String avatar;

    public AudioChatContent(String audio, int audioDuration, String avatar, boolean isPlay){
        this.audio = audio;
        this.audioDuration = audioDuration;
        this.avatar = avatar;
        this.isPlay = isPlay;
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
        // Fixed tag: every instance reports VOICE whatever its fields hold.
        return ContentType.VOICE;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
