// Stand-in for Aliyun short-video SDK (not served here): the camera light modes.
package com.aliyun.struct.recorder;

public enum FlashType {
    ON, OFF, AUTO, TORCH
}
