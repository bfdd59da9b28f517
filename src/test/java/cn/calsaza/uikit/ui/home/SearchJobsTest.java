/*
 * Opens SearchActivity through ModuleJobsBase.openWith and drives its keyword box, its hot
 * keywords from the server and its saved history, checking the Intent that each search starts. The
 * first test closes and reopens the page to see that history persists, then clears it. The second
 * test runs with the server down.
 */
package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import cn.calsaza.business.API;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.ModuleJobsBase;

import org.junit.Test;

/** Search from the home pages: hot keywords from the server, history kept in realm (SearchRealm). */
public class SearchJobsTest extends ModuleJobsBase {

    /**
     * Types the keyword, taps search and returns the URL that the next started Intent loads.
     */
    private String typeAndSearch(String keyword) throws Exception {
        ((EditText) root.findViewById(R.id.et_search)).setText(keyword);
        tap(root.findViewById(R.id.tv_search));
        return loadUrl(next());
    }

    @Test
    public void hotKeywordsAndKeptHistoryOpenTheirSearchPages() throws Exception {
        openWith(SearchActivity::open);
        waitFor(() -> find(root, "地铁") != null);
        assertNull(find(root, "茶具"));   // 商城的热门词不在首页搜索
        assertEquals(View.GONE, root.findViewById(R.id.layout_search_history).getVisibility());
        String metro = typeAndSearch("Metro line");
        // The space in the keyword is encoded as a plus in the query.
        assertEquals(API.getInstance().getBaseUrl() + "/search-list.html?keywords=Metro+line", metro);
        tap(find(root, "地铁"));
        assertEquals("http://127.0.0.1/search?k=subway", loadUrl(next()));

        // 再次打开：历史仍在，最近的在前，同一关键字只留一条
        page.pause().stop().destroy();
        openWith(SearchActivity::open);
        typeAndSearch("Metro line");
        // The pause and resume put the page through onResume again before its history list is
        // read.
        page.pause().resume();
        settle(2);
        View history = root.findViewById(R.id.recycler_search_history);
        // Two entries: the repeated keyword kept once and listed first as the newest, then the hot
        // keyword tapped earlier.
        assertEquals("Metro line地铁", texts(history).replace("|", ""));
        tap(find(history, "地铁"));
        assertEquals("http://127.0.0.1/search?k=subway", loadUrl(next()));
        tap(root.findViewById(R.id.tv_clear_history));
        assertEquals(View.GONE, root.findViewById(R.id.layout_search_history).getVisibility());
    }

    @Test
    public void withoutTheServerNoHotKeywordsShowAndABlankKeywordSearchesNothing() throws Exception {
        serverDown();
        openWith(SearchActivity::open);
        settle(20);
        assertFalse(root.findViewById(R.id.layout_hot_search).isShown());
        ((EditText) root.findViewById(R.id.et_search)).setText("  ");
        tap(root.findViewById(R.id.tv_search));
        // A keyword made only of spaces starts nothing.
        assertNull(next());
    }
}
