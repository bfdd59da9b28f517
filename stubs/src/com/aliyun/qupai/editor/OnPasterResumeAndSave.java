// Stand-in for Aliyun short-video SDK (not served here): told when the editor restores or saves its pasters.
package com.aliyun.qupai.editor;

import com.aliyun.struct.effect.EffectPaster;

import java.util.List;

public interface OnPasterResumeAndSave {
    void onPasterResume(List<EffectPaster> pasters);

    void onPasterSave(List<EffectPaster> pasters);
}
