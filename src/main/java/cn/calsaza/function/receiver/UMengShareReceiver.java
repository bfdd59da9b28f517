/*
 * Opens the UMeng share board for either a link card or a bare image, with the platforms chosen by
 * the app language. shareUmeng builds a card from a title, text, URL and thumbnail, and adds a
 * custom copy-link button. shareImage sends a valid URL to shareImageUrl; any other input is
 * treated as a comma-separated base64 payload, decoded and passed to shareImageBitmap. Each path
 * sets the caller's listener before calling open(). All three share builders ask
 * isSimplyChineseLang whether to leave Facebook off the board.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import cn.calsaza.R;
import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;

import com.tencent.smtt.sdk.URLUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMengShareReceiver extends Receiver {
    /**
     * UMeng分享
     *
     * @param context   Activity 上下文
     * @param shareText 分享内容
     * @param shareUrl  分享url
     * @param shareImageUrl 分享图片
     * @param imageId 没有大图则默认icon
     */
    public void shareUmeng(Activity context, String title, String shareText, String shareUrl, String shareImageUrl, @DrawableRes int imageId, UMShareListener listener) {
        if (context == null)
            return;
        ShareAction action = new ShareAction(context);

        UMImage image;
        // The thumbnail source is picked in this order: a non-empty image URL; else the share URL
        // itself when imageId is -1; else the drawable resource imageId.
        if (!TextUtils.isEmpty(shareImageUrl)) {
            image = new UMImage(context, shareImageUrl);
        } else {
            if (imageId == -1) {
                //如果缩略图为空, 则使用分享连接作为缩略图
                image = new UMImage(context, shareUrl);
            } else {
                image = new UMImage(context, imageId);//本地文件
            }
        }

        image.compressStyle = UMImage.CompressStyle.SCALE;
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(shareText);//描述
        // An empty title shares only the thumbnail image. Any other title shares the link card
        // with its title, thumbnail and description.
        if (TextUtils.isEmpty(title)) {
          action.withMedia(image);
        } else {
          action.withMedia(web);
        }
        action.withText(shareText);

        // Simplified Chinese, or an unknown language, shows five platforms; any other language
        // adds Facebook as a sixth.
        if (isSimplyChineseLang(context)) {
            action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.FACEBOOK);
        }
        // The localized label also serves as the custom button's keyword, and the board click
        // handler compares against it to recognise that button.
        String copyLink = context.getString(R.string.copy_link);
        action.addButton(copyLink, copyLink, "img_copy_link", "img_copy_link");
        action.setCallback(listener);
        // A built-in platform click arrives with its SHARE_MEDIA and is shared through this same
        // configured action. The added copy-link button arrives with a null SHARE_MEDIA and only
        // shows a toast.
        action.setShareboardclickCallback((snsPlatform, share_media) -> {
            if (share_media == null) {//添加的分享按钮
                if (snsPlatform.mKeyword.equals(copyLink)) {
                    Toast.makeText(context, "add button success", Toast.LENGTH_LONG).show();
                }
            } else {
                action.setPlatform(share_media).share();
            }
        });
        action.open();
    }

    //分享图片
    public void shareImage(Activity context, String shareImageUrl, UMShareListener listener) {
        Logger.i(UMengShareReceiver.class.getSimpleName() + ", shareImage imageUrl=" + shareImageUrl);
        // Input that is not a valid URL is read as a data URI whose payload follows the first
        // comma. For example, "data:image/png;base64,XYZ" splits into two parts, and part 1,
        // "XYZ", is decoded.
        if (URLUtil.isValidUrl(shareImageUrl)) {
            shareImageUrl(context, shareImageUrl, listener);
        } else {
            if (TextUtils.isEmpty(shareImageUrl))
                return;
            String[] strings = shareImageUrl.split(",");
            // Input with no comma has no payload part, so it is ignored and no board is opened.
            if (strings.length < 2) {
                return;
            }
            String base64Url = strings[1];
            Logger.i(UMengShareReceiver.class.getSimpleName() + ", shareImage base64=" + base64Url);
            // Android's Base64.decode throws IllegalArgumentException on malformed input, and
            // nothing here catches it.
            byte[] bt = Base64.decode(base64Url, Base64.DEFAULT);
            BitmapFactory.decodeByteArray(bt, 0, bt.length);
            shareImageBitmap(context, bt, listener);
        }
    }

    private void shareImageUrl(Activity context, String shareImageUrl, UMShareListener listener) {
        if (context == null)
            return;
        if (!TextUtils.isEmpty(shareImageUrl)) {
            ShareAction action = new ShareAction(context);
            UMImage image = new UMImage(context, shareImageUrl);//网络图片
            image.compressStyle = UMImage.CompressStyle.SCALE;
            action.withMedia(image);
            if (isSimplyChineseLang(context)) {
                action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.FACEBOOK);
            }
            action.setCallback(listener);
            action.open();
        }
    }

    private void shareImageBitmap(Activity context, byte[] bytes, UMShareListener listener) {
        if (context == null)
            return;
        if (bytes != null) {
            ShareAction action = new ShareAction(context);
            UMImage image = new UMImage(context, bytes);//字节数组图片
            image.compressStyle = UMImage.CompressStyle.SCALE;
            action.withMedia(image);

            if (isSimplyChineseLang(context)) {
                action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.FACEBOOK);
            }
            action.setCallback(listener);
            action.open();
        }
    }

    /**
     * A null context, an empty stored language or exactly "zh-CN" counts as simplified Chinese.
     * Any other code, such as "zh-TW" or "en", does not.
     */
    private boolean isSimplyChineseLang(Context context) {
        if (context == null)
            return true;
        String currentLang = AccountUtils.getLanguage(context);
        return TextUtils.isEmpty(currentLang) || "zh-CN".equals(currentLang);//默认简体中文
    }
}
