// Stand-in for Aliyun short-video SDK (not served here): audio codecs of the native transcoder.
package com.media.param;

public enum AudioCodec {
    SoftwareAAC(0), HardwareAAC(1);

    private final int value;

    AudioCodec(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
