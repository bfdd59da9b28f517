/*
 * Cuts and rescales an image file into a new encoded image file. cropRegionToFile decodes only a
 * rectangle of the source with BitmapRegionDecoder and stretches it to the exact output size,
 * while cropScaledToFile decodes the whole image, fits it inside the output size and pads the rest
 * with a background color. Both paths optionally rotate the result with rotateBitmap and write it
 * through saveBitmap, which picks the encoder from the output path and the source MIME type. Each
 * path recycles its intermediate bitmaps before returning.
 */
package com.aliyun.crop.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropper {

    private static final String logTag = "com.aliyun.crop.a.a";

    /**
     * 按照指定区域截取图片，并重新编码输出新的图片
     * @param inputPath 原始图片路径
     * @param outputPath 输出图片路径
     * @param cropRegion 图片截取区域，没宽高值，或小于0，将自动取原图的宽高
     * @param outputWidth 输出尺寸宽
     * @param outputHeight 输出尺寸高
     * @param rotation 输出图片的旋转角度
     * @return 执行结果
     */
    public boolean cropRegionToFile(String inputPath, String outputPath, Rect cropRegion, int outputWidth, int outputHeight, int rotation) {
        BitmapRegionDecoder bd = null;

        // The exact float comparison only warns and never stops the crop; for example, a 100x50
        // output and a 200x100 region both give 2.0 and log nothing.
        if (outputWidth * 1.0f / outputHeight != cropRegion.width() * 1.0f / cropRegion.height()) {
            Log.w("AliYunLog", "Cutting area and the output ratio is inconsistent， pictures will be tensile deformation.");
        }

        // A bounds-only decode reads the size and MIME type without allocating pixels, and the
        // flag is cleared so the same options can drive the real region decode.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, opts);
        int imagewidth = opts.outWidth;
        int imageheight = opts.outHeight;
        opts.inJustDecodeBounds = false;
        try {
            String imageMimeType = opts.outMimeType;
            bd = BitmapRegionDecoder.newInstance(inputPath, true);
            // An empty or inverted region is replaced by the full image, and the caller's Rect
            // object is changed in place.
            if (cropRegion.width() <= 0 || cropRegion.height() <= 0) {
                cropRegion.left = 0;
                cropRegion.right = imagewidth;
                cropRegion.top = 0;
                cropRegion.bottom = imageheight;
            }
            Bitmap rePic = bd.decodeRegion(cropRegion, opts);
            if (rePic == null) {
                Log.e(logTag, "invalid input path");
                bd.recycle();
                return false;
            }
            // The region is stretched to the exact output size with no aspect correction and no
            // filtering.
            Bitmap scaled = Bitmap.createScaledBitmap(rePic, outputWidth, outputHeight, false);
            if (0 != rotation) {
                // rotateBitmap recycles the scaled bitmap when it returns a new one, so only the
                // returned reference stays valid.
                scaled = rotateBitmap(scaled, rotation);
            }
            boolean result = saveBitmap(scaled,outputPath, imageMimeType);
            rePic.recycle();
            scaled.recycle();
            bd.recycle();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "generate crop image file failed", e);
            if (bd != null)
                bd.recycle();
        }
        return false;
    }

    /**
     * 按照指定尺寸截取图片，并重新编码输出新的图片, 原图会自动缩放成目标图片尺寸中,如果宽高比不一致，会填充背景颜色
     * @param inputPath 原始图片路径
     * @param outputPath 输出图片路径
     * @param outputWidth 输出尺寸宽
     * @param outputHeight 输出尺寸高
     * @param srcWidth 原图宽
     * @param srcHeight 原图高
     * @param backgroundColor 背景填充颜色
     * @param rotation 输出图片旋转角度
     * @return 执行结果
     */
    public boolean cropScaledToFile(String inputPath, String outputPath, int outputWidth, int outputHeight, int srcWidth, int srcHeight, int backgroundColor, int rotation) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap rePic = BitmapFactory.decodeFile(inputPath, opts);
        String imageMimeType = opts.outMimeType;
        if (rePic == null) {
            Log.e(logTag, "invalid input path");
            return false;
        }
        Canvas canvas = new Canvas();
        // The smaller of the two ratios is used so the whole source fits. For example, a 400x200
        // source into 100x100 gives rx=0.25 and ry=0.5, so the image becomes 100x50.
        float rx = outputWidth * 1.0f / srcWidth;
        float ry = outputHeight * 1.0f / srcHeight;
        int nowidth;
        int noheight;
        if (rx > ry) {
            nowidth = (int) (srcWidth * ry);
            noheight = (int) (srcHeight * ry);
        } else {
            nowidth = (int) (srcWidth * rx);
            noheight = (int) (srcHeight * rx);
        }
        // The fit size comes from the caller's srcWidth and srcHeight, not from the decoded
        // bitmap's own size.
        Bitmap scaled = Bitmap.createScaledBitmap(rePic, nowidth, noheight, false);
        Bitmap target = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        try {
            target.eraseColor(backgroundColor);
            canvas.setBitmap(target);
            // Integer halving centres the image, so the 100x50 example is drawn at (0,25) and the
            // background color fills the bands.
            canvas.drawBitmap(scaled, (outputWidth - nowidth) / 2, (outputHeight - noheight) / 2, null);
            if (0 != rotation) {
                target = rotateBitmap(target, rotation);
            }
            boolean result = saveBitmap(target,outputPath, imageMimeType);
            rePic.recycle();
            scaled.recycle();
            target.recycle();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "generate crop image file failed", e);
        }
        return false;
    }

    private Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        if (null == bitmap) {
            return null;
        }
        Matrix m = new Matrix();
        m.setRotate(rotation);// 旋转rotation度
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A non-90-degree angle enlarges the bounds, and a 90-degree turn swaps width and height.
        Bitmap rot = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
        // When createBitmap hands back the same object, the input must not be recycled because it
        // is the result.
        if (rot.equals(bitmap))
            return rot;
        bitmap.recycle();
        return rot;
    }

    private boolean saveBitmap(Bitmap bitmap, String outputPath,  String imageMimeType) throws IOException {
        FileOutputStream fos;
        File f = new File(outputPath);
        if (!f.exists()) {
            File file = f.getParentFile();
            if (!file.exists()) {
                file.mkdirs();
            }
            f.createNewFile();
        }
        fos = new FileOutputStream(f);
        // An empty MIME type becomes "jpeg", which matches the first branch, so such sources are
        // always written as JPEG.
        if (TextUtils.isEmpty(imageMimeType)) {
            imageMimeType = "jpeg";
        }
        // The JPEG test runs first, so a ".png" path with a JPEG source MIME still gets JPEG
        // bytes.
        if (outputPath.endsWith("jpg") || outputPath.endsWith("jpeg") || imageMimeType.endsWith("jpg") || imageMimeType.endsWith("jpeg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } else if (outputPath.endsWith("png") || imageMimeType.endsWith("png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } else if (outputPath.endsWith("webp") || imageMimeType.endsWith("webp")){
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
        } else {
            // With no matching format, the empty file created above is deleted and false is
            // returned.
            Log.e(logTag, "not supported image format for '" + outputPath + "'");
            fos.flush();
            fos.close();
            if (f.exists()) {
                f.delete();
            }
            return false;
        }
        fos.flush();
        fos.close();
        return true;
    }
}
