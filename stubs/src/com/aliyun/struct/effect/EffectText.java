// Stand-in for Aliyun short-video SDK (not served here): a text paster.
package com.aliyun.struct.effect;

public class EffectText extends EffectPaster {
}
