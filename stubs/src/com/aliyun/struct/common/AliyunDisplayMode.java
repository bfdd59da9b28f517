// Stand-in for Aliyun short-video SDK (not served here): how a clip fills the frame.
package com.aliyun.struct.common;

public enum AliyunDisplayMode {
    DEFAULT(0), FILL(1);

    private final int value;

    AliyunDisplayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AliyunDisplayMode getInstanceByValue(int value) {
        for (AliyunDisplayMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return DEFAULT;
    }
}
