/*
 * Search screen where typing a keyword, tapping a hot keyword or tapping a history entry all end
 * the same way: a keyword/URL pair is saved to the Realm history and the URL opens in
 * LoadActivity. Hot keywords are fetched over the network once in onCreate. History is reread from
 * Realm on every onResume, so an entry saved just before leaving shows up on return. Typed
 * keywords become a site search URL on the API base URL, and hot entries without a URL fall back
 * to that same search. Labels come from the site config in the multi-language JSON.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.realm.SearchRealm;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.SearchKeywords;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.home.adapter.SearchKeywordsAdapter;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索：热门关键字 (getHotSearchList) 打开其链接，关键字在全站搜索页打开，搜索历史保存在 realm (SearchRealm)
 */
public class SearchActivity extends BaseActivity {

    /**
     * Cap on stored history rows: saveHistory keeps the new entry plus at most nine older ones.
     */
    private static final int MAX_HISTORY = 10;

    private EditText mSearchET;
    private TextView mSearchTV;
    private TextView mHistoryTextTV;
    private TextView mClearHistoryTV;
    private View mHistoryLayout;
    private SearchKeywordsAdapter mHistoryAdapter;
    /**
     * Rows behind the history adapter: a click position indexes this list, so it must stay in the
     * same order as the keywords refreshHistory hands to the adapter.
     */
    private final List<SearchRealm> mHistoryList = new ArrayList<>();
    private TextView mHotTextTV;
    private View mHotLayout;
    private SearchKeywordsAdapter mHotAdapter;
    /**
     * Parallel to the hot adapter's rows; a click position selects the HotSearchResp here to get
     * its URL.
     */
    private final List<HotSearchResp> mHotList = new ArrayList<>();

    public static void open(Activity activity) {
        // Does nothing when there is no live activity to start from.
        if (activity == null || activity.isDestroyed()) return;
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must run first, because refreshText and loadHotSearch write into the views and
        // adapters it creates.
        initView();
        refreshText();
        loadHotSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so a search made before opening LoadActivity appears in the list
        // on return.
        refreshHistory();
    }

    private void initView() {
        LinearLayout rootLayout = getView(R.id.layout_root);
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        getView(R.id.iv_back).setOnClickListener(v -> {
            KeyboardHelper.closeSoftKeyboard(mSearchET);
            finish();
        });

        mSearchET = getView(R.id.et_search);
        mSearchET.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the keyboard's search action and a hardware Enter key; returning true
            // consumes the event so the editor does not act on it as well.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search(mSearchET.getText().toString());
                return true;
            }
            return false;
        });
        mSearchTV = getView(R.id.tv_search);
        mSearchTV.setOnClickListener(v -> search(mSearchET.getText().toString()));

        mHistoryLayout = getView(R.id.layout_search_history);
        mHistoryTextTV = getView(R.id.tv_text_search_history);
        mClearHistoryTV = getView(R.id.tv_clear_history);
        mClearHistoryTV.setOnClickListener(v -> {
            // Deletes every SearchRealm row in one transaction; the refresh then hides the
            // now-empty history section.
            RealmUtils.getInstance().executeTransaction(realm -> realm.delete(SearchRealm.class));
            refreshHistory();
        });

        mHotLayout = getView(R.id.layout_hot_search);
        // Stays hidden until the hot keywords load with at least one entry.
        mHotLayout.setVisibility(View.GONE);
        mHotTextTV = getView(R.id.tv_text_hot_search);
        RecyclerView hotRecycler = getView(R.id.recycler_hot_search);
        hotRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mHotAdapter = new SearchKeywordsAdapter(this);
        hotRecycler.setAdapter(mHotAdapter);
        mHotAdapter.setOnClickKeywordListener((position, keyword) -> {
            HotSearchResp hot = mHotList.get(position);
            // A hot entry without a URL is treated like a typed keyword and goes through the site
            // search URL.
            if (TextUtils.isEmpty(hot.getUrl())) {
                search(hot.getKeyword());
                return;
            }
            mSearchET.setText(hot.getKeyword());
            saveHistory(hot.getKeyword(), hot.getUrl());
            LoadActivity.open(this, hot.getUrl());
        });

        RecyclerView historyRecycler = getView(R.id.recycler_search_history);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mHistoryAdapter = new SearchKeywordsAdapter(this);
        historyRecycler.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setOnClickKeywordListener((position, keyword) -> {
            SearchRealm history = mHistoryList.get(position);
            String historyKeyword = history.getKeyword();
            String historyUrl = history.getUrl();
            mSearchET.setText(historyKeyword);
            // Saving again moves this entry to the front of the stored history.
            saveHistory(historyKeyword, historyUrl);
            LoadActivity.open(this, historyUrl);
        });
    }

    private void loadHotSearch() {
        new HomeAClientFactory().getHotSearchList(new HNCallback<List<HotSearchResp>, HNError>() {
            @Override
            public void onSuccess(List<HotSearchResp> hotList) {
                // Replaces any earlier result instead of appending, and an empty result keeps the
                // section hidden.
                mHotList.clear();
                mHotList.addAll(hotList);
                List<SearchKeywords> keywordsList = new ArrayList<>();
                for (HotSearchResp hot : mHotList) {
                    keywordsList.add(new SearchKeywords(hot.getKeyword()));
                }
                mHotAdapter.refresh(keywordsList);
                mHotLayout.setVisibility(mHotList.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail(HNError error) {
                // Failures are only logged, so the hot section stays as it was, which is hidden on
                // the first load.
                Logger.i("get hot search failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp textResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = textResp == null ? null : textResp.getSiteConfig();
        // A null parse result or a missing site config leaves the layout's own texts in place.
        if (siteConfig == null) return;
        mSearchET.setHint(siteConfig.getTextSearchHint());
        mSearchTV.setText(siteConfig.getTextSearch());
        mHistoryTextTV.setText(siteConfig.getTextHistorySearch());
        mHotTextTV.setText(siteConfig.getTextHotSearch());
    }

    private void search(String text) {
        // Null or whitespace-only input is ignored. For example, "  red shoes " becomes "red
        // shoes" and yields the base URL + "/search-list.html?keywords=red+shoes", because
        // URLEncoder turns the space into "+".
        String keyword = text == null ? "" : text.trim();
        if (TextUtils.isEmpty(keyword)) return;
        KeyboardHelper.closeSoftKeyboard(mSearchET);
        String url;
        try {
            url = API.getInstance().getBaseUrl() + "/search-list.html?keywords=" + URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this unencoded fallback is only reached if
            // encoding throws.
            url = API.getInstance().getBaseUrl() + "/search-list.html?keywords=" + keyword;
        }
        saveHistory(keyword, url);
        LoadActivity.open(this, url);
    }

    /**
     * 最近的搜索排在最前，同一关键字只保留一条
     */
    private void saveHistory(String keyword, String url) {
        // Builds the new history in memory: the new entry first, then the stored rows in the order
        // Realm returns them, skipping rows with the same keyword and stopping at MAX_HISTORY. For
        // example, stored [a, b, c] with keyword b gives [b, a, c].
        List<SearchRealm> historyList = new ArrayList<>();
        historyList.add(new SearchRealm(keyword, url));
        for (SearchRealm history : RealmUtils.getInstance().where(SearchRealm.class).findAll()) {
            if (!keyword.equals(history.getKeyword()) && historyList.size() < MAX_HISTORY) {
                // Plain copies are needed because the managed rows are deleted in the transaction
                // below and could not be written back after that.
                historyList.add(new SearchRealm(history.getKeyword(), history.getUrl()));
            }
        }
        RealmUtils.getInstance().executeTransaction(realm -> {
            // Rewrites the whole table so the rows are written in the order of the list built
            // above.
            realm.delete(SearchRealm.class);
            for (SearchRealm history : historyList) {
                realm.copyToRealm(history);
            }
        });
    }

    private void refreshHistory() {
        mHistoryList.clear();
        // Reads the rows fresh from Realm. The adapter gets one SearchKeywords per row in the same
        // order, so click positions match mHistoryList.
        mHistoryList.addAll(RealmUtils.getInstance().where(SearchRealm.class).findAll());
        List<SearchKeywords> keywordsList = new ArrayList<>();
        for (SearchRealm history : mHistoryList) {
            keywordsList.add(new SearchKeywords(history.getKeyword()));
        }
        mHistoryAdapter.refresh(keywordsList);
        // 历史记录不标记选中项
        mHistoryAdapter.selectKeyword(-1);
        mHistoryLayout.setVisibility(mHistoryList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
