// Stand-in for Aliyun short-video SDK (not served here): the editor's player (a renderer): keeps the pasters shown and hidden, the watermark, the paint canvas and the display size; draws nothing.
package com.aliyun.qupai.editor.impl;

import android.graphics.Bitmap;

import com.aliyun.qupai.editor.OnPasterResumeAndSave;
import com.aliyun.struct.effect.EffectCaption;
import com.aliyun.struct.effect.EffectImage;
import com.aliyun.struct.effect.EffectPaint;
import com.aliyun.struct.effect.EffectPaster;
import com.aliyun.struct.effect.EffectText;

import java.util.LinkedHashMap;
import java.util.Map;

class PlayerControl {
    // each paster and whether it is shown
    private final Map<EffectPaster, Boolean> pasters = new LinkedHashMap<>();
    private EffectImage waterMark;
    private EffectPaint paint;
    private int displayWidth;
    private int displayHeight;
    private OnPasterResumeAndSave onPasterResumeAndSave;

    int addSubtitle(Bitmap bitmap, EffectText text) {
        return addEffectPaster(text);
    }

    synchronized int addEffectPaster(EffectPaster paster) {
        pasters.put(paster, true);
        return 0;
    }

    int setEffectWaterMark(EffectImage image) {
        waterMark = image;
        return 0;
    }

    int addCaptionPaster(Bitmap bitmap, EffectCaption caption) {
        return addEffectPaster(caption);
    }

    void setPasterDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    synchronized void removePaster(EffectPaster paster) {
        pasters.remove(paster);
    }

    synchronized void hidePaster(EffectPaster paster) {
        pasters.replace(paster, false);
    }

    synchronized void showPaster(EffectPaster paster) {
        pasters.replace(paster, true);
    }

    void showTextPaster(Bitmap bitmap, EffectText text) {
        showPaster(text);
    }

    void showCaptionPaster(Bitmap bitmap, EffectCaption caption) {
        showPaster(caption);
    }

    void removeCanvas() {
        paint = null;
    }

    int applyPaintCanvas(EffectPaint paint) {
        this.paint = paint;
        return 0;
    }

    void setOnPasterResumeAndSave(OnPasterResumeAndSave onPasterResumeAndSave) {
        this.onPasterResumeAndSave = onPasterResumeAndSave;
    }
}
