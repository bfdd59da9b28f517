/*
 * Extends the linear layout manager so adapter change notifications reach a single listener after
 * the base class has handled them. Insertions report only the index of the current last item, and
 * updates report the inclusive range of changed positions.
 */
package cn.calsaza.uikit.ui.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ChatLayoutManager extends LinearLayoutManager {

    private final String TAG = ChatLayoutManager.class.getSimpleName();

    /**
     * Holds at most one listener; while it is null, no callbacks are made.
     */
    private ChatLayoutManager.OnItemsChangeListener listener;

    public ChatLayoutManager(Context context) {
        super(context);
    }

    public ChatLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ChatLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * item 添加时回调
     */
    @Override
    public void onItemsAdded(@NonNull RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);

        if (listener != null) {
            // Reports the last index rather than positionStart, so a batch of 3 added to 5
            // existing items gives 7.
            listener.onItemsAdded(getItemCount() - 1);
        }

    }

    /**
     * 更新 item 时回调
     */
    @Override
    public void onItemsUpdated(@NonNull RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);

        if (listener != null) {

            // Converts the count to an inclusive end, so positionStart 3 with itemCount 2 reports
            // 3 to 4.
            listener.onItemsChanged(positionStart, positionStart + itemCount - 1);
        }

    }

    /**
     * Replaces any earlier listener instead of adding another one, and passing null stops the
     * callbacks.
     */
    public void addOnItemsChangeListener(ChatLayoutManager.OnItemsChangeListener listener) {
        this.listener = listener;
    }

    public interface OnItemsChangeListener {

        /**
         * item 添加监听
         */
        void onItemsAdded(int positionEnd);

        /**
         * item 更新监听
         */
        void onItemsChanged(int positionStart, int positionEnd);

    }

}
