/*
 * An activity shown as a confirmation dialog for deleting a video part. open starts it from a live
 * activity. onCreate inflates the layout, wires the two buttons, then sets their text from the
 * stored multi-language JSON. Delete posts EventOnDeleteVideoPart on the default EventBus and
 * closes; cancel, or a press outside the root layout, just closes. Every close goes through
 * finish, which applies the vertical slide transition.
 */
package cn.calsaza.uikit.ui.dynamic.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnDeleteVideoPart;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class DeletePartVideoActivity extends BaseActivity {

    public static void open(Activity activity) {
        // A null or destroyed caller is ignored, so nothing is started from a screen that is gone.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, DeletePartVideoActivity.class);
        activity.startActivity(intent);
    }

    // 根布局
    private RelativeLayout mRootLayout;
    // 提示语
    private TextView mTitleTV;
    // 删除
    private TextView mDeleteTV;
    // 取消
    private TextView mCancelTV;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_delete_part_video);
        initView();
        // refreshText must follow initView, since it writes into the text views that initView
        // looks up.
        refreshText();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked; raw coordinates are screen-based, like the global
        // visible rect of the root layout they are compared with.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            Rect dialogBounds = new Rect();
            mRootLayout.getGlobalVisibleRect(dialogBounds);
            // 如果点击的不是Dialog的区域
            if (!dialogBounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // The event still goes on to dispatch below after finish is called.
                finish();
            }
        }
        // Same order as the default dispatch: the window's views get the event first, then
        // onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, so these enter and exit animations replace the default
        // close transition.
        overridePendingTransition(R.anim.translate_vertical_in, R.anim.translate_vertical_out);
    }


    private void initView() {
        mRootLayout = getView(R.id.layout_root);
        // 提示语
        mTitleTV = getView(R.id.tv_title);
        // 删除
        mDeleteTV = getView(R.id.tv_delete);
        mDeleteTV.setOnClickListener(v -> {
            // This screen only reports the choice; whichever subscriber handles
            // EventOnDeleteVideoPart acts on it.
            EventBus.getDefault().post(new EventOnDeleteVideoPart());
            finish();
        });
        // 取消
        mCancelTV = getView(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> finish());
    }

    /**
     * 刷新多语言配置
     */
    public void refreshText() {
        // 多语言
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        // Gson returns null for null input, and the check below then returns early, leaving the
        // texts from the layout.
        MultiLanguageTextResp areaResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = areaResp == null ? null : areaResp.getSiteConfig();
        // If either the response or its site config is missing, all three views keep their layout
        // texts.
        if (textSiteConfig == null) {
            return;
        }
        // 提示语
        mTitleTV.setText(textSiteConfig.getTextConfirmDeleteLastVideoPart());
        // 删除
        mDeleteTV.setText(textSiteConfig.getTextDelete());
        // 取消
        mCancelTV.setText(textSiteConfig.getTextCancel());
    }
}
