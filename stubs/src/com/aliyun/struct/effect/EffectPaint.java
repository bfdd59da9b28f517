// Stand-in for Aliyun short-video SDK (not served here): a hand-drawn canvas laid over the video.
package com.aliyun.struct.effect;

public class EffectPaint {
}
