// Stand-in for Aliyun short-video SDK (not served here): encoder quality levels, best first.
package com.aliyun.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
