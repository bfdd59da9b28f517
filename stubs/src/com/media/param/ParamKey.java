// Stand-in for Aliyun short-video SDK (not served here): keys of the native transcoder's extra parameters.
package com.media.param;

public enum ParamKey {
    AudioCodecIdKey("audio_codec_id");

    private final String value;

    ParamKey(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
