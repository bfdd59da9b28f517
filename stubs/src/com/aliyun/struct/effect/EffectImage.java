// Stand-in for Aliyun short-video SDK (not served here): an image (watermark) laid over the video.
package com.aliyun.struct.effect;

public class EffectImage {
}
