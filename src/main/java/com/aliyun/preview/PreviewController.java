/*
 * Runs a camera preview on a GLSurfaceView through a native renderer that is addressed by a
 * numeric handle. The constructor installs the inner renderer in on-demand mode and registers a
 * surface holder callback. When the GL surface is created, the renderer makes a texture, wraps it
 * in a SurfaceTexture and gives it to the camera controller. Each surface change releases any
 * earlier native instance and starts a new one. Each drawn frame latches the camera image and lets
 * the texture-id listener swap in another input texture. It then draws natively with a timestamp
 * relative to startNanos and serves one pending picture request; frameLock keeps re-initialization
 * and drawing apart.
 */
package com.aliyun.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.aliyun.common.gl.GLCore;
import com.qu.preview.NativePreview;
import com.qu.preview.callback.OnNativeReady;
import com.qu.preview.callback.OnPictureCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PreviewController {
    PreviewRenderer renderer = null;
    long nativeHandle = -1;
    CameraController cameraController = null;
    GLSurfaceView glSurfaceView;
    private SurfaceTexture surfaceTexture = null;
    OnNativeReady nativeReadyListener;
    OnTextureIdCallBack textureIdListener;
    private OnPictureCallBack pictureListener;
    /**
     * 0 when the native side was last told to draw the camera texture, 1 when it was told to draw
     * a texture returned by the listener.
     */
    volatile int textureState = 0;
    /**
     * True once a native instance exists, so the next surface change releases it before creating
     * another.
     */
    boolean initialized = false;
    int previewWidth;
    int previewHeight;
    int viewWidth;
    int viewHeight;
    private Camera.Size previewSize;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Set from any caller by requestPicture and cleared by the next drawn frame, so several
     * requests between two frames yield one picture.
     */
    private boolean pictureRequested;
    private ByteBuffer pixelBuffer;
    private CountDownLatch startLatch;
    private volatile long startNanos;
    /**
     * Microseconds elapsed since startNanos, recomputed every frame and passed to the native draw
     * call.
     */
    private volatile long frameTimeUs;
    private Object frameLock = new Object();

    public PreviewController(GLSurfaceView surfaceView, int w, int h) {
        glSurfaceView = surfaceView;
        glSurfaceView.setLongClickable(true);
        viewWidth = w;
        viewHeight = h;

        renderer = new PreviewRenderer();
        initGlView();

        glSurfaceView.getHolder().addCallback(surfaceCallback);
    }

    public void setNativeReadyListener(OnNativeReady listener) {
        nativeReadyListener = listener;
    }

    public void setTextureIdListener(OnTextureIdCallBack listener) {
        textureIdListener = listener;
    }

    public void setPictureListener(OnPictureCallBack listener) {
        pictureListener = listener;
    }

    public void requestPicture() {
        pictureRequested = true;
    }

    // Blocks until the first frame has been drawn, then stores the start time.
    public void setStartNanos(long startNanos) {
        // A fresh latch per call; drawFrame counts it down and clears it, so the caller blocks
        // until a frame is drawn after this point and only then records the start time.
        startLatch = new CountDownLatch(1);
        try {
            startLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.startNanos = startNanos;
    }

    public void setCameraController(CameraController controller) {
        cameraController = controller;
    }

    public void setBeautyLevel(int level) {
        NativePreview.toggleBeauty(nativeHandle, level);
    }

    public void setViewBounds(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void initGlView() {
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Visibility must be changed on the main thread, so a call from any other thread posts the
        // change to the view instead.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            glSurfaceView.setVisibility(View.VISIBLE);
        } else {
            glSurfaceView.post(new ShowViewTask(this));
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolderCallback(this);

    public void removeSurfaceCallback() {
        glSurfaceView.getHolder().removeCallback(surfaceCallback);
    }

    class PreviewRenderer
            implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
        private int oesTexture = -1;
        float[] transformMatrix = new float[16];
        int inputTexture;

        public PreviewRenderer() {
        }

        public void setInputTexture(int texture) {
            inputTexture = texture;
        }

        /**
         * Empty: a new camera frame does not itself trigger a draw here.
         */
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // setCameraController must be called before the GL surface exists; otherwise no
            // texture or SurfaceTexture is created.
            if (cameraController == null) return;
            previewWidth = viewWidth;
            // Height follows the view's aspect ratio and is then rounded down to even; e.g.
            // viewWidth 721 on a 1080x1920 view gives 721*1.7778 = 1281, trimmed to 1280.
            previewHeight = ((int) (viewWidth *
                    (glSurfaceView.getHeight() / (float) glSurfaceView.getWidth())));
            previewHeight = (previewHeight - previewHeight % 2);
            createTexture();
            cameraController.setSurfaceTexture(surfaceTexture);
            glSurfaceView.post(new SurfaceCreatedTask(this));
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            synchronized (frameLock) {
                initNativePreview(width, height);
            }
        }

        private void initNativePreview(int surfaceWidth, int surfaceHeight) {
            WindowManager wm = (WindowManager) glSurfaceView.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            cameraController.setDisplayRotation(wm.getDefaultDisplay().getRotation());

            // Release happens under the shared GLCore lock and tells the listener the old handle
            // is gone before textureState is reset for the new instance.
            if (initialized) {
                synchronized (GLCore.sReleaseLocker) {
                    if (-1 != nativeHandle) {
                        NativePreview.release(nativeHandle);
                        nativeHandle = -1;
                        if (nativeReadyListener != null) nativeReadyListener.onNativeDestroy();
                    }
                }
                textureState = 0;
                initialized = false;
            }

            previewWidth = viewWidth;
            previewHeight = ((int) (viewWidth *
                    (glSurfaceView.getHeight() / (float) glSurfaceView.getWidth())));
            previewHeight = (previewHeight - previewHeight % 2);

            // The native instance is sized to the computed preview, not the surface; the surface
            // size is given separately to onChange below.
            nativeHandle = NativePreview.init(previewWidth, previewHeight, Build.VERSION.SDK_INT);
            glSurfaceView.post(new NativeInitTask(this));

            initialized = true;

            NativePreview.onCreate(nativeHandle);

            NativePreview.setTextureCallback(nativeHandle, new NativeTextureCallback(this));

            if (nativeReadyListener != null) nativeReadyListener.onNativeReady();

            NativePreview.onChange(nativeHandle, surfaceWidth, surfaceHeight);
            PreviewController.this.surfaceWidth = surfaceWidth;
            PreviewController.this.surfaceHeight = surfaceHeight;
            try {
                // Four bytes per pixel for the whole surface, e.g. 1080x1920 needs 8,294,400
                // bytes; if allocation fails the error is caught and pixelBuffer keeps its earlier
                // value.
                pixelBuffer = ByteBuffer.allocate(surfaceWidth * surfaceHeight * 4);
            } catch (OutOfMemoryError localOutOfMemoryError) {
            }
        }


        private void capturePicture() {
            // Rewinding lets glReadPixels fill the reused buffer from position zero; the duplicate
            // gives the listener its own position and limit over the same bytes, which the next
            // capture overwrites.
            pixelBuffer.rewind();
            GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, 6408, 5121, pixelBuffer);
            ByteBuffer outData = pixelBuffer.duplicate();
            pictureListener
                    .onPictureBufferBack(surfaceWidth, surfaceHeight, cameraController.getOrientation(), outData);
        }

        private synchronized void drawFrame() {
            // Must run before getTransformMatrix so the matrix matches the frame just latched.
            surfaceTexture.updateTexImage();
            frameTimeUs = ((System.nanoTime() - startNanos) / 1000L);

            surfaceTexture.getTransformMatrix(transformMatrix);

            float ratio = cameraController.getPreviewRatio();
            NativePreview.setPrvWindow(nativeHandle, ratio, 0.5F, transformMatrix);
            int inputTexture = oesTexture;
            if (textureIdListener != null) {
                // The preview size is fetched once and then cached for every later frame.
                if (previewSize == null) previewSize = cameraController.getPreviewSize();
                if (previewSize != null) {
                    Log.d("AliYunLog", "drawFrame Texture id " + oesTexture);
                    inputTexture =
                            textureIdListener
                                    .onTextureIdBack(oesTexture, previewSize.width, previewSize.height,
                                            transformMatrix);
                } else {
                    Log.e("AliYunLog", "PreviewSize is null, so onTextureIdBack not be called");
                }
            }

            // A listener returning 0 means no replacement, so the camera texture is drawn.
            if (inputTexture == 0) {
                inputTexture = oesTexture;
            }

            // txtProceed is called only when the source changes between camera and listener
            // texture, not on every frame.
            if (inputTexture == oesTexture) {
                if (textureState != 0) {
                    NativePreview.txtProceed(nativeHandle, 0);
                }
                textureState = 0;
            } else {
                if (textureState != 1) {
                    NativePreview.txtProceed(nativeHandle, 1);
                }
                textureState = 1;
            }

            NativePreview.draw(nativeHandle, inputTexture, frameTimeUs);

            // Releases a caller waiting in setStartNanos after the first frame is drawn since that
            // call.
            if (startLatch != null) {
                startLatch.countDown();
                startLatch = null;
            }

            // The readback runs after the native draw so the captured pixels contain this frame.
            if (pictureRequested) {
                pictureRequested = false;
                capturePicture();
            }

            // Unbinds the camera texture target so no later GL work on this thread touches it.
            GLES20.glBindTexture(36197, 0);
        }

        public void onDrawFrame(GL10 gl) {
            synchronized (frameLock) {
                drawFrame();
            }
        }

        private void createTexture() {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);

            oesTexture = textures[0];
            GLES20.glBindTexture(36197, oesTexture);
            GLES20.glTexParameterf(36197, 10241, 9729.0F);
            GLES20.glTexParameterf(36197, 10240, 9729.0F);
            GLES20.glTexParameteri(36197, 10242, 33071);
            GLES20.glTexParameteri(36197, 10243, 33071);
            // The SurfaceTexture reports frames to this renderer, whose onFrameAvailable does
            // nothing.
            surfaceTexture = new SurfaceTexture(oesTexture);
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

}
