/*
 * Implements AliyunPasterRender by forwarding the bitmap-based paster, subtitle, caption,
 * watermark and canvas calls to the PlayerControl given at construction. Most int results from the
 * player are mapped through AliyunErrorCodeInternal.getErrorByNative; applyPaintCanvas returns the
 * player's value unchanged. The BitmapGenerator overloads make no player call, and those returning
 * int give 0.
 */
package com.aliyun.qupai.editor.impl;

import android.graphics.Bitmap;

import com.aliyun.nativerender.BitmapGenerator;
import com.aliyun.querrorcode.AliyunErrorCodeInternal;
import com.aliyun.qupai.editor.AliyunPasterRender;
import com.aliyun.qupai.editor.OnPasterResumeAndSave;
import com.aliyun.struct.effect.EffectCaption;
import com.aliyun.struct.effect.EffectImage;
import com.aliyun.struct.effect.EffectPaint;
import com.aliyun.struct.effect.EffectPaster;
import com.aliyun.struct.effect.EffectText;

class AliyunPasterRenderToLocal implements AliyunPasterRender {

    /**
     * Every forwarded call goes to this one player, which is fixed once the object is built.
     */
    private final PlayerControl player;

    AliyunPasterRenderToLocal(PlayerControl player) {
        this.player = player;
    }

    @Override
    public int addSubtitle(Bitmap bitmap, EffectText text) {
        // The player's native result is converted to the SDK error code before it is returned.
        return AliyunErrorCodeInternal.getErrorByNative(player.addSubtitle(bitmap, text));
    }

    @Override
    public int addSubtitle(BitmapGenerator generator, EffectText text) {
        // Returns 0 whatever the generator and text are, and nothing reaches the player.
        return 0;
    }

    @Override
    public int addEffectPaster(EffectPaster paster) {
        return AliyunErrorCodeInternal.getErrorByNative(player.addEffectPaster(paster));
    }

    @Override
    public int setEffectWaterMark(EffectImage image) {
        return AliyunErrorCodeInternal.getErrorByNative(player.setEffectWaterMark(image));
    }

    @Override
    public int addCaptionPaster(Bitmap bitmap, EffectCaption caption) {
        return AliyunErrorCodeInternal.getErrorByNative(player.addCaptionPaster(bitmap, caption));
    }

    @Override
    public int addCaptionPaster(BitmapGenerator generator, EffectCaption caption) {
        return 0;
    }

    @Override
    public void setDisplaySize(int width, int height) {
        // This maps to the player's setPasterDisplaySize, so it sets only the paster display size.
        player.setPasterDisplaySize(width, height);
    }

    @Override
    public void removePaster(EffectPaster paster) {
        player.removePaster(paster);
    }

    @Override
    public void hidePaster(EffectPaster paster) {
        player.hidePaster(paster);
    }

    @Override
    public void showPaster(EffectPaster paster) {
        player.showPaster(paster);
    }

    @Override
    public void showTextPaster(Bitmap bitmap, EffectText text) {
        player.showTextPaster(bitmap, text);
    }

    @Override
    public void showTextPaster(BitmapGenerator bitmapGenerator, EffectText text) {

    }

    @Override
    public void showCaptionPaster(Bitmap bitmap, EffectCaption caption) {
        player.showCaptionPaster(bitmap, caption);
    }

    @Override
    public void showCaptionPaster(BitmapGenerator bitmapGenerator, EffectCaption caption) {

    }

    @Override
    public void removeCanvas() {
        player.removeCanvas();
    }

    @Override
    public int applyPaintCanvas(EffectPaint paint) {
        // Unlike the other int-returning methods, this passes the player's result through without
        // getErrorByNative.
        return player.applyPaintCanvas(paint);
    }


    @Override
    public void setOnPasterResumeAndSave(OnPasterResumeAndSave onPasterResumeAndSave) {
        player.setOnPasterResumeAndSave(onPasterResumeAndSave);
    }
}
