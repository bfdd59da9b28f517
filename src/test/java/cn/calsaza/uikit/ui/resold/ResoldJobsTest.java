/*
 * Tests the classifieds home that ModuleHomeActivity hosts for module code "info", using the
 * ModuleJobsBase helpers. One test walks the category grid, the two recommendation tabs and the
 * search field, checking the URL each tap loads. The other checks that the recommended-info list
 * pages in more items when scrolled to its end, and stops once the last page is in.
 */
package cn.calsaza.uikit.ui.resold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.ModuleJobsBase;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** The classifieds home (module code "info") hosted by ModuleHomeActivity against the stand-in server. */
public class ResoldJobsTest extends ModuleJobsBase {

    @Test
    public void classifiedsHomeShowsEveryBlockAndOpensItsItems() throws Exception {
        open("信息", "info", "/info");
        // Waits until both recommendation tabs have content, so the shop list on the second page
        // already exists.
        waitFor(() -> texts(root).contains("|Home goods|") && texts(root).contains("|个人|"));
        assertShown("北京", "二手", "招聘", "Sofa for sale", "¥500", "Home goods", "0.8km", "推荐信息", "推荐店铺");
        tap(find(root, "招聘"));
        assertEquals("/info/list-2", loadUrl(next()));
        tap(find(root, "个人"));   // 推荐信息
        assertEquals("/info/2", loadUrl(next()));
        ((TabLayout) root.findViewById(R.id.tabLayout_resold_recommend)).getTabAt(1).select();
        settle(3);
        tap(find(page(1), "Home goods"));   // 推荐店铺
        assertEquals("/info/store-1", loadUrl(next()));
        ((EditText) root.findViewById(R.id.et_search)).setText("bike");
        tap(root.findViewById(R.id.tv_search));
        // Search goes to the site's base URL with action=info, not to the module's own path.
        assertEquals(API.getInstance().getBaseUrl() + "/search-list.html?action=info&keywords=bike", loadUrl(next()));
    }

    @Test
    public void recommendedInfoPagesOnScrollToTheEnd() throws Exception {
        // 11 条推荐信息：每页 10 条，共两页
        open("信息", "info", "/info");
        waitFor(() -> texts(root).contains("|Item 9|"));
        RecyclerView list = page(0).findViewById(R.id.recycler_resold_recommend);
        // The first page holds exactly 10 of the 11 entries.
        assertEquals(10, list.getAdapter().getItemCount());
        HomeNestedScrollView scroll = (HomeNestedScrollView) page(0);
        // An offset far past the content reaches the bottom, which triggers the next page.
        scroll.scrollTo(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Scrolling back up and down again reaches the end a second time. The settle that follows
        // gives any further request time to show up, and the count must stay 11.
        scroll.scrollTo(0, 0);
        settle(2);
        scroll.scrollTo(0, 100000);   // 已到最后一页：不再加载
        settle(20);
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(texts(root).contains("|Item 10|"));
    }

    /**
     * Returns a child of the recommendation pager by index; page(0) is cast to the scroll view
     * that holds the first list.
     */
    private View page(int index) {
        return ((androidx.viewpager.widget.ViewPager) root.findViewById(R.id.pager_resold_recommend)).getChildAt(index);
    }
}
