/*
 * Shows a screen that lists friends for the user id passed in and lets the user search for others
 * by text; tapping an entry in either list opens SendFriendDialogFragment to send that person's
 * card. Callers start it through open(), which puts the id, name and relative position into the
 * intent, and onCreate reads them back. onCreate builds the views before it loads the friend list
 * and applies the multi-language labels, because both of those steps write into views. A handler
 * registered with KumanMsgKit closes the screen when message 17 arrives, and onDestroy clears that
 * handler and unregisters it.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.resp.ChatFriendInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.ChatFriendInfo;
import cn.calsaza.uikit.ui.chat.adapter.FriendAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendActivity extends BaseActivity {

    private static final String TAG = RecommendFriendActivity.class.getSimpleName();
    /**
     * Intent keys shared by open() and onCreate; a mismatch would leave the fields at their
     * defaults.
     */
    public static final String EXTRA_CURRENT_ID = "RecommendFriendActivity.currentId";
    public static final String EXTRA_CURRENT_NAME = "RecommendFriendActivity.currentName";
    public static final String EXTRA_RELATIVE_POSITION = "RecommendFriendActivity.relativePosition";

    /**
     * Static, so each onCreate replaces it, and onDestroy acts on whichever instance the field
     * holds at that moment.
     */
    private static RecommendFriendHandler mHandler;
    /**
     * Application context, used only to build layout managers and adapters.
     */
    private Context mContext;
    private TextView mTitleTV;
    private TextView mSearchTV;
    private EditText mSearchFriendET;
    private RecyclerView mFriendRecycler;
    private FriendAdapter mFriendAdapter;
    private FrameLayout mSearchFriendLayout;
    private RecyclerView mSearchFriendRecycler;
    private FriendAdapter mSearchFriendAdapter;
    private TextView mNoDataTV;

    private String mCurrentUserId;
    private String mCurrentUserName;
    /**
     * Not used here; it is passed unchanged to the dialog and from there to sendFriendCard.
     */
    private int mRelativePosition;

    private ChatClientFactory chatClientFactory = new ChatClientFactory();
    
    /**
     * Does nothing when the caller is null or already destroyed, so no activity is started from a
     * dead context.
     */
    public static void open(final Activity context, String currentId, String currentName, int relativePosition) {
        if(context == null || context.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(context, RecommendFriendActivity.class);
        intent.putExtra(EXTRA_CURRENT_ID, currentId);
        intent.putExtra(EXTRA_CURRENT_NAME, currentName);
        intent.putExtra(EXTRA_RELATIVE_POSITION, relativePosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_friend_card);
        mContext = this.getApplicationContext();
        // Bound to the main looper, so handleMessage, and the finish() it calls, run on the UI
        // thread.
        mHandler = new RecommendFriendHandler(Looper.getMainLooper(), this);
        KumanMsgKit.addEventHandler(mHandler);
        Intent intent = getIntent();
        // A null intent gives "" and 0; a present intent without the extra gives null for the
        // strings and 0 for the position.
        mCurrentUserId = intent == null ? "" : intent.getStringExtra(EXTRA_CURRENT_ID);
        mCurrentUserName = intent == null ? "" : intent.getStringExtra(EXTRA_CURRENT_NAME);
        mRelativePosition =  intent == null ? 0 : intent.getIntExtra(EXTRA_RELATIVE_POSITION, 0);
        initView();
        initData();
        refreshText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages before unregistering, so no pending message can reach finish()
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        KumanMsgKit.removeEventHandler(mHandler);
    }
    
    @Override
    protected void initData() {
        // Fetches friends for mCurrentUserId, converts each response into a ChatFriendInfo with
        // its id, name and avatar, and passes the result to the main adapter; onFail changes
        // nothing, so the list keeps what it showed before.
        chatClientFactory.getFriendsList(mCurrentUserId, new HNCallback<List<ChatFriendInfoResp>, HNError>() {
            @Override
            public void onSuccess(List<ChatFriendInfoResp> data) {
                List<ChatFriendInfo> friendList = new ArrayList<>();
                for(ChatFriendInfoResp infoResp : data) {
                    friendList.add(new ChatFriendInfo(infoResp.getUserId(), infoResp.getName(), infoResp.getAvatar()));
                }
                mFriendAdapter.refresh(friendList);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void initView() {
        FrameLayout layoutRoot = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height pushes the content below the status bar.
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);
        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(view -> finish());

        mTitleTV = findViewById(R.id.tv_title);

        //搜索框
        mSearchFriendET = findViewById(R.id.et_search);
        mSearchFriendET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())) {
                    mSearchFriendLayout.setVisibility(View.GONE);
                }
            }
        });
        mSearchTV = findViewById(R.id.tv_search);
        // Searches only run on this tap, and only for non-empty text: "" is ignored, "abc" calls
        // showSearchResult("abc").
        mSearchTV.setOnClickListener(v -> {
            String searchContent = mSearchFriendET.getText().toString();
            if(!TextUtils.isEmpty(searchContent)) {
                showSearchResult(searchContent);
            }
        });

        //列表
        mFriendRecycler = findViewById(R.id.recycler_friend);
        mFriendRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mFriendAdapter = new FriendAdapter(mContext);
        mFriendRecycler.setAdapter(mFriendAdapter);
        // Both lists open the same dialog, carrying the same name and relative position; only the
        // tapped friend differs.
        mFriendAdapter.setOnClickItemListener(info -> {
            SendFriendDialogFragment.newInstance(info, mCurrentUserName, mRelativePosition)
                    .show(getSupportFragmentManager(), "SendFriendDialogFragment");
        });
        
        // Overlay over the main list; it stays hidden until a search returns.
        mSearchFriendLayout = findViewById(R.id.layout_search_friend);
        mSearchFriendRecycler = findViewById(R.id.recycler_search_friend);
        mSearchFriendRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mSearchFriendAdapter = new FriendAdapter(mContext);
        mSearchFriendRecycler.setAdapter(mSearchFriendAdapter);
        mSearchFriendAdapter.setOnClickItemListener(info -> {
            SendFriendDialogFragment.newInstance(info, mCurrentUserName, mRelativePosition)
                    .show(getSupportFragmentManager(), "SendFriendDialogFragment");
        });
        
        mNoDataTV = findViewById(R.id.tv_no_data);

    }

    /**
     * Parses the multi-language JSON with Gson and applies the site-config strings; if parsing
     * yields null or no site config, the layout's own texts remain.
     */
    public void refreshText() {
        String json = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp text = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (text == null) {
            return;
        }
        mNoDataTV.setText(text.getTextNoData());
        mTitleTV.setText(text.getTextRecommendFriend());
        mSearchTV.setText(text.getTextSearch());
        mSearchFriendET.setHint(text.getTextSearchFriend());
    }

    /**
     * Both outcomes reveal the overlay. A failure shows the no-data text and hides the results
     * list. A success hides the no-data text even when the list is empty, so an empty result shows
     * an empty list.
     */
    private void showSearchResult(String searchContent) {
        chatClientFactory.searchFriend(searchContent, new HNCallback<List<ChatFriendInfoResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                mSearchFriendLayout.setVisibility(View.VISIBLE);
                mNoDataTV.setVisibility(View.VISIBLE);
                mSearchFriendRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<ChatFriendInfoResp> data) {
                mSearchFriendLayout.setVisibility(View.VISIBLE);
                mNoDataTV.setVisibility(View.GONE);
                mSearchFriendRecycler.setVisibility(View.VISIBLE);
                List<ChatFriendInfo> friendList = new ArrayList<>();
                for(ChatFriendInfoResp infoResp : data) {
                    friendList.add(new ChatFriendInfo(infoResp.getUserId(), infoResp.getName(), infoResp.getAvatar()));
                }
                mSearchFriendAdapter.refresh(friendList);
            }
        });
    }

    /**
     * Delivers messages to the activity as ref; it is created in onCreate and added to
     * KumanMsgKit's event handlers.
     */
    private static class RecommendFriendHandler extends HNWeakHandler<RecommendFriendActivity> {

        public RecommendFriendHandler(Looper looper, RecommendFriendActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(RecommendFriendActivity ref, Message msg) {
            // Only what == 17 is handled; every other message is ignored.
            switch (msg.what) {
                // friend card sent
                case 17:
                    ref.finish();
                    break;
            }
        }
    }
}
