/*
 * Popup window that lists category strings in a vertical RecyclerView and reports which one is
 * tapped. setData fills the list and show places the popup as a dropdown under an anchor view. A
 * tap on a row calls the listener with the row position, 0 and the row text. The window has a
 * fixed size of 240×148 dp, takes focus and accepts touches outside its bounds.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ReportCategoryPopupWindow extends PopupWindow {

    private OnClickItemListener mListener;
    private RecyclerView categoryRecycler;
    private CategoryAdapter categoryAdapter;

    public ReportCategoryPopupWindow(Context context) {
        super(context);
        init(context);
    }

    public ReportCategoryPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReportCategoryPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with a null root because the popup content has no parent view at
        // this point.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_report_dropdown, null);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        // Width and height are fixed dp values converted to pixels, so the list scrolls inside
        // 148dp when rows overflow.
        setWidth(DensityUtil.dip2px(context, 240));
        setHeight(DensityUtil.dip2px(context, 148));
        categoryRecycler = contentView.findViewById(R.id.recycler_category);

        categoryRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        categoryAdapter = new CategoryAdapter(context);

        // The same transparent 16dp paint is used as both divider and edge paint, and the last
        // divider is enabled. The decoration therefore adds invisible gaps rather than drawn
        // lines.
        Paint dividePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividePaint.setStrokeWidth(DensityUtil.dip2px(context, 16));
        dividePaint.setColor(ResourceUtils.getColor(context, R.color.transparent));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(context)
                .paint(dividePaint)
                .edgePaint(dividePaint)
                .showLastDivider(true)
                .build();
        categoryRecycler.addItemDecoration(decoration);
        categoryRecycler.setAdapter(categoryAdapter);
    }

    /**
     * A null list is ignored and the previous rows remain. An empty list clears the rows.
     */
    public void setData(List<String> declareList) {
        if (declareList == null) return;
        categoryAdapter.refresh(declareList);
    }

    /**
     * The call does nothing below KitKat, because showAsDropDown with a gravity argument only
     * exists from API 19. x and y are offsets from the anchor, with the popup centred
     * horizontally.
     */
    public void show(View parent, int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置弹窗位置
            int yOffset = y;
            int gravity = Gravity.CENTER_HORIZONTAL;
            showAsDropDown(parent, x, yOffset, gravity);
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Kept as an inner, non-static class so a row click reads the outer mListener at click time.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

        private Context context;
        private List<String> categoryList = new ArrayList<>();
        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_sv_report_spinner, parent, false);
            return new CategoryHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
            String category = categoryList.get(position);
            // A null entry returns before binding, so no text or click handler is set for that
            // row.
            if (category == null) return;

            holder.categoryCTV.setText(category);
            // The position is captured at bind time. The middle argument is always 0.
            holder.categoryCTV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickItem(position, 0, category);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        /**
         * The list's elements are copied into the adapter's own list, so later changes to the
         * caller's list have no effect until refresh is called again. notifyDataSetChanged then
         * rebinds every row.
         */
        public void refresh(List<String> list) {
            categoryList.clear();
            categoryList.addAll(list);
            notifyDataSetChanged();
        }

        class CategoryHolder extends RecyclerView.ViewHolder {

            private CheckedTextView categoryCTV;

            public CategoryHolder(@NonNull View itemView) {
                super(itemView);

                categoryCTV = itemView.findViewById(R.id.ctv_content);
            }
        }
    }
}
