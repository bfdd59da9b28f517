// Stand-in for Aliyun short-video SDK (not served here): a caption paster.
package com.aliyun.struct.effect;

public class EffectCaption extends EffectPaster {
}
