/*
 * Static helpers that point a Fresco SimpleDraweeView at an image source and give it rounded
 * corners, optionally with a border. The corner helpers build a fresh hierarchy from the context's
 * resources and install it on the view, replacing whatever hierarchy it had. loadRoundImage does
 * both steps in one call: it installs the rounding and then sets the image URI.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoUtils {
    public static void loadImage(String url,SimpleDraweeView draweeView) {
        if (draweeView == null) return;
        // A null or empty url is mapped to an empty string, so Uri.parse never receives null.
        draweeView.setImageURI(Uri.parse(TextUtils.isEmpty(url) ? "" : url));
    }

    public static void loadFile(String filepath, SimpleDraweeView draweeView) {
        // The path becomes the path part of a "file" scheme Uri rather than being parsed as a
        // string.
        draweeView.setImageURI(new Uri.Builder().scheme("file").path(filepath).build());

    }


    /**
     * 设置圆形图 的 border
     * @param context
     * @param corners
     * @param width
     * @param color
     * @param draweeView
     */
    public static void showBorder(Context context,int corners,int width,int color,SimpleDraweeView draweeView) {
        // One radius is applied to all four corners.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(corners); // 设置角大小
        // The border colour and width go onto the same RoundingParams, so they follow the rounded
        // outline.
        roundingParams.setBorder(color, width);
        // The new hierarchy replaces the view's previous one entirely.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setRoundingParams(roundingParams)//设置RoundingParams到GenericDraweeHierarchy
                .build();
        draweeView.setHierarchy(hierarchy);
    }

    /**
     * 隐藏boarder
     * @param context
     * @param corners
     * @param draweeView
     */
    public static void hideBorder(Context context,int corners,SimpleDraweeView draweeView) {
        // The hierarchy is built the same way as in showBorder, but setBorder is never called, so
        // it carries no border.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(corners); // 设置角大小
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setRoundingParams(roundingParams)//设置RoundingParams到GenericDraweeHierarchy
                .build();
        draweeView.setHierarchy(hierarchy);
    }


    /**
     * 加载图片并设置四个角的圆角大小
     * @param context
     * @param topLeftCorner
     * @param topRightCorner
     * @param bottomRightCorner
     * @param bottomLeftCorner
     * @param draweeView
     */
    public static void loadRoundImage(Context context, String url, float topLeftCorner, float topRightCorner,
                                      float bottomRightCorner, float bottomLeftCorner, SimpleDraweeView draweeView){
        // If either argument is null, the method returns before it changes the hierarchy or the
        // image.
        if (context == null) return;
        if (draweeView == null) return;
        // 层级
        RoundingParams roundingParams = new RoundingParams();
        // Radii are given clockwise, starting from the top-left corner.
        roundingParams.setCornersRadii(topLeftCorner,topRightCorner,bottomRightCorner,bottomLeftCorner); // 设置角大小
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setRoundingParams(roundingParams)//设置RoundingParams到GenericDraweeHierarchy
                .build();
        draweeView.setHierarchy(hierarchy);
        draweeView.setImageURI(Uri.parse(TextUtils.isEmpty(url) ? "" : url));
    }
}
