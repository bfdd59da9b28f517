/*
 * Beauty-level panel holding a seek bar and a percent label. Every progress change posts an
 * EventOnSelectBeauty with the new value on the default EventBus and rewrites the label.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectBeauty;
import cn.calsaza.uikit.R;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 美颜弹出
 */
public class SVBeautyView extends LinearLayout {

    /**
     * Starting value used for the bar and label during construction. It is 0 unless subclass or
     * field code changes it before then.
     */
    private int mBeauty = 0;
    private TextView mBeautyPercentTV;
    private SeekBar mBeautyBar;

    private Context mContext;

    public SVBeautyView(Context context) {
        this(context, null);
    }

    public SVBeautyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVBeautyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * This only stores the value. The bar and label were already set from mBeauty in the
     * constructor, so this call does not update them.
     */
    public void setBeauty(int mBeauty) {
        this.mBeauty = mBeauty;
    }

    private void initView( ) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_beauty, this);

        mBeautyPercentTV = view.findViewById(R.id.tv_beauty_percent);
        // The percent text is formatted from a string resource with the number as its argument.
        mBeautyPercentTV.setText(ResourceUtils.getString(mContext, R.string.number_percent, mBeauty));
        mBeautyBar = view.findViewById(R.id.sb_beauty);
        mBeautyBar.setProgress(mBeauty);
        // The listener is attached after setProgress, so the initial progress does not post an
        // event.
        mBeautyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The event is posted for every change, whether from the user or from code,
                // because fromUser is not checked.
                EventBus.getDefault().post(new EventOnSelectBeauty(progress));
                mBeautyPercentTV.setText(ResourceUtils.getString(mContext, R.string.number_percent, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
