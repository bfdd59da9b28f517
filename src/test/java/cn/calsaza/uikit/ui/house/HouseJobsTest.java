/*
 * Opens the house module home through ModuleJobsBase.open with its label, module code and path,
 * scrolls until its lazily loaded blocks show, and checks labels and the Intents its taps start.
 * One test instead opens it as the home page of HomeActivity's house skin. The other tests cover
 * the filter links, the house-type dropdown that decides the search list, the no-data view when
 * the server is down, and the city-domain check on returning to the page.
 */
package cn.calsaza.uikit.ui.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.ModuleJobsBase;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** The house home (module code "house") hosted by ModuleHomeActivity against the stand-in server. */
public class HouseJobsTest extends ModuleJobsBase {

    /**
     * Waits for two texts from different blocks, so both have loaded before the test goes on.
     */
    private void openHouse() throws Exception {
        open("房产", "house", "/house");
        scrollUntil(() -> texts(root).contains("|Prices steady|") && texts(root).contains("|Sunny homes|"));
    }

    @Test
    public void houseHomeShowsEveryBlockAndOpensItsItems() throws Exception {
        openHouse();
        assertShown("北京", "新房", "二手房", "朝阳", "5万以下", "两室", "Agent Zhou", "Saturday house tour",
                "Garden Court", "Flat with a view", "Sunny homes", "Prices steady");
        tap(find(root, "Agent Zhou"));
        assertEquals("/house/zj-1", loadUrl(next()));
        tap(find(root, "Saturday house tour"));
        assertEquals("/house/tuan-1", loadUrl(next()));
        tap(root.findViewById(R.id.tv_find_community));   // 房产菜单
        assertEquals("/house/calc", loadUrl(next()));
        tap(root.findViewById(R.id.tv_site_city));
        assertEquals(CitySelectActivity.class.getName(), next().getComponent().getClassName());
        // 推荐楼盘、二手房、租房分页签
        ((TabLayout) root.findViewById(R.id.tabLayout_estate)).getTabAt(2).select();
        waitFor(() -> texts(root).contains("|Two rooms near the park|"));
    }

    @Test
    public void houseIsTheHomePageOfSkinHouse() throws Exception {
        // openWith hands the calling activity to the lambda, and the third argument to open names
        // the skin.
        HomeActivity home = openWith(caller -> HomeActivity.open(caller, "", "house"));
        // With the house skin, the first hosted fragment is HouseHomeFragment rather than one of
        // the skin1 or skin2 pages.
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof HouseHomeFragment);
        scrollUntil(() -> texts(root).contains("|Agent Zhou|"));
        assertShown("北京", "两室");
    }

    @Test
    public void filtersOpenTheirListsAndSearchUsesTheChosenHouseType() throws Exception {
        openHouse();
        // The price and room filters each open a list URL carrying their own query value.
        tap(find(root, "5万以下"));
        assertEquals("/house/loupan?price=0,50000", loadUrl(next()));
        tap(find(root, "两室"));
        assertEquals("/house/sale?room=2", loadUrl(next()));

        CheckBox type = root.findViewById(R.id.check_area);
        assertEquals("新房", type.getText().toString());
        // Checking the type box shows the dropdown; choosing an entry copies its text into the box
        // and hides the dropdown again.
        type.setChecked(true);
        View dropdown = root.findViewById(R.id.layout_house_type);
        assertTrue(dropdown.isShown());
        settle(2);
        tap(find(dropdown, "二手房"));
        assertEquals("二手房", type.getText().toString());
        assertEquals(View.GONE, dropdown.getVisibility());

        // With the keyword box still empty, search starts no Intent.
        tap(root.findViewById(R.id.tv_search));   // 没有关键词：不搜索
        assertNull(next());
        ((EditText) root.findViewById(R.id.et_search)).setText("garden");
        tap(root.findViewById(R.id.tv_search));
        // The chosen type picks the list: after the second-hand entry is chosen, the keyword goes
        // to the sale list.
        assertEquals("/house/sale?keywords=garden", loadUrl(next()));
    }

    @Test
    public void failedBlocksShowNoData() throws Exception {
        serverDown();
        open("房产", "house", "/house");
        View manager = root.findViewById(R.id.layout_estate_manager);
        // The failed block hides its list, which signals that the load has finished.
        scrollUntil(() -> manager.findViewById(R.id.recycler_estate_manager).getVisibility() == View.GONE);
        assertTrue(manager.findViewById(R.id.tv_no_data).isShown());
        // The city label still shows the stored city while the server is down.
        assertEquals("北京", ((TextView) root.findViewById(R.id.tv_site_city)).getText().toString());
    }

    @Test
    public void returningChecksTheCityDomain() throws Exception {
        city("北京", "1", "gone");   // 站点已不存在
        open("房产", "house", "/house");
        // A pause and resume give the second onResume, which runs the domain check, as on the home
        // page.
        page.pause().resume();
        waitFor(() -> SiteCityUtils.getAppCityName(app).isEmpty());
        assertEquals("", ((TextView) root.findViewById(R.id.tv_site_city)).getText().toString());
        assertEquals(CitySelectActivity.class.getName(), next().getComponent().getClassName());
    }
}
