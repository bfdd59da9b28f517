// Stand-in for Aliyun short-video SDK (not served here): how a crop fits the picture: letterbox (LB) or crop to fill (PS).
package com.aliyun.struct.common;

public enum ScaleMode {
    LB, PS
}
