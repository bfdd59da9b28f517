/*
 * Lists directory entries in a RecyclerView. Each row has an image handed to GlideUtils, a title,
 * an optional type label, an address and an optional call area. refresh replaces the list and
 * rebinds every row. A single OnClickItemListener gets two events: a tap on the row sends the
 * entry's url to onClickItem, and a tap on the call area sends its phone number to onCallPhone.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.YellowBook;

import java.util.ArrayList;
import java.util.List;

public class YellowBookAdapter extends RecyclerView.Adapter<YellowBookAdapter.YellowBookViewHolder> {

    /**
     * Application context, used both for inflation and for the GlideUtils image request.
     */
    private Context mContext;
    private List<YellowBook> mYellowBookList = new ArrayList<>();
    private OnClickItemListener mListener;

    public YellowBookAdapter(Context context) {
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public YellowBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_yellow_book, parent, false);
        return new YellowBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YellowBookViewHolder holder, int position) {
        final YellowBook yellowBook = mYellowBookList.get(position);
        // A null entry skips binding, so the recycled row keeps its old image, text and handlers.
        if (yellowBook == null) return;
        GlideUtils.load(mContext, yellowBook.getYellowBookShowUrl(), R.drawable.shape_holder_home_rect, holder.mYellowBookShowIV);
        holder.mYellowBookTitleTV.setText(yellowBook.getTitle());
        // TextUtils.isEmpty is true for null and for "". In either case the type label is set to
        // GONE and takes no space. The VISIBLE branch is needed because a recycled holder may
        // arrive with the label hidden.
        if (!TextUtils.isEmpty(yellowBook.getType())) {
            holder.mYellowBookTypeTV.setVisibility(View.VISIBLE);
            holder.mYellowBookTypeTV.setText(yellowBook.getType());
        } else {
            holder.mYellowBookTypeTV.setVisibility(View.GONE);
        }
        holder.mYellowBookAddressTV.setText(yellowBook.getAddress());
        // With no phone the call area is hidden, so there is nothing to tap. With a phone it is
        // shown again, since a recycled holder may have hidden it.
        if (TextUtils.isEmpty(yellowBook.getPhone())) {
            holder.mCallLayout.setVisibility(View.GONE);
        } else {
            holder.mCallLayout.setVisibility(View.VISIBLE);
            // Replaces any handler from an earlier bind, and the captured yellowBook is this row's
            // entry. A tap therefore reports the phone of the row on screen, not of an earlier
            // occupant of the holder.
            holder.mCallLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onCallPhone(yellowBook.getPhone());
                }
            });
        }

        // Set on every bind, so the row tap always carries the url of the entry currently bound.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(yellowBook.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mYellowBookList.size();
    }

    class YellowBookViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mYellowBookShowIV;
        private TextView mYellowBookTitleTV;
        private TextView mYellowBookTypeTV;
        private TextView mYellowBookAddressTV;
        private ImageView mCallPhoneIV;
        private LinearLayout mCallLayout;

        public YellowBookViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            mYellowBookShowIV = this.mView.findViewById(R.id.iv_yellow_book_show);
            mYellowBookTitleTV = this.mView.findViewById(R.id.tv_yellow_book_title);
            mYellowBookTypeTV = this.mView.findViewById(R.id.tv_yellow_book_type);
            mYellowBookAddressTV = this.mView.findViewById(R.id.tv_yellow_book_address);
            mCallPhoneIV = this.mView.findViewById(R.id.iv_call_phone);
            mCallLayout = this.mView.findViewById(R.id.layout_call);
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public void refresh(List<YellowBook> yellowBooks) {
        // Clears and then copies, so later edits to the caller's list are not shown until refresh
        // is called again.
        mYellowBookList.clear();
        mYellowBookList.addAll(yellowBooks);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        /**
         * onClickItem receives the tapped entry's url, and onCallPhone receives a phone that the
         * adapter only sends when it is non-empty.
         */
        void onClickItem(String url);
        void onCallPhone(String phone);
    }
}
