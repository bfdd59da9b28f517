// Stand-in for Aliyun short-video SDK (not served here): the editor's paster interface.
package com.aliyun.qupai.editor;

import android.graphics.Bitmap;

import com.aliyun.nativerender.BitmapGenerator;
import com.aliyun.struct.effect.EffectCaption;
import com.aliyun.struct.effect.EffectImage;
import com.aliyun.struct.effect.EffectPaint;
import com.aliyun.struct.effect.EffectPaster;
import com.aliyun.struct.effect.EffectText;

public interface AliyunPasterRender {
    int addSubtitle(Bitmap bitmap, EffectText text);

    int addSubtitle(BitmapGenerator generator, EffectText text);

    int addEffectPaster(EffectPaster paster);

    int setEffectWaterMark(EffectImage image);

    int addCaptionPaster(Bitmap bitmap, EffectCaption caption);

    int addCaptionPaster(BitmapGenerator generator, EffectCaption caption);

    void setDisplaySize(int width, int height);

    void removePaster(EffectPaster paster);

    void hidePaster(EffectPaster paster);

    void showPaster(EffectPaster paster);

    void showTextPaster(Bitmap bitmap, EffectText text);

    void showTextPaster(BitmapGenerator bitmapGenerator, EffectText text);

    void showCaptionPaster(Bitmap bitmap, EffectCaption caption);

    void showCaptionPaster(BitmapGenerator bitmapGenerator, EffectCaption caption);

    void removeCanvas();

    int applyPaintCanvas(EffectPaint paint);

    void setOnPasterResumeAndSave(OnPasterResumeAndSave onPasterResumeAndSave);
}
