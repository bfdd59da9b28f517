/*
 * Shows a bottom-anchored, full-screen dialog with three text options and forwards a tap on each
 * one to a listener as item code 11, 12 or 13. A tap anywhere else on the root view dismisses the
 * dialog. onCreate stores the activity as context for onCreateDialog, which inflates the layout,
 * binds the option views in initView and only then calls refreshText to replace their labels with
 * texts from a JSON config. The listener is read at tap time, so it can be set before or after
 * showing, and option taps do nothing while it is null.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import com.google.gson.Gson;

public class SVMoreDialogFragment extends DialogFragment {


    /**
     * The arguments bundle is empty, so no configuration is passed in this way.
     */
    public static SVMoreDialogFragment newInstance() {

        SVMoreDialogFragment fragment = new SVMoreDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Item codes arrive as the second argument of onClickItem, while the first argument is always
     * 0 and the third always null.
     */
    public static final int NAME_SV_HOMEPAGE = 11;

    public static final int NAME_SV_REPORT = 12;

    public static final int NAME_SV_PUBLISH = 13;

    private OnClickItemListener mListener;

    private TextView homepageTV;

    private TextView reportTV;

    private TextView publishTV;

    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshText reads mContext during onCreateDialog, so this assignment must happen before
        // that call, as the fragment lifecycle orders it.
        mContext = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup group = null;
        Window window = dialog.getWindow();
        if (window != null) {
            group = (ViewGroup) window.getDecorView();

            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.alphaDialogAnim;
        }
        // The decor view only supplies layout params here, because attachToRoot is false and
        // setContentView adds the view later.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_sv_more, group, false);
        initView(view);
        // Must follow initView, since it writes into the TextViews that initView looks up.
        refreshText();
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Same attributes object whose animation style was set above, so setAttributes applies
        // both.
        WindowManager.LayoutParams wlp = window.getAttributes();
        // 设置dialog启动的位置
        wlp.gravity = Gravity.BOTTOM;
        // 设置dialog的宽
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // 设置dialog的高
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width and height with bottom gravity make the root view cover the screen, so a tap
        // outside the options hits the root listener.
        window.setAttributes(wlp);
    }


    private void initView(View itemView) {

        itemView.setOnClickListener(v -> {
            // Allowing state loss lets the dismiss go ahead even after the activity has saved its
            // state.
            dismissAllowingStateLoss();
        });

        homepageTV = itemView.findViewById(R.id.tv_homepage);
        homepageTV.setOnClickListener(v -> {
            // Option taps do not dismiss the dialog themselves.
            if (mListener != null) {
                mListener.onClickItem(0, NAME_SV_HOMEPAGE, null);
            }
        });
        reportTV = itemView.findViewById(R.id.tv_report);
        reportTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(0, NAME_SV_REPORT, null);
            }
        });
        publishTV = itemView.findViewById(R.id.tv_publish);
        publishTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(0, NAME_SV_PUBLISH, null);
            }
        });

    }

    public void setListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    private void refreshText() {
        String multiJson = MultiLanguageUtils.getMultiLanguageJson(mContext);
        Gson gson = new Gson();
        MultiLanguageTextResp multiBean = gson.fromJson(multiJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiBean == null ? null : multiBean.getSiteConfig();
        // When the JSON yields no site config, the layout's default labels remain.
        if (siteConfig == null) {
            return;
        }
        // A null text from the config shows that label as empty.
        homepageTV.setText(siteConfig.getTextHomepage());
        reportTV.setText(siteConfig.getTextReport());
        publishTV.setText(siteConfig.getTextPublish());
    }
}
