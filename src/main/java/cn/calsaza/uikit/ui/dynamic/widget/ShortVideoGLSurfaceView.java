/*
 * Plain GLSurfaceView subclass with no added behavior; its two constructors allow creating it in
 * code or inflating it from layout XML.
 */
package cn.calsaza.uikit.ui.dynamic.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 短视频录制的预览画面，交给录制器(AliyunIRecorder.setDisplayView)渲染
 */
public class ShortVideoGLSurfaceView extends GLSurfaceView {

    public ShortVideoGLSurfaceView(Context context) {
        super(context);
    }

    public ShortVideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
