/*
 * Shows a selectable list of friends in a RecyclerView, each row with a circular avatar and a
 * name, and highlights the row tapped last. refresh replaces both the ordered list and the
 * selection map and marks every entry unselected. onBindViewHolder reads the list by position and
 * the map by item to pick the row background. A tap moves the single true flag in the map to the
 * tapped item, redraws every row, and then reports the item to the listener if one is set.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ChatFriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendHolder> {
    private Context mContext;
    private OnClickItemListener mListener;
    /**
     * Selection flag per friend, keyed by the item object itself; refresh puts every list entry in
     * with false, and a tap leaves at most one value true.
     */
    private ArrayMap<ChatFriendInfo, Boolean> chatFriendInfoMap = new ArrayMap<>();
    /**
     * Row order for adapter positions, kept in step with chatFriendInfoMap by refresh.
     */
    private final List<ChatFriendInfo> friendList = new ArrayList<>();

    public FriendAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no reference to an activity.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public FriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.recycler_item_friend, parent, false);
        return new FriendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendHolder holder, int position) {
        ChatFriendInfo info = friendList.get(position);
        if (info == null) {
            return;
        }

        GlideUtils.loadCircle(mContext, 46, 46, info.getAvatar(), R.drawable.shape_holder_home_circle, holder.avatarIV);
        holder.nameTV.setText(info.getName());
        // The position is captured when the row is bound, and the click selects the item at that
        // index in friendList.
        holder.view.setOnClickListener((view) -> {
            refreshSelect(position);
            // A full redraw is needed so the row that was highlighted before also gets its white
            // background back.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onClickItem(info);
            }
        });

        // The selected item gets the grey highlight color and every other row gets white.
        if (chatFriendInfoMap.get(info)) {
            holder.itemBackgroundLayout.setBackgroundColor(ResourceUtils.getColor(mContext, R.color.color_f5f5f7));
        } else {
            holder.itemBackgroundLayout.setBackgroundColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        }
    }

    private void refreshSelect(int position) {
        // Clears any existing true flag first, so tapping a second row leaves only that row
        // selected.
        for(Map.Entry<ChatFriendInfo, Boolean> entry : chatFriendInfoMap.entrySet()) {
            if (entry.getValue()) {
                entry.setValue(false);
            }
        }
        chatFriendInfoMap.put(friendList.get(position), true);
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Rebuilds both collections from the given list in its order, and every item starts
     * unselected, so no row is highlighted until the next tap; an empty list leaves the adapter
     * empty.
     */
    public void refresh(List<ChatFriendInfo> list) {
        this.chatFriendInfoMap.clear();
        this.friendList.clear();
        for (ChatFriendInfo info: list) {
            chatFriendInfoMap.put(info, false);
            friendList.add(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    class FriendHolder extends RecyclerView.ViewHolder {
        private View view;
        private LinearLayout itemBackgroundLayout;
        private ImageView avatarIV;
        private TextView nameTV;

        public FriendHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            this.itemBackgroundLayout = this.view.findViewById(R.id.layout_item_bg);
            this.avatarIV = this.view.findViewById(R.id.iv_avatar);
            this.nameTV = this.view.findViewById(R.id.tv_name);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(ChatFriendInfo info);
    }
}
