/*
 * Converts drawables and bitmaps for resource handling, and wraps lookups of drawables, colors,
 * strings and drawable ids through a Context. The drawable2Bitmap overloads are picked by the
 * argument's static type. So a state-list or vector drawable passed as a plain Drawable goes to
 * the casting version, not the drawing one.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

public class ResourceUtils {

    /**
     * Works only when the drawable is a BitmapDrawable at runtime; any other type makes the cast
     * throw ClassCastException.
     */
    public static Bitmap drawable2Bitmap(@NonNull Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public static Bitmap drawable2Bitmap(@NonNull StateListDrawable stateListDrawable) {
        // The bitmap takes the drawable's intrinsic size, which must be positive because
        // createBitmap rejects zero or negative dimensions; the bounds are then set to fill it so
        // draw renders the current state at full size.
        Bitmap bitmap = Bitmap.createBitmap(stateListDrawable.getIntrinsicWidth(),
                stateListDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        stateListDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        stateListDrawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawable2Bitmap(@NonNull VectorDrawable vectorDrawable) {
        // Renders the vector at its intrinsic size, e.g. a 24x24 vector yields a 24x24 ARGB_8888
        // bitmap; a non-positive intrinsic size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    public static byte[] bitmap2ByteArray(@NonNull Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return baos.toByteArray();
    }

    public static Drawable getDrawable(@NonNull Context context, @DrawableRes @NonNull int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(@NonNull Context context, @ColorRes @NonNull int id) {
        return ContextCompat.getColor(context, id);
    }

    public static String getString(@NonNull Context context, @NonNull @StringRes int id) {
        return context.getString(id);
    }

    public static String getString(@NonNull Context context, @NonNull @StringRes int id, String formatArg) {
        return context.getString(id, formatArg);
    }

    /**
     * A single String argument resolves to the overload above; two or more arguments land here and
     * pass through as the varargs array.
     */
    public static String getString(@NonNull Context context, @NonNull @StringRes int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }

    /**
     * Looks the name up among this package's drawables; getIdentifier returns 0 when no drawable
     * has that name.
     */
    public static int getDrawableId(@NonNull Context context, String name) {
        return context.getResources()
                .getIdentifier(
                        name,
                        "drawable",
                        context.getPackageName());
    }
}
