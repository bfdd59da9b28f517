/*
 * Tests the recruitment home that ModuleHomeActivity hosts for module code "job". It leans on
 * ModuleJobsBase for opening the module, scrolling, tapping, reading started intents and
 * simulating a failing server. Each test opens the module through openJobs or open, then asserts
 * texts, visibility and the URL each tap loads.
 */
package cn.calsaza.uikit.ui.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.ModuleJobsBase;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** The recruitment home (module code "job") hosted by ModuleHomeActivity against the stand-in server. */
public class RecruitJobsTest extends ModuleJobsBase {

    private void openJobs() throws Exception {
        open("招聘", "job", "/job");
        // Scrolls until the Engineer entry has appeared, so the lower, lazily loaded blocks are
        // present before any test asserts on them.
        scrollUntil(() -> texts(root).contains("|Engineer|"));
    }

    @Test
    public void recruitHomeShowsEveryBlockAndOpensItsItems() throws Exception {
        openJobs();
        assertShown("北京", "Job fair on Friday", "Spring sale", "Looking for part-time work", "Acme", "Engineer");
        tap(find(root, "Engineer"));
        // Each tap starts one screen. next() consumes it, and its URL shows which item the row
        // points to.
        assertEquals("/job/post-1", loadUrl(next()));
        tap(find(root, "Looking for part-time work"));
        assertEquals("/job/sentence-2", loadUrl(next()));
        ((EditText) root.findViewById(R.id.et_search)).setText("java");
        tap(root.findViewById(R.id.tv_search));
        // The search target carries the field's text as the keywords query parameter.
        assertEquals("/job/zhaopin.html?keywords=java", loadUrl(next()));
    }

    @Test
    public void shortTermTabsSwitchBetweenApplyAndRecruit() throws Exception {
        openJobs();
        // The short-term block's "view more" link changes its target with the active tab: type=1
        // on the apply tab, type=0 after switching to recruit.
        View more = root.findViewById(R.id.layout_recruit_short).findViewById(R.id.tv_view_more);
        tap(more);
        assertEquals("/job/sentence.html?type=1", loadUrl(next()));
        // Recruit entries are not loaded until their tab is chosen.
        assertFalse(texts(root).contains("|Weekend waiter|"));

        tap(root.findViewById(R.id.tv_short_recruit));
        // The entry must exist and also be shown, since the apply list can stay in the tree while
        // hidden.
        waitFor(() -> find(root, "Weekend waiter") != null && find(root, "Weekend waiter").isShown());
        assertFalse(find(root, "Looking for part-time work").isShown());
        tap(find(root, "Weekend waiter"));
        assertEquals("/job/sentence-1", loadUrl(next()));
        tap(more);
        assertEquals("/job/sentence.html?type=0", loadUrl(next()));

        // Switching back to apply must show its entry again; hidden lists are toggled rather than
        // rebuilt.
        tap(root.findViewById(R.id.tv_short_apply));
        waitFor(() -> find(root, "Looking for part-time work").isShown());
    }

    @Test
    public void choosingAnotherCityIsShownAndKept() throws Exception {
        openJobs();
        EventBus.getDefault().post(new EventOnSelectCity(new Gson().fromJson(
                "{\"cityid\":\"2\",\"domain\":\"sh\",\"name\":\"上海\"}", SiteCityResp.class), false));
        // Lets the event handler and any reload run on the main looper before the label is read.
        settle(2);
        assertEquals("上海", ((TextView) root.findViewById(R.id.tv_site_city)).getText().toString());
        // The choice is also written to the stored app city, not only to the label.
        assertEquals("2", SiteCityUtils.getAppCityId(app));
        assertEquals("sh", SiteCityUtils.getAppCityDomain(app));
    }

    @Test
    public void failedBlocksShowNoData() throws Exception {
        // The server is taken down before opening, so every block's request fails.
        serverDown();
        open("招聘", "job", "/job");
        View enterprises = root.findViewById(R.id.layout_newest_recommend_enterprise);
        // The enterprise list is hidden only once its request has failed, which also proves the
        // block handled the failure.
        scrollUntil(() -> enterprises.findViewById(R.id.recycler_newest_recommend_enterprise).getVisibility() == View.GONE);
        assertTrue(enterprises.findViewById(R.id.tv_no_data).isShown());
        assertFalse(root.findViewById(R.id.flipper_news_top).isShown());
    }
}
