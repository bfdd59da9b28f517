/*
 * Shows one picture inside a post body with a delete icon, and keeps the post link given for that
 * picture. Any image wider than the screen is scaled down to screen width. A tap on the delete
 * icon is forwarded to the listener the owner sets.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsaza.uikit.R;

// 图片控件（仅添加在文章正文中）
public class PostPictureLayout extends RelativeLayout {

    private ImageView mPictureIV;

    private String mPostUrl;

    public PostPictureLayout(Context context) {
        super(context);
        initView(context);
    }

    public void setPostUrl(String url) {
        mPostUrl = url;
    }

    public String getPostUrl() {
        return mPostUrl;
    }

    private void initView(Context context) {
        // Inflated with this layout as root and attached, so the returned view is this layout and
        // the lookups search its new children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_post_picture, this);
        mPictureIV = inflate.findViewById(R.id.iv_picture);

        mPictureIV.setOnClickListener(v -> {

        });

        ImageView deleteIV = inflate.findViewById(R.id.iv_delete_picture);
        deleteIV.setOnClickListener(v -> {
            // The listener is not null-checked, so it must be set before the delete icon can be
            // tapped.
            deletePictureClickListener.onClick(v);
        });
    }

    // 根据屏幕宽度调整图片大小
    public void setPictureBitmap(Context context, Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window service the picture is left unset.
        if (wm == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        int sceenWidthPixels = dm.widthPixels;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Pictures no wider than the screen are shown unchanged; they are never scaled up.
        if (bmpWidth <= sceenWidthPixels) {
            mPictureIV.setImageBitmap(bitmap);
        } else {
            // 按屏幕宽度等比缩放
            int bitmapWidthPixels = sceenWidthPixels;
            // The height keeps the aspect ratio using integer division. For example, a 2160 x 1440
            // bitmap on a 1080-pixel-wide screen becomes 1080 x 720.
            int bitmapHeightPixels = bitmapWidthPixels * bmpHeight / bmpWidth;
            Bitmap target = Bitmap.createScaledBitmap(bitmap, bitmapWidthPixels, bitmapHeightPixels, true);
            mPictureIV.setImageBitmap(target);
        }
    }

    private DeletePictureClickListener deletePictureClickListener;

    public void setDeletePictureClickListener(DeletePictureClickListener deletePictureClickListener) {
        this.deletePictureClickListener = deletePictureClickListener;
    }

    interface DeletePictureClickListener {
        void onClick(View v);
    }
}
