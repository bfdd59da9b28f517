/*
 * Wraps Glide to load images, video frames and GIFs into ImageViews. Each static method builds its
 * own RequestOptions (disk cache strategy, an optional size override, scaling and corner or circle
 * transformations, a placeholder) and then runs Glide.with(context), load(source), apply(options)
 * and into(view). The NULL_HOLDER_ID sentinel lets most methods skip the placeholder, and the
 * SCALE_ codes choose which scaling transformation goes in front of any rounding. Several methods
 * also attach a RequestListener: its onResourceReady either resizes the ImageView's layout params
 * to the loaded drawable, or passes a decoded frame or GIF to a callback. No state is kept between
 * calls.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.callback.HNValueCallback;
import cn.calsaza.nativeui.common.error.HNError;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Holds only constants and static helpers, so each call is independent and builds a fresh options
 * object and request.
 */
public class GlideUtils {
    /**
     * Sentinel meaning "no placeholder". Most methods compare errorHolder with it and call
     * placeholder() only when the two differ.
     */
    private static final int NULL_HOLDER_ID = -1;

    public static final int SCALE_FIT_CENTER = 20;
    public static final int SCALE_CENTER = 21;
    public static final int SCALE_CENTER_CROP = 22;

    /**
     * Marker for int parameters that should hold a SCALE_ code. It has no members and SOURCE
     * retention, so it is dropped at compile time and documents the allowed values without
     * checking them.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface GlideScaleType{
    }

    /**
     * fitCenter 展示整图 正中间展示
     */
    public static void load(@NonNull Context context , String imgUrl, @NonNull ImageView target){
        // Passes NULL_HOLDER_ID, so the String overload below loads with fitCenter and sets no
        // placeholder.
        load(context, imgUrl, NULL_HOLDER_ID, target);
    }

    /**
     * Loads a drawable resource id instead of a URL. Unlike the String and Bitmap overloads, it
     * passes errorHolder to placeholder() without comparing it to NULL_HOLDER_ID.
     */
    public static void load(@NonNull Context context ,@DrawableRes int resid, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 缓存转换后的图片
                .fitCenter()
                .placeholder(errorHolder); // also error(res)--错误占位图

        // asDrawable() makes the request produce a Drawable, so a still image and an animated GIF
        // can both be shown by the same call.
        Glide.with(context).asDrawable()
                .load(resid)
                .apply(options)
                .into(target);
    }

    /**
     * Main URL loader. fitCenter scales the whole image down or up until it fits inside the
     * target, keeping its aspect ratio, and no side is cropped.
     */
    public static void load(@NonNull Context context ,String imgUrl, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 缓存转换后的图片
                .fitCenter();
        // Skipping placeholder() for the sentinel leaves the view empty while the request runs
        // instead of passing -1 as a resource id.
        if (errorHolder!=NULL_HOLDER_ID){
            options = options.placeholder(errorHolder); // also error(res)--错误占位图
        }

        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * Same as the URL overload, but the source is an in-memory Bitmap. It still goes through the
     * fitCenter transformation and the RESOURCE disk strategy.
     */
    public static void load(@NonNull Context context ,Bitmap bitmap, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 缓存转换后的图片
                .fitCenter();
        if (errorHolder!=NULL_HOLDER_ID){
            options = options.placeholder(errorHolder); // also error(res)--错误占位图
        }

        Glide.with(context).asDrawable()
                .load(bitmap)
                .apply(options)
                .into(target);
    }

    /**
     * Like the URL overload, but the caller picks the scaling through a SCALE_ code instead of
     * fitCenter being fixed.
     */
    public static void load(@NonNull Context context, String imgUrl, @GlideScaleType int scaleType, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Chooses one scaling transformation by code. For an unknown scaleType no case runs, so
        // only the disk strategy and any placeholder go into the options.
        switch (scaleType){
            case SCALE_CENTER:
                // ScaleType.CENTER_INSIDE
                options.transforms( new CenterInside());
                break;
            case SCALE_CENTER_CROP:
                // 先构建CenterCrop, 它能对图片进行剪裁, 剪裁之后超出的部分是需要剔除的，要不然显示会不正确。
                options.transforms(new CenterCrop());
                break;
            case SCALE_FIT_CENTER:
                // ScaleType.FIT_CENTER
                options.transforms(new FitCenter());
                break;
        }
        if (errorHolder!=NULL_HOLDER_ID){
            options = options.placeholder(errorHolder); // also error(res)--错误占位图
        }
        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * Adds override(), so Glide decodes and transforms to this fixed size instead of the view's
     * measured size. Both dimensions pass through DensityUtil.dip2px first, the same as every
     * other size argument in this class.
     */
    public static void load(@NonNull Context context, int dstWidth, int dstHeight, String imgUrl, @GlideScaleType int scaleType, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 缓存转换后的图片
                .override(DensityUtil.dip2px(context, dstWidth), DensityUtil.dip2px(context, dstHeight));
        switch (scaleType){
            case SCALE_CENTER:
                // ScaleType.CENTER_INSIDE
                options.transforms( new CenterInside());
                break;
            case SCALE_CENTER_CROP:
                // 先构建CenterCrop, 它能对图片进行剪裁, 剪裁之后超出的部分是需要剔除的，要不然显示会不正确。
                options.transforms(new CenterCrop());
                break;
            case SCALE_FIT_CENTER:
                // ScaleType.FIT_CENTER
                options.transforms(new FitCenter());
                break;
        }
        if (errorHolder!=NULL_HOLDER_ID){
            options = options.placeholder(errorHolder); // also error(res)--错误占位图
        }
        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * Scales first and then rounds, so RoundedCorners cuts the corners of the already scaled
     * bitmap. In the reverse order, CenterCrop could trim the rounded corners away. The radius
     * goes through DensityUtil.dip2px before RoundedCorners is built.
     */
    public static void loadRound(@NonNull Context context, @NonNull int round, String imgUrl, @GlideScaleType int scaleType, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context, round));
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Each case sets the scaling and the rounding together. An unknown scaleType therefore
        // leaves out the rounded corners as well as the scaling.
        switch (scaleType){
            case SCALE_CENTER:
                // ScaleType.CENTER_INSIDE
                options.transforms( new CenterInside(), roundedCorners);
                break;
            case SCALE_CENTER_CROP:
                // 先构建CenterCrop, 它能对图片进行剪裁, 剪裁之后超出的部分是需要剔除的，要不然显示会不正确。
                options.transforms(new CenterCrop(), roundedCorners);
                break;
            case SCALE_FIT_CENTER:
                // ScaleType.FIT_CENTER
                options.transforms(new FitCenter(), roundedCorners);
                break;
        }

        if (errorHolder!=NULL_HOLDER_ID){
            options = options.placeholder(errorHolder); // also error(res)--错误占位图
        }
        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * Combines the fixed override size with the scale-then-round chain for a URL source. The
     * corners are cut on a bitmap sized to dstWidth by dstHeight after conversion.
     */
    public static void loadFixRound(@NonNull Context context, @NonNull int round, int dstWidth, int dstHeight, String imgUrl, @GlideScaleType int scaleType, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context, round));
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, dstWidth), DensityUtil.dip2px(context, dstHeight));

        switch (scaleType){
            case SCALE_CENTER:
                // ScaleType.CENTER_INSIDE
                options.transforms( new CenterInside(), roundedCorners);
                break;
            case SCALE_CENTER_CROP:
                // 先构建CenterCrop, 它能对图片进行剪裁, 剪裁之后超出的部分是需要剔除的，要不然显示会不正确。
                options.transforms(new CenterCrop(), roundedCorners);
                break;
            case SCALE_FIT_CENTER:
                // ScaleType.FIT_CENTER
                options.transforms(new FitCenter(), roundedCorners);
                break;
        }

        if (errorHolder!=NULL_HOLDER_ID){
            options = options.placeholder(errorHolder); // also error(res)--错误占位图
        }
        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * Bitmap-source counterpart of the URL loadFixRound above. The options and transformation
     * order are the same.
     */
    public static void loadFixRound(@NonNull Context context, @NonNull int round, int dstWidth, int dstHeight, Bitmap bitmap, @GlideScaleType int scaleType, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context, round));
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, dstWidth), DensityUtil.dip2px(context, dstHeight));

        switch (scaleType){
            case SCALE_CENTER:
                // ScaleType.CENTER_INSIDE
                options.transforms( new CenterInside(), roundedCorners);
                break;
            case SCALE_CENTER_CROP:
                // 先构建CenterCrop, 它能对图片进行剪裁, 剪裁之后超出的部分是需要剔除的，要不然显示会不正确。
                options.transforms(new CenterCrop(), roundedCorners);
                break;
            case SCALE_FIT_CENTER:
                // ScaleType.FIT_CENTER
                options.transforms(new FitCenter(), roundedCorners);
                break;
        }

        if (errorHolder!=NULL_HOLDER_ID){
            options = options.placeholder(errorHolder); // also error(res)--错误占位图
        }
        Glide.with(context).asDrawable()
                .load(bitmap)
                .apply(options)
                .into(target);
    }

    /**
     * FitCenter scales the drawable into the override box, then CircleCrop cuts a circle whose
     * diameter is the box's smaller side. For a converted box of 40 by 60 pixels, the circle is 40
     * pixels across.
     */
    public static void loadCircle(@NonNull Context context, int dstWidth, int dstHeight, Drawable drawable, @NonNull ImageView target){
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, dstWidth), DensityUtil.dip2px(context, dstHeight))
                .transforms(new FitCenter(), new CircleCrop());
        Glide.with(context).asDrawable()
                .load(drawable)
                .apply(options)
                .into(target);
    }

    /**
     * URL variant of loadCircle that sets no placeholder at all.
     */
    public static void loadCircle(@NonNull Context context, int dstWidth, int dstHeight, String imgUrl, @NonNull ImageView target){
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, dstWidth), DensityUtil.dip2px(context, dstHeight))
                .transforms(new FitCenter(), new CircleCrop());
        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * URL variant that sets errorHolder as the placeholder without comparing it to NULL_HOLDER_ID.
     */
    public static void loadCircle(@NonNull Context context, int dstWidth, int dstHeight, String imgUrl, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, dstWidth), DensityUtil.dip2px(context, dstHeight))
                .placeholder(errorHolder) // also error(res)
                .transforms(new FitCenter(), new CircleCrop());
        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * 加载视频封面图
     */
    public static void loadVideoCover(@NonNull Context context,
                               String imgUrl, @DrawableRes int errorHolder,
                               @NonNull ImageView target) {
        // frameOf(0) asks Glide's video decoder for the frame at time 0 microseconds, so a video
        // URL loads as a still of its opening frame. The placeholder here is set without comparing
        // it to NULL_HOLDER_ID.
        RequestOptions options = RequestOptions.frameOf(0)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .placeholder(errorHolder);

        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * 加载视频封面图, 并通过回调返回取到的帧图
     */
    public static void loadVideoCover(@NonNull Context context,
                               String imgUrl, @GlideScaleType int scaleType, @DrawableRes int errorHolder,
                               @NonNull ImageView target, HNValueCallback<Bitmap> callback) {
        // DiskCacheStrategy.NONE stops the already transformed frame from being read back from
        // disk. On each load that reaches the decoder, the transformation chain, and with it the
        // callback, runs again.
        RequestOptions options = RequestOptions.frameOf(0)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // Stays null when scaleType matches no code. The branch further down then applies only the
        // callback transformation.
        BitmapTransformation scaleTransformation = null;
        switch (scaleType){
            case SCALE_CENTER:
                // ScaleType.CENTER_INSIDE
                scaleTransformation = new CenterInside();
                break;
            case SCALE_CENTER_CROP:
                // 先构建CenterCrop, 它能对图片进行剪裁, 剪裁之后超出的部分是需要剔除的，要不然显示会不正确。
                scaleTransformation = new CenterCrop();
                break;
            case SCALE_FIT_CENTER:
                // ScaleType.FIT_CENTER
                scaleTransformation = new FitCenter();
                break;
        }
        if (errorHolder!=NULL_HOLDER_ID){
            options = options.placeholder(errorHolder); // also error(res)--错误占位图
        }
        // 自定义帧
        options.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // The OPTION_CLOSEST frame option set just above makes the retriever return the frame
        // nearest to time 0, not only the nearest sync frame. This anonymous transformation hands
        // that frame to callback.onReceive and returns the same bitmap, so nothing is drawn or
        // taken from the pool. It runs inside Glide's decode work, off the main thread.
        BitmapTransformation frameCallback = new BitmapTransformation() {// 回调原图, 不做修改
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                if (callback!=null){
                    callback.onReceive(toTransform);
                }
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    // Glide mixes this value into cache keys. It depends only on the package name
                    // and a fixed suffix, so every instance of this transformation yields the same
                    // key.
                    String Key = context.getPackageName() + "RotateTransform";
                    // getBytes with a charset name can throw UnsupportedEncodingException. It is
                    // caught and printed, and the digest is then left without this part.
                    messageDigest.update((Key).getBytes("utf-8"));
                } catch (Exception e) {e.printStackTrace();}
            }
        };
        // frameCallback goes first so the callback gets the frame before any scaling. The scaling
        // transformation then works on the bitmap it returns.
        if (scaleTransformation != null) {
            options.transforms(frameCallback, scaleTransformation);
        } else {
            options.transform(frameCallback);
        }

        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * 加载带圆角的视频封面图, 根据视频宽高比自适应宽高 <br/>
     * 限制最大宽高
     */
    public static void loadVideoCover(@NonNull Context context, String videoUrl, int round, int maxWidth, int maxHeight, @DrawableRes int errorHolder, @NonNull ImageView imageView) {
        // Rounds all four corners with the converted radius and a margin of 0, after FitCenter.
        // The placeholder is set without comparing it to NULL_HOLDER_ID.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, round), 0, RoundedCornersTransformation.CornerType.ALL);

        RequestOptions options = RequestOptions.frameOf(0)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(errorHolder)
                .transforms(new FitCenter(), roundedCornersTransformation);

        // load() without asDrawable() still builds a Drawable request by default, which is why the
        // listener is typed RequestListener<Drawable>.
        Glide.with(context)
                .load(videoUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, so any placeholder
                        // stays in place and nothing else happens.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // getSize waits until Glide knows the target's pixel size, from the view's
                        // layout, and then calls back with that width and height. The view is
                        // resized only inside this callback.
                        target.getSize((width, height) -> {
                            // FIT_XY makes the drawable fill whatever bounds the layout params
                            // below produce, with no further scaling by the view.
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

                            // Checks the target size against the converted maxima. If both fit,
                            // the view takes that size unchanged. If only the width is under its
                            // maximum, the height is recomputed from the drawable's ratio: a width
                            // of 300 with no padding and a 150 by 400 drawable gives scale 2 and
                            // height 800. If only the height is under its maximum, the width is
                            // recomputed the same way. If both are over, the layout params keep
                            // their current values.
                            if (width <= DensityUtil.dip2px(context, maxWidth) && height <= DensityUtil.dip2px(context, maxHeight)) {
                                layoutParams.width = width;
                                layoutParams.height = height;
                            } else if (width < DensityUtil.dip2px(context, maxWidth)) {
                                float scaleH = (float) (width - imageView.getPaddingLeft() - imageView.getPaddingRight()) / (float) resource.getIntrinsicWidth();
                                int realHeight = Math.round((float) resource.getIntrinsicHeight() * scaleH) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                                layoutParams.height = realHeight;
                            } else if (height < DensityUtil.dip2px(context, maxHeight)) {
                                float scaleW = (float) (height - imageView.getPaddingTop() - imageView.getPaddingBottom()) / (float) resource.getIntrinsicHeight();
                                int realHeight = Math.round((float) resource.getIntrinsicWidth() * scaleW) + imageView.getPaddingLeft() + imageView.getPaddingRight();
                                layoutParams.width = realHeight;
                            }

                            imageView.setLayoutParams(layoutParams);


                        });
                        // Returning false lets Glide set the drawable into the view as it normally
                        // would.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 加载带圆角的视频封面图, 根据视频宽高比自适应宽高 <br/>
     * 限制最大宽高
     */
    public static void loadVideoCover(@NonNull Context context, Uri uri, int round, int maxWidth, int maxHeight, @DrawableRes int errorHolder, @NonNull ImageView imageView) {
        // Same flow as the String overload, with a Uri source. The size callback here has a fourth
        // case for when both dimensions are too large.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, round), 0, RoundedCornersTransformation.CornerType.ALL);

        RequestOptions options = RequestOptions.frameOf(0)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(errorHolder)
                .transforms(new FitCenter(), roundedCornersTransformation);

        Glide.with(context)
                .load(uri)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        target.getSize((width, height) -> {
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            if (width <= DensityUtil.dip2px(context, maxWidth) && height<= DensityUtil.dip2px(context, maxHeight)){
                                layoutParams.width = width;
                                layoutParams.height = height;
                            } else if (width < DensityUtil.dip2px(context, maxWidth)) {
                                float scaleH = (float) (width - imageView.getPaddingLeft() - imageView.getPaddingRight()) / (float) resource.getIntrinsicWidth();
                                int realHeight = Math.round((float) resource.getIntrinsicHeight() * scaleH) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                                layoutParams.height = realHeight;
                            } else if (height < DensityUtil.dip2px(context, maxHeight)) {
                                float scaleW = (float) (height - imageView.getPaddingTop() - imageView.getPaddingBottom()) / (float) resource.getIntrinsicHeight();
                                int realHeight = Math.round((float) resource.getIntrinsicWidth() * scaleW) + imageView.getPaddingLeft() + imageView.getPaddingRight();
                                layoutParams.width = realHeight;
                            }else {
                                // Reached when neither dimension is under its maximum. The view is
                                // set to the whole maximum box, so maxima of 200 by 150 become a
                                // 200 by 150 box after conversion.
                                layoutParams.width = DensityUtil.dip2px(context, maxWidth);
                                layoutParams.height = DensityUtil.dip2px(context, maxHeight);
                            }

                            imageView.setLayoutParams(layoutParams);
                        });
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Video-frame counterpart of loadFixRound. Frame 0 of the video is decoded at the fixed
     * override size, scaled by the chosen code and then rounded.
     */
    public static void loadVideoCover(@NonNull Context context, String imgUrl, int round, int dstWidth, int dstHeight, @GlideScaleType int scaleType, @DrawableRes int errorHolder, @NonNull ImageView target) {
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context, round));
        RequestOptions options = RequestOptions.frameOf(0)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, dstWidth), DensityUtil.dip2px(context, dstHeight));

        switch (scaleType){
            case SCALE_CENTER:
                // ScaleType.CENTER_INSIDE
                options.transforms( new CenterInside(), roundedCorners);
                break;
            case SCALE_CENTER_CROP:
                // 先构建CenterCrop, 它能对图片进行剪裁, 剪裁之后超出的部分是需要剔除的，要不然显示会不正确。
                options.transforms(new CenterCrop(), roundedCorners);
                break;
            case SCALE_FIT_CENTER:
                // ScaleType.FIT_CENTER
                options.transforms(new FitCenter(), roundedCorners);
                break;
        }
        if (errorHolder!=NULL_HOLDER_ID){
            options.placeholder(errorHolder);
        }
        Glide.with(context).asDrawable()
                .load(imgUrl)
                .apply(options)
                .into(target);
    }

    /**
     * asGif() makes Glide decode the resource only as a GIF, and the request fails if the resource
     * is not one. The GIF is shown in the view and also passed to callback.onSuccess.
     */
    public static void getGifDrawable(@NonNull Context context,
                                 @DrawableRes int resid,
                                 @NonNull ImageView target,
                                      HNCallback<GifDrawable, HNError> callback) {
        Glide.with(context).asGif().load(resid).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // A failure never reaches the callback, because no error method of it is called.
                // Returning false leaves the view to Glide's usual failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource!=null){
                    // callback is not null-checked, so callers must always pass one. It is called
                    // once the GIF is ready, before Glide sets it into the view.
                    callback.onSuccess(resource);
                }
                return false;
            }
        }).into(target); // Any GIF can be displayed just like any other image.
    }

    /**
     * Does the same as getGifDrawable under another name: same request, same listener and same
     * callback contract.
     */
    public static void get(@NonNull Context context,
                                 @DrawableRes int resid,
                                 @NonNull ImageView target,
                           HNCallback<GifDrawable, HNError> callback) {
        Glide.with(context).asGif().load(resid).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource!=null){
                    callback.onSuccess(resource);
                }
                return false;
            }
        }).into(target); // Any GIF can be displayed just like any other image.
    }



    /**
     * 加载url到imageview，保持图片比例,该图铺满imageview宽度
     * @param url 图片url
     * @param imageView 显示图片到imageview
     */
    public static void loadIntoUseFitWidth(Context context, String url, int errorHolder, final ImageView imageView) {
        // Uses error() instead of placeholder(), so errorHolder appears only when the load fails
        // and the view shows nothing while loading.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .error(errorHolder);

        Glide.with(context).asDrawable()
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning early skips the resize but still lets Glide finish the
                        // request.
                        if (null == imageView) {
                            return false;
                        }
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();


                        // Scales the drawable to the view's content width and keeps its ratio. A
                        // laid-out width of 1080 with no padding and a 540 by 300 drawable gives
                        // scale 2 and height 600. The view must already be laid out, because
                        // getWidth() is 0 before layout and the height then depends only on
                        // padding.
                        float scaleW = (float) (imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight()) / (float) resource.getIntrinsicWidth();
                        int realHeight = Math.round((float) resource.getIntrinsicHeight() * scaleW) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        params.height = realHeight;
                        imageView.setLayoutParams(params);
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载url，先缩放宽高取最小值，再居中裁剪
     * @param url 图片地址
     */
    public static void loadFitParams(Context context, String url, int round, int maxWidth, int maxHeight, int errorHolder, final ImageView imageView) {
        // No override is set, so CenterCrop and RoundedCorners work against the view's current
        // size. The listener then resizes the view so the image fits within the converted maxima.
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context, round));

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transforms(new CenterCrop(), roundedCorners);

        if (errorHolder!=NULL_HOLDER_ID){
            options = options.placeholder(errorHolder); // also error(res)--错误占位图
        }

        // Converted once here and captured by the listener, so each resize compares pixels with
        // pixels without converting again.
        final int max_width = DensityUtil.dip2px(context, maxWidth);
        final int max_height = DensityUtil.dip2px(context, maxHeight);

        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (null == imageView) {
                            return false;
                        }
                        // FIT_XY makes the computed params alone decide how the drawable is laid
                        // out.
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        int fitHeight;
                        int fitWidth;

                        int intrinsicHeight = resource.getIntrinsicHeight();
                        int intrinsicWidth = resource.getIntrinsicWidth();
                        Logger.i("loadFitParams intrinsicHeight=" + intrinsicHeight + " intrinsicWidth=" + intrinsicWidth + " maxHeight=" + max_height + " maxWidth=" + max_width);
                        // An image that already fits inside the box keeps its intrinsic size, so
                        // small images are never enlarged. When a value equals its maximum, more
                        // than one branch matches and the first one wins.
                        if (intrinsicHeight <= max_height && intrinsicWidth <= max_width) {
                            // 如果宽高都小于最大的显示区域
                            fitWidth = intrinsicWidth;
                            fitHeight = intrinsicHeight;
                        }else if (intrinsicHeight >= max_height && intrinsicWidth <= max_width) {
                            // 如果输入框的图片的实际宽度小于窗口，并且高度大于窗口的高度
                            fitHeight = max_height;
                            // Too tall but narrow enough: only the height is clamped and the width
                            // stays intrinsic, so the view's ratio differs from the image's.
                            fitWidth = intrinsicWidth;
                        } else if (intrinsicHeight <= max_height && intrinsicWidth >= max_width) {
                            // 如果输入框的图片的实际高度小于窗口，并且宽度大于窗口的宽度
                            fitWidth = max_width;
                            // Too wide but short enough: only the width is clamped and the height
                            // stays intrinsic.
                            fitHeight = intrinsicHeight;
                        } else if (intrinsicHeight >= max_height && intrinsicWidth >= max_width) {
                            // 如果图片的高度和宽度都大于窗口
                            // 如果高度超出的比例更大，那么按照高度缩放
                            if ((long) intrinsicHeight * max_width >= (long) intrinsicWidth * max_height) {
                                // The long cross-product compares the height overrun with the
                                // width overrun without division or int overflow. A 500 wide by
                                // 1000 high image in a 400 by 400 box gives 400000 against 200000,
                                // so height wins: the height becomes 400 and the width round(500 ×
                                // 0.4) = 200.
                                fitWidth = Math.round((float) intrinsicWidth * ((float) max_height / (float) intrinsicHeight));
                                fitHeight = max_height;
                                // Horizontal padding is added only to the scaled side, so the
                                // content area keeps the computed width.
                                fitWidth += imageView.getPaddingLeft()
                                        + imageView.getPaddingRight();
                            } else {
                                // 否则按照宽度进行缩放
                                fitHeight = Math.round((float) intrinsicHeight * ((float) max_width / (float) intrinsicWidth));
                                // Width wins here. An 800 wide by 600 high image in a 400 by 400
                                // box gives 240000 against 320000, so the width becomes 400 and
                                // the height round(600 × 0.5) = 300, plus vertical padding.
                                fitWidth = max_width;
                                fitHeight += imageView.getPaddingTop()
                                        + imageView.getPaddingBottom();
                            }
                        } else {
                            fitWidth = intrinsicWidth;
                            fitHeight = intrinsicHeight;
                        }
                        Logger.i("loadFitParams fitHeight=" + fitHeight + " fitWidth=" + fitWidth);
                        // Both dimensions are set together and then passed back with
                        // setLayoutParams, which requests a new layout at this size.
                        params.width = fitWidth;
                        params.height = fitHeight;
                        imageView.setLayoutParams(params);
                        return false;
                    }
                })
                .into(imageView);
    }
}
