/*
 * Home-page module that shows three dating texts, a horizontal row of user avatars and an optional
 * arrow that reports a "more" link to a registered listener. It extends HomeModuleLayout and
 * identifies itself with the module code "dating". Each constructor ends in initView, which
 * inflates the layout and attaches the avatar adapter. The three refresh methods can be called
 * independently and in any order. The click listener is read only at tap time, so it can be set
 * before or after refreshMore.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.DatingUserAvatar;
import cn.calsaza.uikit.ui.home.adapter.DatingAvatarAdapter;

import java.util.List;

/**
 * 心动动态
 */
public class DatingLayout extends HomeModuleLayout {

    private final String TAG = DatingLayout.class.getSimpleName();
    private Context mContext;

    private ImageView mNextIV;
    private TextView mDatingTextTV;
    private TextView mNearbyDynamicTextTV;
    private TextView mDatingAdsTextTV;
    private DatingAvatarAdapter mDatingAvatarAdapter;

    private OnClickDatingListener mListener;

    @Override
    public String moduleCode() {
        return "dating";
    }

    public DatingLayout(Context context) {
        this(context, null);
    }

    public DatingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here; mContext is assigned before initView uses it for
     * inflation and the adapter.
     */
    public DatingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dating, this);

        mNextIV = view.findViewById(R.id.iv_next);
        mDatingTextTV = view.findViewById(R.id.tv_text_dating);
        mNearbyDynamicTextTV = view.findViewById(R.id.tv_text_dating_dynamics);
        mDatingAdsTextTV = view.findViewById(R.id.tv_text_dating_ads);

        RecyclerView avatarRecycler = view.findViewById(R.id.recycler_avatar);
        // Avatars scroll horizontally, in normal (not reversed) order.
        avatarRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mDatingAvatarAdapter = new DatingAvatarAdapter(mContext);
        avatarRecycler.setAdapter(mDatingAvatarAdapter);
    }

    /**
     * 配置更多跳转链接
     *
     * @param link link
     */
    public void refreshMore(final String link) {
        // A null or empty link hides the arrow, so no "more" tap can reach the listener.
        if (TextUtils.isEmpty(link)) {
            mNextIV.setVisibility(GONE);
            return;
        }

        mNextIV.setVisibility(VISIBLE);
        // Each call replaces the arrow's click handler with one that captures this link; the
        // listener field is checked at tap time.
        mNextIV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickMore(link);
            }
        });
    }

    /**
     * 刷新文字
     *
     * @param datingText          title
     * @param nearbyDynamicText   动态
     * @param datingAdsText   描述
     */
    public void refreshText(String datingText, String nearbyDynamicText, String datingAdsText) {
        mDatingTextTV.setText(datingText);
        mNearbyDynamicTextTV.setText(nearbyDynamicText);
        mDatingAdsTextTV.setText(datingAdsText);
    }

    /**
     * 动态头像列表
     *
     * @param avatarList 头像列表
     */
    public void refreshUserAvatarList(List<DatingUserAvatar> avatarList) {
        // A null or empty list returns early, so the adapter keeps whatever avatars it last
        // showed.
        if (avatarList == null || avatarList.isEmpty()) {
            return;
        }
        mDatingAvatarAdapter.refresh(avatarList);
    }

    public interface OnClickDatingListener {
        void onClickMore(String link);
    }

    public void setOnClickDatingListener(OnClickDatingListener listener) {
        mListener = listener;
    }
}
