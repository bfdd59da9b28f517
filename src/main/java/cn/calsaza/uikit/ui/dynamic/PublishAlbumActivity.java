/*
 * Screen for writing a post made of an optional title plus photos or videos chosen on another
 * screen. The chosen list arrives as an intent extra and is handed to the adapter, which holds the
 * real album items. The publish button is enabled when there is a title or at least one album
 * item. On click, the post type is taken from the first item, each item's online URL is packed
 * into a JSON array, and the post is sent with the user's id. Label texts come from a
 * multi-language JSON config.
 */
package cn.calsaza.uikit.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.PublishAlbum;
import cn.calsaza.uikit.ui.friendcircle.AlbumSelectActivity;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.jzvd.JzvdStd;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PublishAlbumActivity extends BaseActivity {
  final String TAG = PublishAlbumActivity.class.getSimpleName();

  private EditText mTitleET;

  private TextView mPublishTextTV;
  private TextView mPublishDynamicTV;

  private PublishAlbumAdapter mPublishAlbumAdapter;

  /**
   * Only one of the two extras is used per intent: refreshAlbum prefers photos and falls back to
   * videos.
   */
  private static final String EXTRA_PHOTO = "PublishAlbumActivity.photo";
  private List<PublishAlbum> mPublishPhotoList;

  private static final String EXTRA_VIDEO = "PublishAlbumActivity.video";
  private List<PublishAlbum> mPublishVideoList;

  /**
   * Keys used in each JSON entry: album type 1 maps to KEY_VIDEO, any other type to KEY_IMAGE.
   */
  private final String KEY_IMAGE = "image";
  private final String KEY_VIDEO = "video";

  private Activity mActivity;

  public static void openWithPhoto(Context context, List<PublishAlbum> photoAlbumList) {
    Intent intent = new Intent(context, PublishAlbumActivity.class);
    // The cast requires the caller to pass an ArrayList; any other List implementation throws
    // ClassCastException here.
    intent.putParcelableArrayListExtra(EXTRA_PHOTO, (ArrayList<? extends Parcelable>) photoAlbumList);
    // REORDER_TO_FRONT brings a running instance forward, so a later selection reaches onNewIntent
    // instead of opening a second screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    context.startActivity(intent);
  }

  public static void openWithVideo(Context context, List<PublishAlbum> videoAlbumList) {
    Intent intent = new Intent(context, PublishAlbumActivity.class);
    intent.putParcelableArrayListExtra(EXTRA_VIDEO, (ArrayList<? extends Parcelable>) videoAlbumList);
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    context.startActivity(intent);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Both fields are replaced from the new intent; an extra that is absent becomes null, so a
    // photo-only intent also clears the stored video list.
    initData(intent);
    refreshAlbum();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mActivity = this;
    setContentView(R.layout.activity_publish_album);
    // The lists must be read before initView, because initView ends with refreshAlbum; refreshText
    // runs last because it writes into views that initView looks up.
    initData(getIntent());
    initView();
    refreshText();
  }

  private void initData(Intent intent) {
    mPublishPhotoList = intent.getParcelableArrayListExtra(EXTRA_PHOTO);
    mPublishVideoList = intent.getParcelableArrayListExtra(EXTRA_VIDEO);
  }

  private void initView() {
    LinearLayout rootLayout = findViewById(R.id.layout_root);
    int statusBarHeight = super.getStatusBarHeight();
    // Top padding equal to the status bar height keeps the content below the status bar.
    rootLayout.setPadding(0, statusBarHeight, 0, 0);

    mPublishTextTV = findViewById(R.id.tv_text_publish);

    ImageView backIV = findViewById(R.id.iv_back);
    backIV.setOnClickListener(view -> {
      // The adapter's albums are cleared before the screen closes.
      mPublishAlbumAdapter.clearAlbum();
      finish();
    });

    mTitleET = findViewById(R.id.et_title);
    mTitleET.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String title = s.toString();
        // The button is disabled only when the title is empty and the adapter holds no real album
        // item.
        if (TextUtils.isEmpty(title) && 0 == mPublishAlbumAdapter.getRealAlbumCount()) {
          mPublishDynamicTV.setEnabled(false);
        } else {
          mPublishDynamicTV.setEnabled(true);
        }
      }
    });

    mPublishDynamicTV = findViewById(R.id.tv_publish);
    mPublishDynamicTV.setOnClickListener(view -> {
      final String title = mTitleET.getText().toString();
      // The same empty check as the enable rule, repeated here so that a click with nothing to
      // send does nothing.
      if ((null == mPublishAlbumAdapter.getRealPublishAlbumList()
          || mPublishAlbumAdapter.getRealPublishAlbumList().isEmpty())
          && TextUtils.isEmpty(title)) {
        return;
      }

      HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
      if (null == hnUserInfo) {
        return;
      }

      // The stored user id is a string and must parse as an int; a non-numeric id throws
      // NumberFormatException.
      int userId = Integer.parseInt(hnUserInfo.getUserId());
      int postType = getDynamicType();
      // -1 means either nothing to send or a first album item whose type is neither 1 nor 2.
      if (-1 == postType) {
        return;
      }
      HNClientFactory hnClientFactory = new HNClientFactory();
      hnClientFactory.postDynamic(userId, title, postType, getAlbumJsonArray(), new HNCallback<Void, HNError>() {
        @Override
        public void onFail(HNError hnError) {
          Logger.i(TAG + ", postDynamic failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
          Toast.makeText(getApplicationContext(), "发表失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Void aVoid) {
          Toast.makeText(getApplicationContext(), "发表成功！", Toast.LENGTH_SHORT).show();
          finish();
        }
      });
    });

    RecyclerView recyclerPublishAlbum = findViewById(R.id.recycler_publish_album);
    // Four-column grid with 1dp white dividers drawn in both directions, including after the last
    // row and column.
    recyclerPublishAlbum.setLayoutManager(new GridLayoutManager(mActivity, 4));
    Paint dividerPaint = new Paint();
    int dividerHeight = DensityUtil.dip2px(mActivity, 1);
    dividerPaint.setStrokeWidth(dividerHeight);
    dividerPaint.setColor(ContextCompat.getColor(this, android.R.color.white));
    VerticalDividerItemDecoration verticalDecoration = new VerticalDividerItemDecoration.Builder(mActivity)
        .paint(dividerPaint)
        .showLastDivider(true)
        .build();
    HorizontalDividerItemDecoration horizontalDecoration = new HorizontalDividerItemDecoration.Builder(mActivity)
        .paint(dividerPaint)
        .verticalDivider(verticalDecoration)
        .showLastDivider(true)
        .build();
    recyclerPublishAlbum.addItemDecoration(horizontalDecoration);
    recyclerPublishAlbum.addItemDecoration(verticalDecoration);

    mPublishAlbumAdapter = new PublishAlbumAdapter(mActivity);
    // Re-applies the title/album enable rule whenever the adapter's albums change, since the text
    // watcher only fires on title edits.
    mPublishAlbumAdapter.setOnAlbumChangeListener(() -> {
      String title = mTitleET.getText().toString();
      if (TextUtils.isEmpty(title) && 0 == mPublishAlbumAdapter.getRealAlbumCount()) {
        mPublishDynamicTV.setEnabled(false);
      } else {
        mPublishDynamicTV.setEnabled(true);
      }
    });
    mPublishAlbumAdapter.setOnPlayVideoListener(videoUrl -> {
      JzvdStd.startFullscreenDirectly(mActivity,
        JzvdStd.class,
        videoUrl,
        "");
    });
    mPublishAlbumAdapter.setOnOpenAddAlbumPageListener((isSupportPhoto, isSupportVideo, freeAlbumNum) -> {
      // The picker receives the kinds of media still allowed and the number of free slots, both
      // supplied by the adapter.
      AlbumSelectActivity.openDating(PublishAlbumActivity.this, isSupportPhoto, isSupportVideo, freeAlbumNum);
    });
    recyclerPublishAlbum.setAdapter(mPublishAlbumAdapter);

    refreshAlbum();
  }

  public void refreshText() {
    String configJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
    // If the config JSON is null or empty, Gson returns null, and the early return then leaves the
    // layout's default texts in place.
    MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(configJson, MultiLanguageTextResp.class);
    TextSiteConfigResp textSiteConfigResp = null == multiLanguageTextResp ? null : multiLanguageTextResp.getSiteConfig();
    if (null == textSiteConfigResp) {
      return;
    }
    mPublishTextTV.setText(textSiteConfigResp.getTextPublish());
    mTitleET.setHint(textSiteConfigResp.getTextTypeTitle());
    mPublishDynamicTV.setText(textSiteConfigResp.getTextPublish());
  }

  private JsonArray getAlbumJsonArray() {
    JsonArray albumJsonArray = new JsonArray();
    // Only real album items are sent. For example, two items, one of type 1 and one of type 2,
    // give [{"video": url1}, {"image": url2}].
    if (null != mPublishAlbumAdapter.getRealPublishAlbumList() && !mPublishAlbumAdapter.getRealPublishAlbumList().isEmpty()) {
      for (PublishAlbum publishAlbum : mPublishAlbumAdapter.getRealPublishAlbumList()) {
        JsonObject albumJsonObject = new JsonObject();
        albumJsonObject.addProperty(1 == publishAlbum.getAlbum().getType() ? KEY_VIDEO : KEY_IMAGE,
            publishAlbum.getOnlineUrl());

        albumJsonArray.add(albumJsonObject);
      }
    }

    return albumJsonArray;
  }

  // Returns 3 for video, 2 for photos, 1 for text only, -1 if nothing to publish
  private int getDynamicType() {
    String title = mTitleET.getText().toString();
    if (TextUtils.isEmpty(title) && 0 == mPublishAlbumAdapter.getRealAlbumCount()) {
      return -1;
    }
    // The type comes from the first item only. For example, a first item of type 1 gives 3 even if
    // later items are photos. A first item of any other type falls through to -1, even when a
    // title is present.
    if (0 != mPublishAlbumAdapter.getRealAlbumCount()) {
      PublishAlbum publishAlbum = mPublishAlbumAdapter.getRealPublishAlbumList().get(0);
      if (1 == publishAlbum.getAlbum().getType()) {
        return 3;
      }
      if (2 == publishAlbum.getAlbum().getType()) {
        return 2;
      }
    } else if (!TextUtils.isEmpty(title)) {
      return 1;
    }
    return -1;
  }

  private void refreshAlbum() {
    // If an intent somehow carried both lists, the photos would be added and the videos ignored.
    if (null != mPublishPhotoList && !mPublishPhotoList.isEmpty()) {
      mPublishAlbumAdapter.addPhoto(mPublishPhotoList);
    } else if (null != mPublishVideoList && !mPublishVideoList.isEmpty()) {
      mPublishAlbumAdapter.addVideo(mPublishVideoList);
    }
  }
}
