/*
 * Shows channel names as a four-column grid in a dialog anchored to the bottom of the screen.
 * newInstance puts the names and an optional window height in the arguments, onCreate copies them
 * into fields, and onCreateDialog then builds the view and sizes the window from them. Tapping a
 * channel passes position, id and item to the optional listener and then dismisses the dialog. The
 * close icon and touches outside the dialog also dismiss it.
 */
package cn.calsaza.uikit.ui.news;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.ui.news.adapter.NewsChannelAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;

public class NewsChannelDialogFragment extends DialogFragment {
    private static final String EXTRA_CHANEL_LIST = "cn.calsaza.uikit.ui.news.NewsChannelDialogFragment.channelList";

    private static final String EXTRA_WINDOW_HEIGHT = "cn.calsaza.uikit.ui.news.NewsChannelDialogFragment.windowHeight";

    private Context mContext;
    /**
     * A value of 0, the default when the key is missing, means full height in setLocation.
     */
    private int windowHeight;
    /**
     * Refilled from the arguments in each onCreate; clearing first keeps a repeated onCreate from
     * doubling the entries.
     */
    private ArrayList<String> mChannelList = new ArrayList<>();

    private OnClickItemListener mListener;

    /**
     * A null names list is allowed; onCreate then leaves the channel list empty.
     */
    public static NewsChannelDialogFragment newInstance(int windowsHeight, ArrayList<String> names) {
        NewsChannelDialogFragment fragment = new NewsChannelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_WINDOW_HEIGHT, windowsHeight);
        bundle.putStringArrayList(EXTRA_CHANEL_LIST, names);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            windowHeight = arguments.getInt(EXTRA_WINDOW_HEIGHT, 0);
            ArrayList<String> names = arguments.getStringArrayList(EXTRA_CHANEL_LIST);
            mChannelList.clear();
            if (names != null) {
                mChannelList.addAll(names);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog_BottomIn);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup decorView = null;
        if (window != null) {
            decorView = (ViewGroup) window.getDecorView();
            window.getAttributes().windowAnimations = R.style.scaleTranslationDialogAnim;
        }
        // The decor view is passed only so the root's layout params resolve; attachToRoot is false
        // and setContentView attaches the view. It is null when there is no window.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_news_channel, decorView, false);
        initView(view);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Runs after setContentView so the bottom gravity and size apply to the window that holds
        // the content.
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, windowHeight 800 gives an 800 px tall window, while 0 gives MATCH_PARENT.
        params.height = windowHeight != 0 ? windowHeight : WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void initView(View view) {
        TextView titleTV = view.findViewById(R.id.tv_title);
        //初始化关闭按钮
        ImageView closeTV = view.findViewById(R.id.iv_close);
        closeTV.setOnClickListener(v -> dismiss());

        //频道列表
        RecyclerView channelRecycler = view.findViewById(R.id.recycler_channel);
        // Four columns, so ten channels fill three rows, the last holding two.
        channelRecycler.setLayoutManager(new GridLayoutManager(mContext, 4,
                RecyclerView.VERTICAL, false));

        // The grid gaps are white: 10dp for the vertical decoration and 15dp for the horizontal
        // one.
        Paint verticalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        verticalPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));

        Paint horizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontalPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        horizontalPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 15));

        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(verticalPaint)
                .showLastDivider(true)
                .build();
        HorizontalDividerItemDecoration horizontalDividerItemDecoration =
                new HorizontalDividerItemDecoration.Builder(mContext)
                        .paint(horizontalPaint)
                        .verticalDivider(verticalDividerItemDecoration)
                        .showLastDivider(true)
                        .build();
        // Both decorations are added; the horizontal one also holds a reference to the vertical
        // one.
        channelRecycler.addItemDecoration(verticalDividerItemDecoration);
        channelRecycler.addItemDecoration(horizontalDividerItemDecoration);

        NewsChannelAdapter channelAdapter = new NewsChannelAdapter(mContext);
        channelRecycler.setAdapter(channelAdapter);
        channelAdapter.refresh(mChannelList);

        // The outer listener is optional, and the dialog is dismissed after every tap whether or
        // not a listener is set.
        channelAdapter.setListener((position, id, item) -> {
            if (mListener != null) {
                mListener.onClickItem(position, id, item);
            }
            dismiss();
        });
    }

    /**
     * The listener is a plain field, not part of the arguments, so a recreated dialog has none
     * until it is set again.
     */
    public void setListener(OnClickItemListener listener) {
        mListener = listener;
    }
}
