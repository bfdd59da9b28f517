/*
 * Shows the replies under one video comment in a bottom dialog, pages them in from the community
 * client, and lets the user post replies and toggle likes. onCreate reads the arguments and
 * default text templates, then onCreateDialog builds the views, starts the first page request and
 * applies localized templates. Each page response is flattened so every comment is followed by its
 * nested replies before it reaches the adapter. The adapter reports clicks through one listener
 * that either picks a reply target or asks for a like toggle, and the chosen target is held in
 * fields until the next send succeeds or fails. Sending and liking both check for a logged-in user
 * first and open the login page otherwise.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.CommunityClientFactory;
import cn.calsaza.nativeui.server.resp.CommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.CommunityVideoCommentUser;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PageCommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.callback.SVOperateCallback;
import cn.calsaza.uikit.common.callback.SVResult;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.friendcircle.adapter.ReplyAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Create it through newInstance so the reply count, parent comment id and username reach onCreate
 * in the arguments bundle; without them the three fall back to 0 and empty strings.
 */
public class SVReplyDialogFragment extends DialogFragment {
    private final String TAG = SVReplyDialogFragment.class.getSimpleName();
    private static final String EXTRA_TOTAL_REPLY_COUNT = "SVReplyDialogFragment.totalReplyCount";
    private static final String EXTRA_PARENT_COMMENT_ID = "SVReplyDialogFragment.commentId";
    private static final String EXTRA_PARENT_COMMENT_USERNAME = "SVReplyDialogFragment.commentUsername";
    private Context mContext;
    private RecyclerView mReplyRecycler;
    private TextView mReplyET;
    private ReplyAdapter mReplyAdapter;
    private SmartRefreshLayout mLoadLayout;
    private TextView mTitleTV;
    /**
     * Format templates for the title and the input hint, set from string resources in onCreate and
     * possibly replaced by site-config text in refreshText.
     */
    private String mReplyTotalNumModel;
    private String mReplyToUserModel;
    private String mParentCommentId;
    private String mParentCommentUsername;
    private int mTotalReplyCount;
    private List<CommunityVideoCommentResp> mReplyList = new ArrayList<>();
    private CommunityClientFactory mCommunityClientFactory;
    /**
     * Id and author of the reply the user tapped; while the id is empty, sends go to the parent
     * comment. Both are cleared after every send result.
     */
    private String mSelectCommentId;
    private CommunityVideoCommentUser mSelectUser = null;

    /**
     * Page to request next; after a successful response it is the server's current page, advanced
     * by one when more pages remain.
     */
    private int mCurrentPage = 1;
    /**
     * True only when the last response showed pages beyond the current one; the load-more listener
     * does nothing while it is false.
     */
    private boolean isLoadMore = false;
    private final String LOGIN_URL = API.getInstance().getBaseUrl() + "/login.html";

    /**
     * Last visible window height seen by the layout listener, used to tell the keyboard opening
     * from closing.
     */
    private int usableHeightPrevious;
    private int usableHeightNow;

    public static SVReplyDialogFragment newInstance(int replyCount, String commentId, String commentUsername) {
        SVReplyDialogFragment dialogFragment = new SVReplyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TOTAL_REPLY_COUNT, replyCount);
        bundle.putString(EXTRA_PARENT_COMMENT_ID, commentId);
        bundle.putString(EXTRA_PARENT_COMMENT_USERNAME, commentUsername);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept here because onCreateDialog, the views and every network callback use this context.
        mContext = getActivity();
        mReplyTotalNumModel = getString(R.string.number_of_video_reply);
        mReplyToUserModel = mContext.getString(R.string.reply_someone);
        mCommunityClientFactory = new CommunityClientFactory();
        Bundle arguments = getArguments();
        // Missing arguments give a count of 0 and an empty id and username.
        mTotalReplyCount = arguments != null ? arguments.getInt(EXTRA_TOTAL_REPLY_COUNT, 0) : 0;
        mParentCommentId = arguments == null ? "" : arguments.getString(EXTRA_PARENT_COMMENT_ID, "");
        mParentCommentUsername = arguments != null ? arguments.getString(EXTRA_PARENT_COMMENT_USERNAME, "") : "";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, R.style.CommentBottomDialog);
        Window window = dialog.getWindow();
        ViewGroup container = null;
        if (null != window) {
            container = (ViewGroup) window.getDecorView();
            window.getAttributes().windowAnimations = R.style.translationDialogAnim;
        }
        // initView must run before loadPageReplies and refreshText, since the response callbacks
        // and refreshText both write to views it looks up.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_sv_reply, container, false);
        initView(view);
        loadPageReplies();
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
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fixed height of 460dp converted to pixels, anchored at the bottom and spanning the full
        // width.
        lp.height = DensityUtil.dip2px(mContext, 460f);
        window.setAttributes(lp);
    }

    private void initView(final View view) {
        // Read before the view is laid out, so this is normally 0 and the first layout pass takes
        // the grow branch, setting the idle background.
        usableHeightPrevious = view.getHeight();
        // 内容布局发生变化
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(() -> {
                // 获取当前根视图在屏幕上显示的大小
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                // A smaller visible height than last time means the keyboard opened, so the input
                // gets its active background; a larger one means it closed. Equal heights change
                // nothing.
                usableHeightNow = rect.bottom - rect.top;

                // 比较布局变化后的的高度和usableHeightPrevious
                if (usableHeightNow < usableHeightPrevious) {
                    // 如果变化前的高度更大，说明键盘弹出了
                    usableHeightPrevious = usableHeightNow;
                    mReplyET.setBackgroundResource(R.drawable.shape_sv_comment_input_bg);
                } else if (usableHeightNow > usableHeightPrevious) {
                    usableHeightPrevious = usableHeightNow;
                    mReplyET.setBackgroundResource(R.drawable.shape_sv_comment_bg);
                }
            });
        }

        ImageView backIV = view.findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> {
            dismiss();
        });
        mLoadLayout = view.findViewById(R.id.refreshLayout);
        mLoadLayout.setEnableAutoLoadMore(true);
        mLoadLayout.setOnLoadMoreListener(refreshLayout -> {
            // Skips the request when the last response reported no further page.
            if (!isLoadMore) {
                return;
            }
            mReplyRecycler.setVisibility(View.VISIBLE);
            loadPageReplies();
        });
        mTitleTV = view.findViewById(R.id.tv_title);
        mTitleTV.setText(String.format(mReplyTotalNumModel, mTotalReplyCount));
        ImageView closeIV = view.findViewById(R.id.iv_close);
        closeIV.setOnClickListener(v -> {
            dismiss();
        });

        mReplyET = view.findViewById(R.id.et_reply);
        mReplyET.setHint(String.format(mReplyToUserModel, mParentCommentUsername));
        // Returning false lets the touch continue to the view's own handling after focus is forced
        // on.
        mReplyET.setOnTouchListener((v, event) -> {
            mReplyET.requestFocus();
            mReplyET.setFocusable(true);
            mReplyET.setFocusableInTouchMode(true);
            return false;
        });
        mReplyET.setImeOptions(301989892);
        mReplyET.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // 点击输入框中软键盘的发送按钮
            if (EditorInfo.IME_ACTION_SEND == actionId) {
                String content = mReplyET.getText().toString();
                // Empty text is ignored and the keyboard stays open.
                if (TextUtils.isEmpty(content)) {
                    return false;
                }
                // The input is cleared before the request; sendReply puts the text back if it
                // fails.
                mReplyET.setText("");
                KeyboardHelper.closeSoftKeyboard(mReplyET);
                // A tapped reply's id takes priority; otherwise the reply goes to the parent
                // comment.
                if (TextUtils.isEmpty(mSelectCommentId)) {
                    sendReply(mParentCommentId, content);
                } else {
                    sendReply(mSelectCommentId, content);
                }
            }
            return false;
        });

        mReplyRecycler = view.findViewById(R.id.recycler_reply);
        mReplyRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        //配置分割线
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 23f));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 4f));
        endPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .edgePaint(endPaint)
                .showLastDivider(true)
                .build();
        mReplyRecycler.addItemDecoration(itemDecoration);
        mReplyAdapter = new ReplyAdapter(mContext);
        mReplyRecycler.setAdapter(mReplyAdapter);
        // Starts the adapter with the empty list; data arrives later through load.
        mReplyAdapter.refresh(mReplyList);
        mReplyAdapter.setListener((position, type, data) -> {
            // Type 1 picks a reply as the target of the next send and shows its author in the
            // hint, using an empty name when the user or username is null. Type 2 carries a like
            // toggle request together with its callback.
            switch (type) {
                case 1: {
                    CommunityVideoCommentResp comment = (CommunityVideoCommentResp) data;
                    CommunityVideoCommentUser commentUser = comment.getCommentUser();
                    mSelectCommentId = comment.getId();
                    mSelectUser = commentUser;
                    String username = commentUser == null || commentUser.getUsername() == null ? "" :
                            commentUser.getUsername();
                    mReplyET.setHint(String.format(mReplyToUserModel, username));
                    break;
                }
                case 2: {
                    SVResult<CommunityVideoCommentResp> result = (SVResult<CommunityVideoCommentResp>) data;
                    upComment(result);
                    break;
                }
            }
        });
    }

    private void openDetailPage(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        LoadActivity.openFromFragment(this, linkUrl);
    }

    private void upComment(SVResult<CommunityVideoCommentResp> data) {
        // Without user info the login page opens instead of sending the toggle.
        if (null == AccountUtils.getHNUserInfo()) {
            openDetailPage(LOGIN_URL);
            return;
        }
        CommunityVideoCommentResp comment = data.getData();
        if (null == comment) {
            return;
        }
        String commentId = comment.getId();
        boolean up = comment.isUp();
        SVOperateCallback callback = data.getCallback();
        // Requests the opposite of the current like state; the local state changes only on
        // success.
        mCommunityClientFactory.upOrNotComment(commentId, !up, new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String errorDesc) {
                comment.setUp(!up);
                // Example: a count of "5" that was not liked becomes liked with "6"; unliking from
                // "5" gives "4". An empty count starts from 0.
                int upCount = TextUtils.isEmpty(comment.getUpCount()) ? 0 : Integer.parseInt(comment.getUpCount());
                if (comment.isUp()) {
                    upCount += 1;
                } else {
                    upCount -= 1;
                }
                comment.setUpCount(String.valueOf(upCount));
                if (null != callback) {
                    callback.onSuccess(comment);
                }
            }

            @Override
            public void onFail(HNError error) {
                // A null error shows an empty toast; the caller's callback, if any, is told of the
                // failure.
                String errorDesc = error == null ? "" : error.msg();
                Toast.makeText(mContext, errorDesc, Toast.LENGTH_SHORT).show();
                if (null != callback) {
                    callback.onFail();
                }
            }
        });
    }

    private void sendReply(String parentCommentId, String content) {
        if (null == AccountUtils.getHNUserInfo()) {
            openDetailPage(LOGIN_URL);
            return;
        }
        // Both outcomes drop the chosen reply target, so the next send goes to the parent comment
        // unless another reply is tapped.
        mCommunityClientFactory.sendCommentReply(parentCommentId, content, new HNCallback<CommunityVideoCommentResp, HNError>() {
            @Override
            public void onSuccess(CommunityVideoCommentResp commentResp) {
                mReplyET.setFocusable(false);
                // The new reply is tagged with the tapped user, or null when replying to the
                // parent, before the selection is cleared.
                commentResp.setReplyUser(mSelectUser);
                mSelectUser = null;
                mSelectCommentId = "";
                mReplyAdapter.insertReply(commentResp);
                mReplyRecycler.scrollToPosition(0);
            }

            @Override
            public void onFail(HNError error) {
                mReplyET.setFocusable(false);
                mSelectUser = null;
                mSelectCommentId = "";
                Logger.i(TAG + ", sendVideoComment failed");
                // Restores the text that was cleared before sending.
                mReplyET.setText(content);
                String errorDesc = error == null ? "" : error.msg();
                Toast.makeText(mContext, errorDesc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadPageReplies() {
        // Requests page mCurrentPage of replies under the parent comment; the same call serves the
        // first load and each load-more.
        mCommunityClientFactory.getAllReplyList(mParentCommentId, mCurrentPage, new HNCallback<PageCommunityVideoCommentResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                doLoadVideoFail();
            }

            @Override
            public void onSuccess(PageCommunityVideoCommentResp resp) {
                doLoadMoreSuccess(resp);
            }
        });
    }
    private void doLoadVideoFail() {
        // A failure resets the title count to 0; on page 1 the list goes through the refresh path
        // with nothing, otherwise the load-more path ignores the empty list.
        mTitleTV.setText(String.format(mReplyTotalNumModel, 0));
        mLoadLayout.finishLoadMore();
        if (mCurrentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageCommunityVideoCommentResp data) {
        // Ends the load-more spinner even when the response is null.
        mLoadLayout.finishLoadMore();
        if (null == data) {
            return;
        }

        PageInfoResp pageInfo = data.getPageInfo();
        // Example: a response for page 1 of 3 sets isLoadMore and moves mCurrentPage to 2; page 3
        // of 3 disables load-more and leaves it at 3. Without page info the flag is false and
        // load-more is turned off.
        mCurrentPage = pageInfo == null ? mCurrentPage : pageInfo.getCurrentPage();
        isLoadMore = null != pageInfo && mCurrentPage < pageInfo.getTotalPage();
        if (null != pageInfo) {
            // The title shows the server's total count rather than the size of the list.
            mTitleTV.setText(String.format(mReplyTotalNumModel, pageInfo.getTotalCountAll()));
        }
        if (isLoadMore) {
            mLoadLayout.setEnableLoadMore(true);
            mCurrentPage += 1;
        } else {
            mLoadLayout.setEnableLoadMore(false);
        }
        List<CommunityVideoCommentResp> list = data.getInfoList();
        // Successful pages always go through the append path, including the first one.
        load(false, list);
    }

    /**
     * Builds a flat list of each comment followed by its nested replies, adding the nested ones
     * only when their count is above 0. Example: two comments, the first with three nested
     * replies, give a list of five.
     */
    private void load(boolean isRefresh, List<CommunityVideoCommentResp> videoCommentRespList) {
        List<CommunityVideoCommentResp> list = new ArrayList<>();
        if (videoCommentRespList != null) {
            for (CommunityVideoCommentResp comment : videoCommentRespList) {
                list.add(comment);
                CommunityVideoCommentResp.LowerComment lowerComment = comment.getLowerComment();
                if (lowerComment != null && lowerComment.getCount() > 0) {
                    for (CommunityVideoCommentResp reply : lowerComment.getCommentReplyList()) {
                        list.add(reply);
                    }
                }
            }
        }
        if (isRefresh) {
            refreshReplyList(list);
        } else {
            loadMoreReplies(list);
        }
    }

    private void loadMoreReplies(List<CommunityVideoCommentResp> videoCommentRespList) {
        // Empty pages leave the adapter and the list visibility unchanged.
        if (null == videoCommentRespList || videoCommentRespList.isEmpty()) {
            return;
        }
        mReplyRecycler.setVisibility(View.VISIBLE);
        mReplyAdapter.loadMore(videoCommentRespList);
    }

    public void refreshReplyList(List<CommunityVideoCommentResp> videoCommentRespList) {
        // Within this class it is called only after a first-page failure with an empty list, so
        // the title goes to 0; a non-empty list would set the title to the flattened size, nested
        // replies included.
        if (null == videoCommentRespList || videoCommentRespList.isEmpty()) {
            mTitleTV.setText(String.format(mReplyTotalNumModel, 0));
            return;
        }
        mTitleTV.setText(String.format(mReplyTotalNumModel, videoCommentRespList.size()));
        mReplyAdapter.refresh(videoCommentRespList);
    }

    private void refreshText() {
        // Parses the stored multi-language JSON; each template is replaced only when the site
        // config supplies it, then the title, hint and adapter text are reapplied. A null config
        // leaves the resource templates in place. The title is reset here to the count passed in
        // the arguments.
        Gson gson = new Gson();
        String linkStr = MultiLanguageUtils.getMultiLanguageJson(mContext);
        MultiLanguageTextResp siteConfigResp = gson.fromJson(linkStr, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = siteConfigResp == null ? null : siteConfigResp.getSiteConfig();
        if (null == siteConfig) {
            return;
        }
        if (siteConfig.getTextReplySomeone() != null) {
            mReplyToUserModel = siteConfig.getTextReplySomeone();
        }
        if (siteConfig.getTextNumberOfReply() != null) {
            mReplyTotalNumModel = siteConfig.getTextNumberOfReply();
        }
        mTitleTV.setText(String.format(mReplyTotalNumModel, mTotalReplyCount));
        mReplyET.setHint(String.format(mReplyToUserModel, mParentCommentUsername));
        mReplyAdapter.refreshText(siteConfig);
    }
}
