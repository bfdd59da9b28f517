/*
 * Shows a list of comment responses as RecyclerView rows, each with the comment, its first reply
 * when there is one, and a link to view more replies. The adapter does not act on clicks itself.
 * Taps on an up-vote box, a comment row, a reply row or the view-more link all go to one
 * OnClickItemListener, with an action code and a payload. The list changes through refresh,
 * loadMore, insertComment and refreshLowerComment, and each of these notifies the adapter so rows
 * are bound again.
 */
package cn.calsaza.uikit.ui.friendcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.nativeui.server.resp.CommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.CommunityVideoCommentUser;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.common.callback.SVOperateCallback;
import cn.calsaza.uikit.common.callback.SVResult;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.ui.widget.MixedContentTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> implements BaseRecyclerAdapter<CommunityVideoCommentResp> {

    private final String TAG = CommentAdapter.class.getSimpleName();
    private Context mContext;
    private List<CommunityVideoCommentResp> mCommentList = new ArrayList<>();
    private OnClickItemListener mListener; // 监听

    public void setListener(OnClickItemListener mListener) {
        this.mListener = mListener;
    }

    /**
     * String.format pattern for the view-more link, filled with the reply count. It starts from a
     * string resource, and refreshText replaces it with text from the server.
     */
    private String viewMoreModel;

    /**
     * Action codes sent as the second argument of onClickItem. Codes 1 and 2 carry the parent
     * comment, 3 carries the reply, and 4 carries an SVResult that wraps the voted comment and a
     * callback.
     */
    public static final int N_VIEW_MORE_REPLY = 1;
    public static final int N_CLICK_PARENT = 2;
    public static final int N_CLICK_CHILD = 3;
    public static final int N_CLICK_UP = 4;

    public CommentAdapter(Context context) {
        this.mContext = context;
        this.viewMoreModel = context.getString(R.string.view_more_comment);
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_sv_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {

        // A null entry returns at once, so no view in the holder is rebound or given a new
        // listener.
        CommunityVideoCommentResp comment = mCommentList.get(position);
        if (comment == null) {
            return;
        }
        CommunityVideoCommentUser commentUser = comment.getCommentUser();
        // When the user is missing, an empty string goes to both the image loader and the name
        // view.
        String avatar = commentUser == null ? "" : commentUser.getAvatar();
        FrescoUtils.loadImage(avatar, holder.commentAvatarIV);
        String name = commentUser == null ? "" : commentUser.getUsername();
        holder.commentNameTV.setText(name);
        holder.commentContentTV.setText(comment.getContent());
        holder.commentDateTV.setText(comment.getDate());
        holder.commentUpCB.setText(comment.getUpCount());
        holder.commentUpCB.setChecked(comment.isUp());

        // Each bind sets the listener again, replacing the one left by the holder's last use, so a
        // recycled row reports only its current comment.
        holder.commentUpCB.setOnClickListener(view -> {
            if (mListener == null) {
                return;
            }
            // The listener must call this callback once the vote request ends. onSuccess shows the
            // returned vote state and count. onFail resets the box to the comment's stored isUp
            // value, which undoes the toggle the CheckBox made on its own when tapped.
            SVResult resp = new SVResult<>(comment, new SVOperateCallback<CommunityVideoCommentResp>() {
                @Override
                public void onSuccess(CommunityVideoCommentResp response) {
                    holder.commentUpCB.setChecked(response.isUp());
                    holder.commentUpCB.setText(response.getUpCount());
                }

                @Override
                public void onFail() {
                    holder.commentUpCB.setChecked(comment.isUp());
                }
            });
            mListener.onClickItem(position, N_CLICK_UP, resp);
        });

        holder.commentLayout.setOnClickListener(view -> {

            if (mListener == null) {
                return;
            }
            // Reads the holder's adapter position at click time and sends the parent comment as
            // the payload.
            mListener.onClickItem(holder.getAdapterPosition(), N_CLICK_PARENT, comment);
        });

        //子评论
        CommunityVideoCommentResp.LowerComment lowerComment = comment.getLowerComment();
        // With no lower comment the reply block is hidden, and the method returns before any reply
        // listener is attached.
        if (lowerComment == null) {
            holder.replyLayout.setVisibility(View.GONE);
            return;
        }

        // The count picks the layout. Zero or less hides the reply block. A count of 1 shows the
        // first reply only. A count above 1 also shows the view-more link.
        int reCount = lowerComment.getCount();
        if (reCount <= 0) {
            holder.replyLayout.setVisibility(View.GONE);
        } else {

            // Only the first entry of the reply list is shown, so a positive count expects that
            // list to be present and non-empty.
            CommunityVideoCommentResp replyComment = lowerComment.getCommentReplyList().get(0);
            if (replyComment == null) {
                return;
            }
            CommunityVideoCommentUser replyCommentUser = replyComment.getCommentUser();
            holder.replyLayout.setVisibility(View.VISIBLE);
            FrescoUtils.loadImage(replyCommentUser == null ? "" : replyCommentUser.getAvatar(), holder.replyAvatarIV);
            holder.replyNameTV.setText(replyCommentUser == null ? "" : replyCommentUser.getUsername());
            holder.replyContentTV.setText(replyComment.getContent());
            holder.replyDateTV.setText(replyComment.getDate());
            holder.replyUpCB.setText(replyComment.getUpCount());
            holder.replyUpCB.setChecked(replyComment.isUp());

            holder.replyUpCB.setOnClickListener(view -> {
                if (mListener == null) {
                    return;
                }
                SVResult resp = new SVResult<>(replyComment, new SVOperateCallback<CommunityVideoCommentResp>() {
                    @Override
                    public void onSuccess(CommunityVideoCommentResp response) {
                        holder.replyUpCB.setChecked(response.isUp());
                        holder.replyUpCB.setText(response.getUpCount());
                    }

                    @Override
                    public void onFail() {
                        holder.replyUpCB.setChecked(replyComment.isUp());
                    }
                });
                // An up-vote on the reply uses the same N_CLICK_UP code as the parent comment; the
                // payload wraps the reply instead.
                mListener.onClickItem(position, N_CLICK_UP, resp);
            });

            holder.firstReplyLayout.setOnClickListener(view -> {

                if (mListener == null) {
                    return;
                }
                // Sends the displayed reply, not the parent comment, as the payload.
                mListener.onClickItem(holder.getAdapterPosition(), N_CLICK_CHILD, replyComment);
            });

            if (reCount > 1) {
                holder.moreReplyLayout.setVisibility(View.VISIBLE);
                // The total count fills the pattern, for example a count of 3 gives the resource
                // text with 3 put in its slot, even though only one reply is shown above it.
                holder.viewMoreTV.setText(String.format(viewMoreModel, lowerComment.getCount()));
                holder.viewMoreTV.setOnClickListener(view -> {

                    if (mListener == null) {
                        return;
                    }
                    // The view-more code carries the parent comment, so the listener can load that
                    // comment's replies.
                    mListener.onClickItem(position, N_VIEW_MORE_REPLY, comment);
                });
            } else {
                holder.moreReplyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    @Override
    public void refresh(List<CommunityVideoCommentResp> data) {
        // The entries are copied into the adapter's own list, so the caller's list object is not
        // kept.
        mCommentList.clear();
        mCommentList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<CommunityVideoCommentResp, Boolean> dataMap) {

    }

    @Override
    public void refreshText(@NonNull TextSiteConfigResp textSiteConfigResp) {

        // Swaps in the server's view-more pattern and rebinds every row so links already on screen
        // show it.
        viewMoreModel = textSiteConfigResp.getTextViewComment();
        notifyDataSetChanged();
    }

    public void loadMore(List<CommunityVideoCommentResp> data) {

        // Appends after the existing entries, then rebinds all rows.
        mCommentList.addAll(data);
        notifyDataSetChanged();
    }

    public void refreshLowerComment(int index, CommunityVideoCommentResp reply) {

        // index must be a valid position in the current list.
        CommunityVideoCommentResp parentComment = mCommentList.get(index);
        CommunityVideoCommentResp.LowerComment lowerComment = parentComment.getLowerComment();
        if (lowerComment == null) {
            // A missing reply container is created here and attached to the parent comment further
            // down.
            lowerComment = new CommunityVideoCommentResp.LowerComment();
        }
        // The count is stored as text, while getCount returns a number. For example, a stored
        // count of 2 becomes "3".
        lowerComment.setCount(String.valueOf(lowerComment.getCount() + 1));
        List<CommunityVideoCommentResp> children = lowerComment.getCommentReplyList();
        if (children == null) {
            children = new ArrayList<>();
        }
        // The new reply goes to the end of the list, while binding shows entry 0. So the new reply
        // is only displayed when the list was empty before.
        children.add(reply);
        lowerComment.setCommentReplyList(children);
        parentComment.setLowerComment(lowerComment);

        // Rebinds only this row, which picks up the new count and view-more link.
        notifyItemChanged(index);
    }

    public void insertComment(CommunityVideoCommentResp comment) {

        // New comments go to the top. notifyItemInserted(0) moves the other rows down by one.
        mCommentList.add(0, comment);
        notifyItemInserted(0);
    }

    /**
     * Looks up each child view once in the constructor, so onBindViewHolder only fills views and
     * sets listeners.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        private View view;
        private SimpleDraweeView commentAvatarIV;
        private MixedContentTextView commentNameTV;
        private TextView commentContentTV;
        private TextView commentDateTV;
        CheckBox commentUpCB;

        private SimpleDraweeView replyAvatarIV;
        private TextView replyNameTV;
        private TextView replyContentTV;
        private TextView replyDateTV;
        CheckBox replyUpCB;

        private TextView viewMoreTV;
        /**
         * replyLayout holds the whole reply block, and moreReplyLayout holds only the view-more
         * link inside it.
         */
        private LinearLayout replyLayout, moreReplyLayout;
        /**
         * commentLayout is the tap area for the parent comment, and firstReplyLayout is the tap
         * area for the shown reply.
         */
        private RelativeLayout commentLayout, firstReplyLayout;

        public CommentHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            commentAvatarIV = view.findViewById(R.id.iv_comment_avatar);
            commentUpCB = view.findViewById(R.id.cb_comment_up);
            commentNameTV = view.findViewById(R.id.tv_comment_name);
            commentContentTV = view.findViewById(R.id.tv_comment_content);
            commentDateTV = view.findViewById(R.id.tv_comment_date);

            replyAvatarIV = view.findViewById(R.id.iv_reply_avatar);
            replyUpCB = view.findViewById(R.id.cb_reply_up);
            replyNameTV = view.findViewById(R.id.tv_reply_name);
            replyContentTV = view.findViewById(R.id.tv_reply_content);
            replyDateTV = view.findViewById(R.id.tv_reply_date);

            viewMoreTV = view.findViewById(R.id.tv_view_more);
            replyLayout = view.findViewById(R.id.layout_reply);
            moreReplyLayout = view.findViewById(R.id.layout_more_reply);
            commentLayout = view.findViewById(R.id.layout_comment);
            firstReplyLayout = view.findViewById(R.id.layout_first_reply);
        }
    }
}
