/*
 * Shows user avatars as circular images in a RecyclerView, with no click handling. refresh
 * replaces the adapter's own list, and onBindViewHolder loads the avatar URL of the entry at each
 * position into that row's image view.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.DatingUserAvatar;

import java.util.ArrayList;
import java.util.List;

public class DatingAvatarAdapter extends RecyclerView.Adapter<DatingAvatarAdapter.DatingAvatarHolder> {

    private Context mContext;
    private List<DatingUserAvatar> mDatingAvatarList = new ArrayList<>();

    public DatingAvatarAdapter(Context context) {
        // The application context is kept and is used both to inflate rows and to load images.
        mContext = context.getApplicationContext();
    }


    @NonNull
    @Override
    public DatingAvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_dating_avatar, parent, false);
        return new DatingAvatarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DatingAvatarHolder holder, int position) {
        DatingUserAvatar datingUserAvatar = mDatingAvatarList.get(position);
        // A null entry leaves the recycled row showing the avatar from its previous bind.
        if (datingUserAvatar == null) {
            return;
        }

        // Passes 36 by 36 as the size and shape_holder_home_circle as the placeholder drawable for
        // the circular load.
        GlideUtils.loadCircle(mContext, 36, 36, datingUserAvatar.getUserAvatarUrl(),
                R.drawable.shape_holder_home_circle, holder.mAvatarIV);
    }

    @Override
    public int getItemCount() {
        return mDatingAvatarList.size();
    }


    class DatingAvatarHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mAvatarIV;

        public DatingAvatarHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;

            mAvatarIV = mView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * Copies the elements into the adapter's list and rebinds every row, so later edits to the
     * caller's list do not reach the adapter.
     */
    public void refresh(List<DatingUserAvatar> avatarList) {
        mDatingAvatarList.clear();
        mDatingAvatarList.addAll(avatarList);
        notifyDataSetChanged();
    }

}
