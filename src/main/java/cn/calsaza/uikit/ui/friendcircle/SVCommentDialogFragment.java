/*
 * Shows a bottom-anchored dialog listing the comments of one video, loaded page by page, and lets
 * the user post a comment, reply to a comment and like or unlike one. newInstance stores the video
 * in the arguments, and onCreate reads it back along with the text templates. onCreateDialog then
 * builds the window, wires the views in initView, requests the first page and applies any
 * multi-language text overrides. Paging state (mCurrentPage, isLoadMore) is advanced only by
 * successful page responses. Reply state (isCommentSomeOne, selectComment, selectCommentPos) is
 * set by openReply and cleared by the reply callbacks, and it decides which endpoint the send key
 * uses.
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
import cn.calsaza.nativeui.server.resp.CommunityVideoInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PageCommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.callback.SVOperateCallback;
import cn.calsaza.uikit.common.callback.SVResult;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.friendcircle.adapter.CommentAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class SVCommentDialogFragment extends DialogFragment {

    private final String TAG = SVCommentDialogFragment.class.getSimpleName();

    /**
     * Next page to request; starts at 1, is replaced by the server's current page and is
     * incremented in doLoadMoreSuccess only while more pages remain.
     */
    private int mCurrentPage = 1;

    /**
     * Key under which newInstance stores the video and onCreate reads it back.
     */
    private static String EXTRA_VIDEO_INFO = "SVCommentDialogFragment.videoInfo";

    /**
     * Set only from a page response; while false the load-more listener ignores pull-ups.
     */
    private boolean isLoadMore = false;
    /**
     * True from openReply until a reply callback runs; while true the send action posts a reply to
     * selectComment instead of a comment on the video.
     */
    private boolean isCommentSomeOne = false;

    private Context mContext;

    private TextView mTitleTV;
    private TextView mCommentET;
    private RecyclerView mCommentRecycler;

    private CommentAdapter mCommentAdapter;

    private SmartRefreshLayout mLoadLayout;

    /**
     * Visible window heights compared on each layout pass to tell whether the soft keyboard opened
     * or closed.
     */
    private int usableHeightPrevious;
    private int usableHeightNow;

    private CommunityVideoInfoResp mVideoInfo;

    /**
     * Format template taking one count, used for the title; may be replaced in refreshText.
     */
    private String mNumberOfCommentModel;
    private String mReplyToUserModel;
    private String mSayYourOpinionsModel;
    /**
     * Comment being replied to and its adapter position; null and -1 when not replying.
     */
    private CommunityVideoCommentResp selectComment = null;
    private int selectCommentPos = -1;

    private CommunityClientFactory mCommunityClientFactory;

    /**
     * Opened in LoadActivity whenever an action needs a logged-in user and AccountUtils returns no
     * user info.
     */
    private final String LOGIN_URL = API.getInstance().getBaseUrl() + "/login.html";

    /**
     * Set by adapter actions 2 and 3 before openReply, and read when a reply succeeds.
     */
    private boolean isReplyLowerComment = false;

    /**
     * Passing the video through arguments lets it survive fragment recreation; initView and
     * loadPageComments call methods on mVideoInfo, so the fragment needs a non-null video from
     * here.
     */
    public static SVCommentDialogFragment newInstance(CommunityVideoInfoResp videoInfo) {
        SVCommentDialogFragment fragment = new SVCommentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_VIDEO_INFO, videoInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs before onCreateDialog, so the templates, client and video are ready when the views are
     * built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mNumberOfCommentModel = getString(R.string.number_of_video_comment);
        mReplyToUserModel = mContext.getString(R.string.reply_someone);
        mSayYourOpinionsModel = mContext.getString(R.string.say_your_opinion);
        mCommunityClientFactory = new CommunityClientFactory();

        Bundle mBundle = getArguments();
        mVideoInfo = (mBundle == null) ? null : (CommunityVideoInfoResp) mBundle.getParcelable(EXTRA_VIDEO_INFO);
    }

    /**
     * initView must come before loadPageComments and refreshText, since both write to views it
     * looks up. The decor view is passed only so inflation gets layout params, without attaching.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewGroup viewGroup = null;

        Dialog dialog = new Dialog(mContext, R.style.CommentBottomDialog);
        Window window = dialog.getWindow();
        if (window != null) {
            viewGroup = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams params = window.getAttributes();
            // Changes the attributes object in place; setLocation later pushes the attributes back
            // with setAttributes.
            params.windowAnimations = R.style.translationDialogAnim;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_sv_comment, viewGroup, false);
        initView(view);
        loadPageComments();
        refreshText();
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);
        return dialog;
    }

    /**
     * Pins the window to the bottom, full width, with a fixed height of 460dp converted to pixels;
     * does nothing when the dialog has no window.
     */
    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = DensityUtil.dip2px(mContext, 460);
        layoutParams.height = height;
        window.setAttributes(layoutParams);
    }

    private void initView(View view) {

        // The view is not laid out yet, so this is 0, and the first layout pass takes the
        // "keyboard closed" branch and sets the normal input background.
        usableHeightPrevious = view.getHeight();

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(() -> {

                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                view.getWindowVisibleDisplayFrame(r);

                // For example, a visible frame that shrinks from 2000 to 1200 px means the
                // keyboard opened, so the focused background is used; growing back to 2000
                // restores the normal one.
                usableHeightNow = r.bottom - r.top;

                if (usableHeightNow < usableHeightPrevious) {
                    //键盘弹出了, 更新可视高度
                    usableHeightPrevious = usableHeightNow;
                    mCommentET.setBackgroundResource(R.drawable.shape_sv_comment_input_bg);
                } else if (usableHeightNow > usableHeightPrevious) {
                    //键盘收起了
                    usableHeightPrevious = usableHeightNow;
                    mCommentET.setBackgroundResource(R.drawable.shape_sv_comment_bg);
                }
            });
        }

        mTitleTV = view.findViewById(R.id.tv_title);
        mTitleTV.setText(String.format(mNumberOfCommentModel, mVideoInfo.getCommentCount()));

        ImageView closeIV = view.findViewById(R.id.iv_close);
        closeIV.setOnClickListener(v -> dismiss());

        mLoadLayout = view.findViewById(R.id.refreshLayout);
        mLoadLayout.setEnableAutoLoadMore(true);//是否在滚动到底部时自动加载更多
        mLoadLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mLoadLayout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能

        // Calls loadPageComments, which requests mCurrentPage as already advanced by the last
        // successful response.
        mLoadLayout.setOnLoadMoreListener(refreshLayout -> {
            if (isLoadMore) {
                mCommentRecycler.setVisibility(View.VISIBLE);
                loadPageComments();
            }
        });

        mCommentET = view.findViewById(R.id.et_comment);
        // Restores the focusability that the send callbacks switch off; returning false lets the
        // field still handle the touch itself.
        mCommentET.setOnTouchListener((v, event) -> {
            mCommentET.requestFocus();
            mCommentET.setFocusable(true);
            mCommentET.setFocusableInTouchMode(true);
            return false;
        });

        // Keeps the keyboard from switching to fullscreen or extract mode and shows a send key.
        mCommentET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);
        mCommentET.setOnEditorActionListener((v, actionId, event) -> {
            // 4 is EditorInfo.IME_ACTION_SEND. Empty text is ignored, and the listener always
            // returns false, so the editor's default handling still runs.
            if (4 == actionId) {
                String commentContent = mCommentET.getText().toString();
                if (TextUtils.isEmpty(commentContent)) {
                    return false;
                }
                // Cleared and keyboard closed before the request, so the input is empty while the
                // callback is pending.
                mCommentET.setText("");
                // 用户点击了发送按钮，关闭输入法，发送内容
                KeyboardHelper.closeSoftKeyboard(mCommentET);
                if (isCommentSomeOne) {
                    // 回复评论
                    sendCommentSomeone(selectComment.getId(), commentContent, selectCommentPos);
                } else {
                    // 给视频发评论
                    sendComment(mVideoInfo.getId(), commentContent);
                }
            }
            return false;
        });

        mCommentRecycler = view.findViewById(R.id.recycler_comment);
        mCommentRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Both paints are transparent, so the divider acts as spacing: 25dp between items and 6dp
        // at the edges, including after the last item.
        Paint commentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        commentPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 25));
        commentPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 6));
        edgePaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(commentPaint)
                .edgePaint(edgePaint)
                .showLastDivider(true)
                .build();

        mCommentRecycler.addItemDecoration(dividerItemDecoration);
        mCommentAdapter = new CommentAdapter(mContext);
        mCommentRecycler.setAdapter(mCommentAdapter);

        // Action 1 opens a reply dialog with the reply count, comment id and username (empty if
        // absent). Action 4 toggles a like. Actions 2 and 3 start a reply and differ only in the
        // isReplyLowerComment flag.
        mCommentAdapter.setListener((position, action, data) -> {
            CommunityVideoCommentResp comment;
            switch (action) {
                case 1:
                    // 查看全部回复
                    comment = (CommunityVideoCommentResp) data;
                    SVReplyDialogFragment replyFragment = SVReplyDialogFragment.newInstance(comment.getLowerComment().getCount(),
                            comment.getId(), comment.getCommentUser() == null || comment.getCommentUser().getUsername() == null ? "" : comment.getCommentUser().getUsername());
                    replyFragment.show(SVCommentDialogFragment.this.getActivity().getSupportFragmentManager(), "");
                    break;
                case 4:
                    // 点赞
                    upComment((SVResult<CommunityVideoCommentResp>) data);
                    break;
                case 2:
                    // 回复评论
                    comment = (CommunityVideoCommentResp) data;
                    isReplyLowerComment = false;

                    openReply(position, comment);
                    break;
                case 3:
                    // 回复评论下的回复
                    comment = (CommunityVideoCommentResp) data;
                    isReplyLowerComment = true;

                    openReply(position, comment);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Empty URLs are ignored; otherwise the page opens through LoadActivity from this fragment.
     */
    private void openDetailPage(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        LoadActivity.openFromFragment(this, linkUrl);
    }

    /**
     * Sends the inverse of the comment's current like state; the local state and count change only
     * after the server succeeds, then the adapter's callback is told.
     */
    private void upComment(SVResult<CommunityVideoCommentResp> data) {
        if (AccountUtils.getHNUserInfo() == null) {
            // 未登录,需要跳转登录页面
            openDetailPage(LOGIN_URL);
            return;
        }
        // 请求服务器点赞或取消点赞
        CommunityVideoCommentResp comment = data.getData();
        if (comment == null) {
            return;
        }
        String upId = comment.getId();
        boolean isUp = comment.isUp();

        final SVOperateCallback callback = data.getCallback();
        mCommunityClientFactory.upOrNotComment(upId, !isUp, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                String msg = (error == null) ? "" : error.msg();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onSuccess(String resp) {
                comment.setUp(!isUp);

                // An empty count is read as 0; for example "7" becomes 8 after a like and 6 after
                // an unlike. A non-numeric count would throw from parseInt.
                int upCount = TextUtils.isEmpty(comment.getUpCount()) ? 0 : Integer.parseInt(comment.getUpCount());
                if (comment.isUp()) {
                    ++upCount;
                } else {
                    --upCount;
                }
                comment.setUpCount(String.valueOf(upCount));

                if (callback != null) {
                    callback.onSuccess(comment);
                }
            }
        });
    }

    /**
     * Focuses the input, shows the keyboard, sets a "reply to" hint from the author's username
     * (empty if missing) and records the target for the next send.
     */
    private void openReply(int position, CommunityVideoCommentResp comment) {
        CommunityVideoCommentUser danmuPic = comment.getCommentUser();
        comment.getLowerComment();

        //获取焦点
        mCommentET.requestFocus();
        mCommentET.setFocusable(true);
        mCommentET.setFocusableInTouchMode(true);
        //打开键盘
        KeyboardHelper.showSoftKeyboard(mCommentET);

        String userName = (danmuPic == null || danmuPic.getUsername() == null) ? "" : danmuPic.getUsername();
        mCommentET.setHint(String.format(mReplyToUserModel, userName));

        isCommentSomeOne = true;
        this.selectCommentPos = position;
        selectComment = comment;
    }

    /**
     * On both success and failure, resets the reply state and hint and turns off input
     * focusability, so the next send goes to the video unless openReply runs again.
     */
    private void sendCommentSomeone(String replyId, String comment, int position) {
        if (AccountUtils.getHNUserInfo() == null) {
            // 未登录,需要跳转登录页面
            openDetailPage(LOGIN_URL);
            return;
        }
        mCommunityClientFactory.sendCommentReply(replyId, comment, new HNCallback<CommunityVideoCommentResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                isCommentSomeOne = false;
                selectComment = null;
                selectCommentPos = -1;
                mCommentET.setHint(mSayYourOpinionsModel);
                mCommentET.setFocusable(false);
                String msg = (error == null) ? "" : error.msg();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                Logger.i(TAG + ", sendVideoComment failed");
            }

            @Override
            public void onSuccess(CommunityVideoCommentResp reply) {
                isCommentSomeOne = false;
                selectComment = null;
                selectCommentPos = -1;
                mCommentET.setHint(mSayYourOpinionsModel);

                mCommentET.setFocusable(false);

                if (!isReplyLowerComment) {
                    // Both branches add the reply under the top-level comment at the position
                    // recorded in openReply.
                    mCommentAdapter.refreshLowerComment(position, reply);
                } else {
                    mCommentAdapter.refreshLowerComment(position, reply);
                }
                // Here the title shows the adapter's item count, not a server total.
                mTitleTV.setText(String.format(mNumberOfCommentModel, mCommentAdapter.getItemCount()));

                Logger.i(TAG + ", reply=" + new Gson().toJson(reply));
            }
        });
    }

    /**
     * The new comment's lower replies are cleared before it is inserted, and the list scrolls to
     * position 0 so it is visible.
     */
    private void sendComment(String videoId, String comment) {
        if (AccountUtils.getHNUserInfo() == null) {
            // 未登录,需要跳转登录页面
            openDetailPage(LOGIN_URL);
            return;
        }
        mCommunityClientFactory.sendVideoComment(videoId, comment, new HNCallback<CommunityVideoCommentResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                String msg = (error == null) ? "" : error.msg();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                mCommentET.setFocusable(false);
                Logger.i(TAG + ", sendVideoComment failed");
            }

            @Override
            public void onSuccess(CommunityVideoCommentResp comment) {
                mCommentET.setFocusable(false);
                comment.setLowerComment(null);
                mCommentAdapter.insertComment(comment);
                mCommentRecycler.scrollToPosition(0);
            }
        });
    }

    /**
     * 加载评论
     */
    private void loadPageComments() {
        // Requests the page in mCurrentPage for this video; failures and successes go to separate
        // handlers, and only success changes the paging state.
        String id = mVideoInfo.getId();
        mCommunityClientFactory.getAllCommentList(id, mCurrentPage, new HNCallback<PageCommunityVideoCommentResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                doLoadVideoFail();
            }

            @Override
            public void onSuccess(PageCommunityVideoCommentResp replies) {
                doLoadMoreSuccess(replies);
            }
        });
    }

    /**
     * Sets the title to 0 and stops the load-more spinner. On page 1, refreshCommentList(null)
     * only rewrites the title; on later pages loadMoreComments(null) returns at once, so the list
     * is left as it was.
     */
    private void doLoadVideoFail() {
        mTitleTV.setText(String.format(mNumberOfCommentModel, 0));

        mLoadLayout.finishLoadMore();

        if (mCurrentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    /**
     * For example, a response with current page 1 of 3 sets isLoadMore and moves mCurrentPage to
     * 2. Page 3 of 3 disables load-more and leaves mCurrentPage at 3. A null response only stops
     * the spinner.
     */
    private void doLoadMoreSuccess(PageCommunityVideoCommentResp responses) {
        mLoadLayout.finishLoadMore();
        if (responses == null) {
            return;
        }

        PageInfoResp pageInfoResp = responses.getPageInfo();
        // Without page info, the page number is kept and isLoadMore becomes false, which turns
        // load-more off.
        mCurrentPage = (pageInfoResp == null) ? mCurrentPage : pageInfoResp.getCurrentPage();
        // 判断是否加载更多
        isLoadMore = (pageInfoResp != null) && (mCurrentPage < pageInfoResp.getTotalPage());

        if (pageInfoResp != null) {
            // The title takes the server's total count, not the number of comments loaded so far.
            mTitleTV.setText(String.format(mNumberOfCommentModel, pageInfoResp.getTotalCount()));
        }

        if (isLoadMore) {
            // 还有更多数据,设置加载更多可用否则禁用
            mLoadLayout.setEnableLoadMore(true);
            // 下一页
            ++mCurrentPage;
        } else {
            // 设置加载更多不可用
            mLoadLayout.setEnableLoadMore(false);
        }

        // Successful pages, including the first, are always appended rather than replacing the
        // list.
        load(false, responses.getInfoList());
    }

    /**
     * true replaces the list through refreshCommentList and false appends through
     * loadMoreComments; only doLoadVideoFail passes true.
     */
    private void load(boolean isFailed, List<CommunityVideoCommentResp> comments) {
        if (isFailed) {
            // 失败的话,刷新数据
            refreshCommentList(comments);
        } else {
            loadMoreComments(comments);
        }
    }

    private void loadMoreComments(List<CommunityVideoCommentResp> comments) {
        // Empty or null pages leave the list and its visibility unchanged.
        if (comments == null || comments.isEmpty()) {
            return;
        }
        mCommentRecycler.setVisibility(View.VISIBLE);
        mCommentAdapter.loadMore(comments);
    }

    /**
     * A non-empty list replaces the adapter data and sets the title to the list size; otherwise
     * only the title changes, to 0.
     */
    public void refreshCommentList(List<CommunityVideoCommentResp> comments) {
        if (comments != null && !comments.isEmpty()) {
            mTitleTV.setText(String.format(mNumberOfCommentModel, comments.size()));
            // 加载成功,并设置数据
            mCommentAdapter.refresh(comments);
        } else {
            mTitleTV.setText(String.format(mNumberOfCommentModel, 0));
        }
    }

    /**
     * Parses the stored multi-language JSON with Gson; if it yields no site config, the resource
     * strings from onCreate stay in use.
     */
    private void refreshText() {

        TextSiteConfigResp languageConfig;

        String multiLanguage = MultiLanguageUtils.getMultiLanguageJson(mContext);

        MultiLanguageTextResp resp = new Gson().fromJson(multiLanguage, MultiLanguageTextResp.class);
        languageConfig = (resp == null) ? null : resp.getSiteConfig();

        if (languageConfig == null) {
            return;
        }
        // The count and reply templates are replaced only when the config provides them. The
        // opinion hint is taken as given, even when null.
        if (languageConfig.getTextNumberOfComment() != null) {
            this.mNumberOfCommentModel = languageConfig.getTextNumberOfComment();
        }
        if (languageConfig.getTextReplySomeone() != null) {
            this.mReplyToUserModel = languageConfig.getTextReplySomeone();
        }
        this.mSayYourOpinionsModel = languageConfig.getTextSpeakYourOpinion();

        // Rewrites the title and hint with the new templates and passes the same config on to the
        // adapter for its own labels.
        mTitleTV.setText(String.format(mNumberOfCommentModel, mVideoInfo.getCommentCount()));
        mCommentET.setHint(languageConfig.getTextSpeakYourOpinion());

        mCommentAdapter.refreshText(languageConfig);
    }
}
