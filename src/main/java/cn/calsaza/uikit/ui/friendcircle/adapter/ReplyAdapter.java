/*
 * Shows replies under a short video: avatar, name, date, like checkbox and content. A reply to
 * another user gets a prefix built from a template, with the target name range colored. A tap on
 * the like checkbox sends N_CLICK_UP with an SVResult whose callback updates that holder's
 * checkbox. A tap on the row sends N_CLICK_USER with the reply. refresh replaces the list,
 * loadMore appends, and insertReply adds one reply at the top.
 */
package cn.calsaza.uikit.ui.friendcircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.CommunityVideoCommentUser;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.common.callback.SVOperateCallback;
import cn.calsaza.uikit.common.callback.SVResult;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyHolder> implements BaseRecyclerAdapter<CommunityVideoCommentResp> {

    /**
     * Second argument of onClickItem: USER carries the reply itself, UP an SVResult wrapping it.
     */
    public static final int N_CLICK_USER = 1;
    public static final int N_CLICK_UP = 2;

    private List<CommunityVideoCommentResp> mReplyList = new ArrayList<>();

    private OnClickItemListener mListener;

    private Context mContext;

    //回复某人的文字模板，可通过TextSiteConfigResp刷新
    private String mReplyUserModel;

    public ReplyAdapter(Context context) {
        this.mContext = context;
        // A full-width colon is appended here and again in refreshText, and the result is used as
        // a format string with the target username as its argument.
        this.mReplyUserModel = mContext.getString(R.string.reply_someone) + "：";
    }

    @NonNull
    @Override
    public ReplyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_sv_reply, viewGroup, false);
        return new ReplyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyHolder holder, int position) {
        CommunityVideoCommentResp replyResp = mReplyList.get(position);
        if (replyResp == null) {
            return;
        }

        CommunityVideoCommentUser commentUser = replyResp.getCommentUser();
        CommunityVideoCommentUser replyUser = replyResp.getReplyUser();

        // With a null comment user, the avatar and name keep whatever a previous bind left on a
        // recycled holder.
        if (commentUser != null) {
            FrescoUtils.loadImage(commentUser.getAvatar(), holder.avatarIV);
            holder.usernameTV.setText(commentUser.getUsername());
        }

        holder.dateTV.setText(replyResp.getDate());

        if (replyUser == null) {
            holder.replyContentTV.setText(replyResp.getContent());
        } else {
            // A null target username becomes "", so the formatted prefix still builds.
            String replyUserName = replyUser.getUsername() == null ? "" : replyUser.getUsername();
            String replyContent = String.format(mReplyUserModel, replyUserName) + replyResp.getContent();
            SpannableString spanString = new SpannableString(replyContent);
            // Coloring runs from index 2 to 2 + name length + 1 (exclusive). For example, a name
            // "Lee" of length 3 gives 2..6, coloring indices 2 to 5 in #8D8E91. Texts of two or
            // fewer characters get no span.
            if (spanString.length() > 2) {
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#8D8E91")),
                        2, 2 + replyUserName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.replyContentTV.setText(spanString);
        }

        // The checkbox's own text shows the like count, so success updates both its label and its
        // check state.
        holder.upCB.setText(replyResp.getUpCount());
        holder.upCB.setChecked(replyResp.isUp());
        holder.upCB.setOnClickListener(v -> {
            Logger.i("up click");
            if (null == mListener) {
                return;
            }

            // The result carries the reply as bound. On success, the check state and count come
            // from the returned reply.
            SVResult<CommunityVideoCommentResp> result = new SVResult<>(replyResp, new SVOperateCallback<CommunityVideoCommentResp>() {
                @Override
                public void onSuccess(CommunityVideoCommentResp responseReplyResp) {
                    holder.upCB.setChecked(responseReplyResp.isUp());
                    holder.upCB.setText(responseReplyResp.getUpCount());
                }

                @Override
                public void onFail() {
                    // Failure only restores the check state from the bound reply; the count text
                    // is left as it was.
                    holder.upCB.setChecked(replyResp.isUp());
                }
            });
            mListener.onClickItem(position, N_CLICK_UP, result);
        });

        // The whole row forwards the reply as a user tap.
        holder.view.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onClickItem(position, N_CLICK_USER, replyResp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReplyList.size();
    }

    @Override
    public void refresh(List<CommunityVideoCommentResp> data) {
        mReplyList.clear();
        mReplyList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<CommunityVideoCommentResp, Boolean> data) {

    }

    @Override
    public void refreshText(@NonNull TextSiteConfigResp resp) {
        // The template is replaced, and every row is rebound so existing prefixes use the new
        // text.
        mReplyUserModel = resp.getTextReplySomeone() + "：";
        notifyDataSetChanged();
    }

    public void loadMore(List<CommunityVideoCommentResp> data) {
        // Appends and redraws all rows; null data makes addAll throw NullPointerException.
        mReplyList.addAll(data);
        notifyDataSetChanged();
    }

    public void insertReply(CommunityVideoCommentResp replyResp) {
        // Adds at index 0 and notifies only that slot, so existing rows shift down without a full
        // redraw.
        mReplyList.add(0, replyResp);
        notifyItemInserted(0);
    }

    public void setListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Caches the child views of recycler_item_sv_reply once per holder.
     */
    class ReplyHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView avatarIV;
        CheckBox upCB;
        private FrameLayout upLayout;
        private TextView usernameTV;
        private TextView replyContentTV;
        private TextView dateTV;

        public ReplyHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;

            avatarIV = view.findViewById(R.id.iv_avatar);
            upCB = view.findViewById(R.id.cb_up);
            upLayout = view.findViewById(R.id.layout_up);
            usernameTV = view.findViewById(R.id.tv_username);
            replyContentTV = view.findViewById(R.id.tv_reply_content);
            dateTV = view.findViewById(R.id.tv_date);
        }
    }
}
