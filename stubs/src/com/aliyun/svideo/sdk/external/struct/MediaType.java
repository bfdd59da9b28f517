// Stand-in for Aliyun short-video SDK (not served here): the kinds of source the editor plays.
package com.aliyun.svideo.sdk.external.struct;

public enum MediaType {
    ANY_IMAGE_TYPE, ANY_VIDEO_TYPE
}
