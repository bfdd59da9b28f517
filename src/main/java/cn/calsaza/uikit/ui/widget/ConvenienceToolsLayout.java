/*
 * Shows a titled grid of convenience tools, each pairing a name from a string-array resource with
 * an icon and a URL built from the API base URL, and reports a tapped tool's URL to a registered
 * listener. Every constructor ends in initView, which wires the grid and fills the tool list at
 * once. So the list exists before any caller can reach refreshText. refreshText later renames
 * existing entries in place by index and keeps their icons and URLs. The grid's click callback
 * reads mConvenienceToolList by adapter position, so the list and the adapter's data must stay in
 * the same order.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ConvenienceTool;
import cn.calsaza.uikit.ui.home.adapter.ConvenienceToolsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民工具
 */
public class ConvenienceToolsLayout extends LinearLayout {

    private Context mContext;
    private TextView mTitleTV;
    private ConvenienceToolsAdapter mConvenienceToolAdapter;

    /**
     * Backing list shared by the grid click callback and refreshText; an entry's index here is its
     * adapter position.
     */
    private List<ConvenienceTool> mConvenienceToolList = new ArrayList<>();
    /**
     * Stays null until setOnClickConvenienceToolListener is called; taps made before then are
     * dropped.
     */
    private OnClickConvenienceToolListener mListener;

    public ConvenienceToolsLayout(Context context) {
        this(context, null);
    }

    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here; mContext must be set before initView, which inflates with
     * it.
     */
    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_convenience_tools, this);

        mTitleTV = view.findViewById(R.id.tv_title);

        RecyclerView convenienceToolRecycler = view.findViewById(R.id.recycler_convenience_tools);
        // Disabling nested scrolling keeps the grid from taking part in a scrolling parent's
        // nested scroll.
        convenienceToolRecycler.setNestedScrollingEnabled(false);
        // Five columns, so the ten entries fill two rows of five.
        convenienceToolRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));
        mConvenienceToolAdapter = new ConvenienceToolsAdapter(mContext);
        convenienceToolRecycler.setAdapter(mConvenienceToolAdapter);
        // The adapter reports a position, which is mapped back to the tool's URL through the
        // shared list.
        mConvenienceToolAdapter.setOnClickToolListener((itemView, position) -> {
            if (mListener != null) {
                mListener.onClickConvenienceTool(mConvenienceToolList.get(position).getUrl());
            }
        });

        // Fills the list during construction, so every later call works on populated entries.
        refreshConvenienceTools();
    }

    /**
     * 设置工具名称
     *
     * @param environmentText title
     * @param tools           工具名称列表
     */
    public void refreshText(String environmentText, String[] tools) {
        mTitleTV.setText(environmentText);
        // Does nothing to the tools when tools is null or the list is empty, but the title is set
        // either way; names are matched by index.
        if (tools != null && !mConvenienceToolList.isEmpty()) {
            int length = tools.length;
            for (int i = 0; i < mConvenienceToolList.size(); i++) {
                ConvenienceTool tool = mConvenienceToolList.get(i);
                // Missing or null names become empty strings: with 10 entries and 8 names, entries
                // 8 and 9 get "".
                tool.setToolName(length > i && tools[i] != null ? tools[i] : "");
            }

            mConvenienceToolAdapter.refresh(mConvenienceToolList);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshConvenienceTools() {
        // Clearing first keeps repeated calls from appending duplicate entries.
        mConvenienceToolList.clear();

        String[] tools = getResources().getStringArray(R.array.convenience_tool_list);
        // Icons are paired by index with the resource array's names, so both must stay in the same
        // order.
        int[] drawables = new int[]
                {R.drawable.img_tool_market, R.drawable.img_tool_hospital, R.drawable.img_tool_bus_station,
                        R.drawable.img_tool_book_store, R.drawable.img_tool_gymnasium, R.drawable.img_tool_service_hall,
                        R.drawable.img_tool_gas_station, R.drawable.img_tool_police_station, R.drawable.img_tool_park,
                        R.drawable.img_tool_all}; //最后一个为更多按钮

        for (int i = 0; i < tools.length; i++) {
            String toolName = tools[i];
            int drawable = drawables[i];
            String url;
            // Only the last entry gets the homepage URL; each other one gets the list page with
            // its name appended as given as the directory query value, e.g. base +
            // "/114_list.html?directory=" + tools[0].
            if (i != tools.length - 1) {
                url = API.getInstance().getBaseUrl() + "/114_list.html?directory=" + toolName;
            } else {
                url = API.getInstance().getBaseUrl() + "/114_homepage.html";
            }
            ConvenienceTool tool = new ConvenienceTool(toolName, drawable, url);

            mConvenienceToolList.add(tool);
        }

        mConvenienceToolAdapter.refresh(mConvenienceToolList);
    }

    public interface OnClickConvenienceToolListener{
        void onClickConvenienceTool(String url);
    }

    public void setOnClickConvenienceToolListener(OnClickConvenienceToolListener listener) {
        mListener = listener;
    }
}
