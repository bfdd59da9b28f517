// Stand-in for Aliyun short-video SDK (not served here): the pixels of a picture taken from the preview.
package com.qu.preview.callback;

import java.nio.ByteBuffer;

public interface OnPictureCallBack {
    void onPictureBufferBack(int width, int height, int orientation, ByteBuffer buffer);
}
