// Stand-in for Aliyun short-video SDK (not served here): lets the app process the camera texture; returns the texture to draw (0: the camera's own).
package com.qu.preview.callback;

public interface OnTextureIdCallBack {
    int onTextureIdBack(int textureId, int width, int height, float[] matrix);
}
