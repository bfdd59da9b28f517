/*
 * Shows a MoreModuleLayout in a full-screen dropdown popup and passes module clicks and share
 * requests on to one listener that can be set at any time. init builds and wires the view once per
 * constructor. setData fills the layout, and show makes it visible before anchoring the popup.
 * Tapping the close icon or the layout hides the layout and dismisses the popup, so every show has
 * to make it visible again.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;

import java.util.List;

public class MoreModulePopupWindow extends PopupWindow {

    /**
     * Read at click time by the adapter built in init, so it can be set or replaced after
     * construction; while null, clicks are dropped.
     */
    private MoreModuleLayout.OnClickModuleListener listener;
    private MoreModuleLayout moreModuleLayout;

    public MoreModulePopupWindow(Context context) {
        super(context);
        init(context);
    }

    public MoreModulePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreModulePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_more_module_dropdown, null);
        setContentView(contentView);
        // Focus plus outside touch lets the back key and touches outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ResourceUtils.getDrawable(context, R.color.color_92000000));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        moreModuleLayout = contentView.findViewById(R.id.layout_more_module);
        // This one forwarding adapter stays registered, so setOnClickModuleListener never needs to
        // rewire the layout.
        moreModuleLayout.setOnClickModuleListener(new MoreModuleLayout.OnClickModuleListener() {
            @Override
            public void onClickModule(String name, String code, String url) {
                if (listener != null) listener.onClickModule(name, code, url);
            }

            @Override
            public void onOpenShare() {
                if (listener != null) listener.onOpenShare();
            }
        });
        // 关闭按钮与空白处：收起模块布局并关闭弹窗
        View.OnClickListener close = view -> {
            // Undone by show, which sets the layout back to VISIBLE before each display.
            moreModuleLayout.setVisibility(View.GONE);
            dismiss();
        };
        moreModuleLayout.setOnClickListener(close);
        moreModuleLayout.findViewById(R.id.iv_close).setOnClickListener(close);
    }

    public void setData(List<FuncResp> dataList) {
        // A null list keeps the modules already shown, while an empty list is still passed on to
        // refreshModule.
        if (dataList == null) return;
        moreModuleLayout.refreshModule(dataList);
    }

    public void show(View anchor, int xoff, int yoff) {
        moreModuleLayout.setVisibility(View.VISIBLE);
        // Opens below the anchor with CENTER_HORIZONTAL gravity, shifted by xoff and yoff.
        showAsDropDown(anchor, xoff, yoff, Gravity.CENTER_HORIZONTAL);
    }

    public void setOnClickModuleListener(MoreModuleLayout.OnClickModuleListener listener) {
        this.listener = listener;
    }
}
