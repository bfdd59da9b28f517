/*
 * A fixed-size centered dialog fragment for rewarding a video's author. onCreate reads the video
 * and derives the username. onCreateDialog builds the views, then refreshText swaps in site-config
 * labels when they are available. The amount field stays uneditable until the "other money" label
 * is tapped, which also reveals the limit hint. The reward button parses the amount and refuses
 * values above 2000 with a toast. Otherwise it opens LoadActivity on a reward URL built from the
 * API base URL, the amount and the video id, then dismisses.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.business.API;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.CommunityVideoInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;

import com.google.gson.Gson;

public class SVRewardsDialogFragment extends DialogFragment {
    private static final String EXTRA_VIDEO_INFO = "SVRewardsDialogFragment.videoInfo";

    public static SVRewardsDialogFragment newInstance(CommunityVideoInfoResp videoInfoResp) {
        SVRewardsDialogFragment fragment = new SVRewardsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_VIDEO_INFO, videoInfoResp);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Context mContext;
    private TextView mRewardsToSomeoneTV;
    private String mUsername;
    private TextView mRewardsMoneyET;
    private TextView mOtherMoneyTV;
    private TextView mMoneyMaxLimitTV;
    /**
     * Toast text for amounts above 2000; starts as a resource string and is replaced by the
     * site-config text in refreshText.
     */
    private String maxMoneyLimitModel;
    private TextView mRewardsTV;

    private CommunityVideoInfoResp mVideoInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        maxMoneyLimitModel = mContext.getString(R.string.rewards_max_limit_hint);
        Bundle bundle = getArguments();
        mVideoInfo = bundle == null ? null : (CommunityVideoInfoResp) bundle.getParcelable(EXTRA_VIDEO_INFO);
        // An empty username keeps the span ranges below valid when no video was passed.
        mUsername = mVideoInfo == null ? "" : mVideoInfo.getUsername();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, R.style.ReportDialog);
        Window window = dialog.getWindow();
        ViewGroup viewGroup = null;
        if (window != null) {
            viewGroup = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.translationDialogAnim;
        }
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_sv_rewards, viewGroup, false);
        initView(rootView);
        refreshText();
        dialog.setContentView(rootView);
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
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = DensityUtil.dip2px(mContext, 250);
        // The dialog is fixed at 250 by 285 dp, lifted 30dp above center, with a heavier dim than
        // the report dialog.
        layoutParams.height = DensityUtil.dip2px(mContext, 285);
        layoutParams.y = -DensityUtil.dip2px(mContext, 30);
        layoutParams.dimAmount = 0.57f;
        window.setAttributes(layoutParams);
    }

    private void initView(View rootView) {
        ImageView closeIV = rootView.findViewById(R.id.iv_close);
        closeIV.setOnClickListener(view -> {
            dismiss();
        });

        mRewardsToSomeoneTV = rootView.findViewById(R.id.tv_rewards_someone);
        // The bold span starts at index 4 and runs for the username's length; for username "Lee"
        // it covers indexes 4 to 7.
        String rewardsHint = ResourceUtils.getString(mContext, R.string.rewards_to_someone, mUsername);
        SpannableString spannableString = new SpannableString(rewardsHint);
        if (spannableString.length() > 4) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    4, mUsername.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mRewardsToSomeoneTV.setText(spannableString);

        mRewardsMoneyET = rootView.findViewById(R.id.et_reward_money);
        // The amount field stays non-focusable until the other-money click below enables it and
        // requests focus.
        mRewardsMoneyET.setFocusable(false);
        mRewardsMoneyET.setFocusableInTouchMode(false);

        mOtherMoneyTV = rootView.findViewById(R.id.tv_other_money);
        mOtherMoneyTV.setOnClickListener(view -> {
            mOtherMoneyTV.setVisibility(View.GONE);
            mMoneyMaxLimitTV.setVisibility(View.VISIBLE);

            mRewardsMoneyET.setFocusable(true);
            mRewardsMoneyET.setFocusableInTouchMode(true);
            mRewardsMoneyET.requestFocus();
        });

        mMoneyMaxLimitTV = rootView.findViewById(R.id.tv_money_limit_hint);

        mRewardsTV = rootView.findViewById(R.id.tv_rewards);
        mRewardsTV.setOnClickListener(view -> {
            if (mVideoInfo == null) return;
            float rewardsMoney;
            try {
                // Empty or non-numeric input throws NumberFormatException here, and the click then
                // does nothing.
                rewardsMoney = Float.parseFloat(mRewardsMoneyET.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // 2000 itself passes; 2000.5 shows the limit toast and stops.
            if (rewardsMoney > 2000) {
                Toast.makeText(mContext, maxMoneyLimitModel, Toast.LENGTH_SHORT).show();
                return;
            }
            // The float is concatenated directly, so an input of 5 appears as amount=5.0 in the
            // URL.
            String rewardsUrl = API.getInstance().getBaseUrl() +
                    "/include/ajax.php?service=circle&action=reward&amount=" +
                    rewardsMoney + "&app=1&&aid=" + mVideoInfo.getId();
            LoadActivity.open(getActivity(), rewardsUrl);
            dismiss();
        });
    }

    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(mContext);
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (configResp == null) return;
        // The site text is used as a format with the username; the new SpannableString replaces
        // the bold version from initView and instead colors the same range gray.
        String rewardsHint = String.format(configResp.getTextRewardsToSomeone(), mUsername);
        SpannableString spannableString = new SpannableString(rewardsHint);
        if (spannableString.length() > 4) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8D8E91")),
                    4, mUsername.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mRewardsToSomeoneTV.setText(spannableString);
        mOtherMoneyTV.setText(configResp.getTextOtherMoneyRewards());
        // Updating the template makes later over-limit toasts use the site-config text.
        maxMoneyLimitModel = configResp.getTextMaxRewardsLimit();
        mMoneyMaxLimitTV.setText(configResp.getTextMaxRewardsLimit());
        mRewardsTV.setText(configResp.getTextRewards());
    }
}
