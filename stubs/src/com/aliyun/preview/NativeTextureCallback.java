// Stand-in for Aliyun short-video SDK (not served here): the native preview asks which texture to draw: the one it has (the renderer asks the app's listener itself).
package com.aliyun.preview;

import com.qu.preview.NativePreview;

class NativeTextureCallback implements NativePreview.TextureCallback {
    final PreviewController.PreviewRenderer renderer;

    NativeTextureCallback(PreviewController.PreviewRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public int onTextureIdBack(int textureId, int width, int height, float[] matrix) {
        return textureId;
    }
}
