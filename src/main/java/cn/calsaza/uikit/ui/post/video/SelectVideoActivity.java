/*
 * Shows the device's videos in a three-column grid and returns the one the user taps to the
 * caller. open starts it for a result with CODE_SELECT_VIDEO; onCreate registers for events,
 * builds the views, sets the localized heading and starts RequestAlbumService, whose list reaches
 * onRequestVideoSuccess on the main thread and fills the adapter. Tapping an item finishes with
 * RESULT_OK and the Album under EXTRA_VIDEO; the back button finishes without setting a result, so
 * the caller gets RESULT_CANCELED.
 */
package cn.calsaza.uikit.ui.post.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnRequestVideoSuccess;
import cn.calsaza.uikit.model.Album;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVideoActivity extends BaseActivity {
    private final String TAG = SelectVideoActivity.class.getSimpleName();
    /**
     * Request code the caller matches in onActivityResult to recognise this screen's answer.
     */
    public static final int CODE_SELECT_VIDEO = 109;
    public static final String EXTRA_VIDEO = "cn.calsaza.nativeui.post.video.selectVideo";
    private Context mContext;
    private TextView mSelectVideoTextTV;
    private RecyclerView mVideoRecycler;
    private VideoAdapter mVideoAdapter;

    /**
     * 打开当前activity
     * @param activity Activity
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SelectVideoActivity.class);
        activity.startActivityForResult(intent, CODE_SELECT_VIDEO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the service is started below means a subscriber is already in place
        // when the list event is posted.
        EventBus.getDefault().register(this);
        mContext = this;
        setContentView(R.layout.activity_select_video);
        initView();
        refreshText();
        RequestAlbumService.startRequestVideo(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding and calling into a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化界面
     */
    private void initView(){
        LinearLayout mRootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below it.
        mRootLayout.setPadding(0, super.getStatusBarHeight(), 0,0);

        mSelectVideoTextTV = findViewById(R.id.tv_text_select_video);

        ImageView mBackIV = findViewById(R.id.iv_back);
        mBackIV.setOnClickListener(v -> finish());

        mVideoRecycler = findViewById(R.id.recycler_video);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mVideoRecycler.setLayoutManager(gridLayoutManager);

        mVideoAdapter = new VideoAdapter(mContext);
        mVideoRecycler.setAdapter(mVideoAdapter);

        mVideoAdapter.setOnSelectListener((parent, position, object) -> {
            Intent data = new Intent();
            Bundle extras = new Bundle();
            // The tapped Album goes in as a Parcelable so the caller can read it back under
            // EXTRA_VIDEO.
            extras.putParcelable(EXTRA_VIDEO, object);
            data.putExtras(extras);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * 设置页面文案
     */
    private void refreshText(){
        String textJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());

        MultiLanguageTextResp textResp = new Gson().fromJson(textJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = textResp == null ? null : textResp.getSiteConfig();
        // With no parsed response or no site config the layout's own heading stays; a null
        // choose-video text is shown as empty.
        if(siteConfig ==null){
            return;
        }

        mSelectVideoTextTV.setText(siteConfig.getTextChooseVideo() == null ? "" : siteConfig.getTextChooseVideo());
    }

    /**
     * 请求视频列表成功
     * @param event EventOnRequestVideoSuccess
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoSuccess(EventOnRequestVideoSuccess event){
        List<Album> videos = event.getVideoList();
        // Both branches pass the full list to refresh; the check only creates and attaches an
        // adapter when none exists yet.
        if(mVideoAdapter == null){
            mVideoAdapter = new VideoAdapter(mContext);
            mVideoRecycler.setAdapter(mVideoAdapter);

            mVideoAdapter.refresh(videos);
        } else {
            mVideoAdapter.refresh(videos);
        }
    }

}
