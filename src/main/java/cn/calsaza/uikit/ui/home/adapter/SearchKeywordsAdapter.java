/*
 * Shows search keywords in a RecyclerView and highlights one of them with a colour and a visible
 * indicator view. The host fills the list through refresh and moves the highlight through
 * selectKeyword. Taps are only reported to the OnClickKeywordListener, so the host must call
 * selectKeyword for the highlight to follow a tap.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.SearchKeywords;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordsAdapter extends RecyclerView.Adapter<SearchKeywordsAdapter.SearchKeywordsViewHolder> {

    private Context mContext;
    private List<SearchKeywords> mSearchKeywordsList = new ArrayList<>();
    /**
     * Index of the highlighted row. It starts at 0, so the first keyword is highlighted after the
     * first refresh. It is not checked against the list size, so an out-of-range value highlights
     * no row.
     */
    private int mSelectPosition = 0;
    private OnClickKeywordListener mOnClickKeywordListener;

    public SearchKeywordsAdapter(Context context) {
        // Keeps the application context for inflation and colour lookup, not the caller's context.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public SearchKeywordsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_search_keywords, parent, false);
        return new SearchKeywordsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchKeywordsViewHolder holder, int position) {
        final SearchKeywords searchKeywords = mSearchKeywordsList.get(position);
        // A null entry skips binding, so the recycled row keeps whatever it showed before.
        if (searchKeywords == null) return;
        holder.mKeywordTV.setText(searchKeywords.getKeyword());
        holder.mView.setOnClickListener(v -> {
            if (mOnClickKeywordListener != null) {
                mOnClickKeywordListener.onClickKeyword(position, searchKeywords);
            }
        });
        // Both branches set colour and visibility because a recycled holder may still carry
        // another row's highlight. For example, with selection 2, row 2 gets color_f7482d and a
        // visible indicator, and rows 0, 1 and 3 get color_38383b with the indicator gone.
        if (position == mSelectPosition) {
            holder.mKeywordTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_f7482d));
            holder.mKeywordView.setVisibility(View.VISIBLE);
        } else {
            holder.mKeywordTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_38383b));
            holder.mKeywordView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mSearchKeywordsList.size();
    }

    class SearchKeywordsViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private CheckedTextView mKeywordTV;
        private View mKeywordView;

        public SearchKeywordsViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            mKeywordTV = this.mView.findViewById(R.id.tv_keyword);
            mKeywordView = this.mView.findViewById(R.id.view_search_indicator);
        }
    }

    public void refresh(List<SearchKeywords> keywords) {
        mSearchKeywordsList.clear();
        // Copies the items into the adapter's own list, so later edits to the caller's list stay
        // hidden until the next refresh.
        mSearchKeywordsList.addAll(keywords);
        notifyDataSetChanged();
    }

    public void selectKeyword(int position) {
        mSelectPosition = position;
        // Rebinds every row because both the old and the new highlighted rows must be redrawn.
        notifyDataSetChanged();
    }

    public void setOnClickKeywordListener(OnClickKeywordListener onClickKeywordListener) {
        mOnClickKeywordListener = onClickKeywordListener;
    }

    public interface OnClickKeywordListener {
        void onClickKeyword(int position, SearchKeywords keyword);
    }
}
