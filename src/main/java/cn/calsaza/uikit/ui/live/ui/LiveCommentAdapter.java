/*
 * Shows live comments in a RecyclerView, one row per LiveComment with user name, comment text and
 * a round avatar. Comments are kept twice: in a list that backs the rows, and in a SparseArray
 * keyed by index from which the list is rebuilt when a comment is placed at an explicit index.
 * Each change redraws the whole list.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.live.model.LiveComment;
import cn.calsaza.uikit.ui.widget.FaceTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentAdapter extends RecyclerView.Adapter<LiveCommentAdapter.LiveCommentViewHolder> {

    private final List<LiveComment> mLiveCommentList;

    /**
     * A SparseArray iterates in ascending key order, so rebuilding from it orders comments by key,
     * not by arrival.
     */
    private SparseArray<LiveComment> mCommentMap;

    private final Context mContext;

    LiveCommentAdapter(Context context) {
        mLiveCommentList = new ArrayList<>();
        mCommentMap = new SparseArray<>();
        // Only the application context is kept, and it serves both row inflation and the Glide
        // loads.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public LiveCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_live_comment, parent,false);
        return new LiveCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveCommentViewHolder holder, int position) {
        LiveComment liveComment = mLiveCommentList.get(position);
        // A null entry is possible because addComment does not reject null. The row then keeps
        // whatever it showed before.
        if (liveComment == null) {
            return;
        }

        holder.commentTV.setMixedText(liveComment.getComment());
        holder.usernameTV.setText(liveComment.getUsername());

        Glide.with(mContext)
                .load(liveComment.getAvatarUrl())
                .apply(new RequestOptions().circleCrop())
                .into(holder.userAvatarIV);
    }

    @Override
    public int getItemCount() {
        return mLiveCommentList.size();
    }

    /**
     * Appends at the end, using the current list size as the map key. If the indexed overload
     * already used that key, the map entry is replaced while the list keeps both comments.
     */
    public void addComment(LiveComment liveComment) {
        int index = mLiveCommentList.size();

        mCommentMap.put(index, liveComment);

        mLiveCommentList.add(liveComment);

        notifyDataSetChanged();
    }

    /**
     * Stores the comment at the given key, replacing any comment already there, then rebuilds the
     * list from the map in ascending key order. Example: keys 0, 1 and 5 give the list a, b, x. An
     * append then puts c at key 3, making the list a, b, x, c until the next indexed call rebuilds
     * it as a, b, c, x.
     */
    public void addComment(int index, LiveComment liveComment) {
        mCommentMap.put(index, liveComment);

        mLiveCommentList.clear();
        for (int i = 0; i < mCommentMap.size(); i++) {
            LiveComment comment = mCommentMap.valueAt(i);
            mLiveCommentList.add(comment);
        }


        notifyDataSetChanged();
    }

    /**
     * Looks up the row's three views once, so binding reuses them.
     */
    class LiveCommentViewHolder extends RecyclerView.ViewHolder {

        private final TextView usernameTV;
        private final FaceTextView commentTV;
        private final ImageView userAvatarIV;
        private final View view;

        LiveCommentViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            usernameTV = view.findViewById(R.id.tv_username);
            commentTV = view.findViewById(R.id.tv_comment);
            userAvatarIV = view.findViewById(R.id.iv_avatar);
        }
    }
}
