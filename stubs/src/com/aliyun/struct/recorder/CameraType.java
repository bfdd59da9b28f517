// Stand-in for Aliyun short-video SDK (not served here): which camera records (ordinal = Camera.CameraInfo facing).
package com.aliyun.struct.recorder;

public enum CameraType {
    BACK, FRONT
}
