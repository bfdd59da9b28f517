/*
 * Bottom-sheet dialog that shows a grid of share targets and, on a tap, either copies a link to
 * the clipboard or hands content to the Umeng ShareAction API for the chosen platform. Inputs
 * travel through fragment arguments written by newInstance and read back in onCreate.
 * onCreateDialog then inflates the view, fills the platform list, and replaces the copy-link label
 * with configured text when available. Because of that order, the adapter must exist before
 * refreshData, and the list must be filled before refreshText searches it. A tap goes from
 * SharePlatformAdapter to the click listener set in initView, which picks copy, image share or
 * web/text share.
 */
package cn.calsaza.uikit.ui.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.URLUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享DialogFragment
 */
public class ShareDialogFragment extends DialogFragment {
    private final String TAG = ShareDialogFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read in onCreate; keeping the inputs in arguments
     * lets them survive fragment recreation.
     */
    private static final String EXTRA_SHARE_INFO = "ShareDialogFragment.shareInfo";
    private static final String EXTRA_COPY_LINK = "ShareDialogFragment.copyLink";

    private Context mContext;
    private ShareInfoModel mShareInfo; // 分享信息实体
    private String mCopyLink; // 分享链接

    private TextView mCancelTV; // 取消按钮
    private RecyclerView mPlatformRecycler; // 分享平台
    private SharePlatformAdapter mPlatformAdapter;
    /**
     * Entries are appended by refreshData and passed to the adapter; refreshText later scans this
     * list for the copy-link index.
     */
    private List<PlatformInfo> mPlatformInfoList = new ArrayList<>(); // 分享信息
    private UMShareListener mUMShareListener;

    /**
     * Both labels start as string resources in onCreate and are replaced by refreshText when the
     * multi-language config supplies text. refreshData reads the resource value first, and
     * copyLink reads the success text at click time.
     */
    private String mCopyLinkModel; // 复制链接
    private String mCopyLinkSuccessModel; // 复制链接成功

    public static ShareDialogFragment newInstance(ShareInfoModel shareInfo, String copyLink) {
        ShareDialogFragment dialogFragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SHARE_INFO, shareInfo);
        args.putString(EXTRA_COPY_LINK, copyLink);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is cached for inflation, toasts and the clipboard service; it is
        // only available after attach, which is why it is read here.
        mContext = getActivity();
        mCopyLinkModel = getString(R.string.copy_link);
        mCopyLinkSuccessModel = getString(R.string.copy_success);
        Bundle args = getArguments();
        // With no arguments, the share info is null and the copy link is empty. Platform taps then
        // return without sharing, while the copy-link entry still works.
        mShareInfo = args == null ? null : args.getParcelable(EXTRA_SHARE_INFO);
        mCopyLink = args == null ? "" : args.getString(EXTRA_COPY_LINK);

        mUMShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            // Only failures reach the user, as a short toast with the throwable's message; start,
            // result and cancel are ignored.
            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (throwable != null) {
                    Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, R.style.CommentDimBottomDialog);
        Window window = dialog.getWindow();
        ViewGroup rootView = null;
        if (window != null) {
            // The decor view serves only as the inflation parent so the layout's root params
            // resolve; attachToRoot is false, and setContentView attaches the view later.
            rootView = (ViewGroup) window.getDecorView();
            window.getAttributes().windowAnimations = R.style.translationDialogAnim; // 添加动画
        }

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_share, rootView, false);
        initView(dialogView);
        refreshData();
        refreshText();

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);
        return dialog;
    }

    /**
     * 设置dialog在屏幕底部
     */
    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Bottom gravity, full width and content height together make the dialog a strip across
        // the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    private void initView(View view) {
        mCancelTV = view.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> {
            dismiss();
        });

        mPlatformRecycler = view.findViewById(R.id.recycler_share_platform);
        // Four columns: seven entries give rows of 4 and 3, and six entries (no FACEBOOK) give
        // rows of 4 and 2.
        mPlatformRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Sizes are in dp and converted to pixels. Both paints are transparent, so the dividers
        // act only as gaps: 17dp between cells and 25dp for the horizontal decoration's edge
        // paint.
        float width = 17;
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, width));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        Paint edgeDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgeDividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 25f));
        edgeDividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration
                .Builder(mContext)
                .paint(dividerPaint)
                .edgePaint(dividerPaint)
                .showLastDivider(true)
                .build();

        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(dividerPaint)
                .edgePaint(edgeDividerPaint)
                .verticalDivider(verticalDividerItemDecoration)
                .showLastDivider(true)
                .build();

        mPlatformRecycler.addItemDecoration(horizontalDividerItemDecoration); // 水平分割线
        mPlatformRecycler.addItemDecoration(verticalDividerItemDecoration); // 垂直分割线

        mPlatformAdapter = new SharePlatformAdapter(mContext);
        mPlatformRecycler.setAdapter(mPlatformAdapter);
        mPlatformAdapter.setOnClickShareListener((position, flag, data) -> {

            // The copy-link entry has no platform type, so it is recognised by its explicit icon
            // id; this check has to come before any use of getPlatformType.
            if (data.getPlatformIcon() == R.drawable.img_copy_link) { // 复制链接
                copyLink(mCopyLink);
                dismiss();
                return;
            }

            // Platform taps need share content; without it the tap is ignored and the dialog stays
            // open.
            if (mShareInfo == null) {
                return;
            }

            // Image mode shares only the picture; otherwise share builds a web card or a plain
            // image with text. Both branches dismiss right after starting the share.
            if (mShareInfo.isShareImage()) {
                shareImage(data.getPlatformType());
                dismiss();
            } else {
                share(data.getPlatformType());
                dismiss();
            }
        });
    }

    private void copyLink(String copyLink) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is stored as a raw URI clip labelled "link"; the toast shows only if the
        // clipboard reports a primary clip after the set.
        Uri myUri = Uri.parse(copyLink);
        ClipData mClipData = ClipData.newRawUri("link", myUri);
        cmb.setPrimaryClip(mClipData);
        if (cmb.hasPrimaryClip()) {
            Toast.makeText(mContext, mCopyLinkSuccessModel, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-empty title produces a web card built from the URL, title, thumbnail and description;
     * with no title, only the image is sent. Example: empty title and empty image URL give the
     * bundled app icon as media and a single space as text.
     */
    private void share(SHARE_MEDIA mPlatform) {
        if (mShareInfo == null) {
            return;
        }
        ShareAction shareAction = new ShareAction(getActivity())
                .setPlatform(mPlatform);

        UMImage image;
        if (!TextUtils.isEmpty(mShareInfo.getImageUrl())) {
            image = new UMImage(mContext, mShareInfo.getImageUrl());
        } else {
            // Fallback thumbnail, used when the share info carries no image URL.
            image = new UMImage(mContext, R.mipmap.icon);
        }

        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图

        if (TextUtils.isEmpty(mShareInfo.getTitle())) {
            shareAction.withMedia(image);
        } else {
            UMWeb umWeb = new UMWeb(mShareInfo.getUrl());
            umWeb.setTitle(mShareInfo.getTitle());
            umWeb.setThumb(image);
            if (!TextUtils.isEmpty(mShareInfo.getSummary())) {
                umWeb.setDescription(mShareInfo.getSummary());
            } else {
                umWeb.setDescription(" ");
            }

            shareAction.withMedia(umWeb);
        }

        if (!TextUtils.isEmpty(mShareInfo.getSummary())) {
            shareAction.withText(mShareInfo.getSummary());
        } else {
            shareAction.withText(" ");
        }

        shareAction.setCallback(mUMShareListener).share();
    }

    private void shareImage(SHARE_MEDIA mPlatform) {
        if (mShareInfo == null) {
            return;
        }

        String imageDataUrl = mShareInfo.getImageUrl();
        // A valid URL is shared by address. Any other non-empty value is treated as a data URL
        // whose Base64 payload is the part after the first comma, e.g. "prefix,payload" yields
        // "payload".
        if (URLUtil.isValidUrl(imageDataUrl)) { // 网址
            shareImageUrl(mPlatform, imageDataUrl);
        } else if (!TextUtils.isEmpty(imageDataUrl)) { // base64格式
            String[] sz = imageDataUrl.split(",");
            // A value without a comma has no payload and nothing is shared, though the caller
            // still dismisses the dialog.
            if (sz.length < 2) {
                return;
            }

            String base64Data = sz[1];
            Logger.i(UMengShareReceiver.class.getSimpleName() + ", shareImage base64=" + base64Data);
            // Base64.decode throws IllegalArgumentException when the payload is malformed.
            byte[] imageBytes = Base64.decode(base64Data, Base64.DEFAULT);
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            shareImageBitmap(mPlatform, imageBytes);
        }
    }

    private void shareImageUrl(SHARE_MEDIA mPlatform, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShareAction shareAction = new ShareAction(getActivity())
                .setPlatform(mPlatform);

        UMImage image;
        image = new UMImage(mContext, url);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
        shareAction.withMedia(image);

        shareAction.setCallback(mUMShareListener).share();
    }

    private void shareImageBitmap(SHARE_MEDIA mPlatform, byte[] bitmapData) {

        if (bitmapData == null) {
            return;
        }
        ShareAction shareAction = new ShareAction(getActivity())
                .setPlatform(mPlatform);

        UMImage image;
        image = new UMImage(mContext, bitmapData);

        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图

        // The decoded bytes become the image and are sent with a single-space text, as in share.
        shareAction.withText(" ").withMedia(image);


        shareAction.setCallback(mUMShareListener).share();
    }

    /**
     * 数据填充
     */
    private void refreshData() {
        // Entries appear in the grid in this order. The copy-link entry takes its explicit icon
        // and the label current at this point, which is still the string resource because
        // refreshText runs afterwards.
        mPlatformInfoList.add(new PlatformInfo(SHARE_MEDIA.SINA, "新浪"));
        mPlatformInfoList.add(new PlatformInfo(SHARE_MEDIA.QQ, "QQ"));
        mPlatformInfoList.add(new PlatformInfo(SHARE_MEDIA.QZONE, "QQ空间"));
        mPlatformInfoList.add(new PlatformInfo(SHARE_MEDIA.WEIXIN, "微信"));
        mPlatformInfoList.add(new PlatformInfo(SHARE_MEDIA.WEIXIN_CIRCLE, "朋友圈"));
        mPlatformInfoList.add(new PlatformInfo(R.drawable.img_copy_link, mCopyLinkModel));
        if (!isSimplyChineseLang(mContext)) {
            mPlatformInfoList.add(new PlatformInfo(SHARE_MEDIA.FACEBOOK, "Facebook"));
        }

        mPlatformAdapter.refresh(mPlatformInfoList);
    }

    // 判断当前语言是否为简体中文
    private boolean isSimplyChineseLang(Context context) {
        // No context, an empty language or exactly "zh-CN" counts as simplified Chinese; e.g. "en"
        // or "zh-TW" returns false, so the FACEBOOK entry is added.
        if (context == null) return true;

        String lang = AccountUtils.getLanguage(context);
        if (TextUtils.isEmpty(lang) || "zh-CN".equals(lang)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 文本重新配置
     */
    private void refreshText() {
        // Parses the multi-language JSON with Gson; if the model or its site config is missing,
        // the resource strings stay in use.
        String textJson = MultiLanguageUtils.getMultiLanguageJson(mContext);
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextModel = gson.fromJson(textJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigModel = multiLanguageTextModel == null ? null : multiLanguageTextModel.getSiteConfig();
        if (siteConfigModel == null) {
            return;
        }

        this.mCopyLinkModel = siteConfigModel.getTextCopyLink(); // 复制链接
        this.mCopyLinkSuccessModel = siteConfigModel.getTextCopySuccess(); // 复制链接成功

        // 复制链接项不一定是最后一项，按图标查找
        for (int i = 0; i < mPlatformInfoList.size(); i++) {
            // Only the first match is renamed, through the adapter, so that only this row is
            // redrawn.
            if (mPlatformInfoList.get(i).getPlatformIcon() == R.drawable.img_copy_link) {
                mPlatformAdapter.refreshItemInfo(i, mCopyLinkModel);
                break;
            }
        }
    }


}
