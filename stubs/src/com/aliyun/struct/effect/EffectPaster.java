// Stand-in for Aliyun short-video SDK (not served here): a paster laid over the video.
package com.aliyun.struct.effect;

public class EffectPaster {
}
