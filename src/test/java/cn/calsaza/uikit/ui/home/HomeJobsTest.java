package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.house.HouseHomeFragment;
import cn.calsaza.uikit.ui.news.NewsHomeActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the home page of the skin, the bottom bar from the server, back twice to quit. */
public class HomeJobsTest extends StandInTest {

    private static HomeActivity openHome(String skin) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.open(from, "", skin);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static Fragment shown(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getId() == R.id.frameLayout_home) {
                return fragment;
            }
        }
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void bottomBarFromTheServerSwitchesBetweenHomeAndWebTabs() throws Exception {
        HomeActivity home = openHome("skin1");
        TextView secondNav = home.findViewById(R.id.layout_nav2).findViewById(R.id.tv_nav);
        waitFor(() -> "商城".equals(secondNav.getText().toString()));
        ShadowLooper.idleMainLooper();
        Fragment homePage = shown(home);
        assertTrue(homePage instanceof HomeAFragment);

        home.findViewById(R.id.layout_nav2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof PageLoadFragment);
        assertTrue(homePage.isHidden());

        home.findViewById(R.id.layout_nav_home).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(homePage, shown(home));
    }

    @Test
    public void skinPicksTheHomePageOrTheModuleHomeScreen() {
        assertTrue(shown(openHome("house")) instanceof HouseHomeFragment);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.open(from, "", "article");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(NewsHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backTwiceQuits() throws Exception {
        Field last = BaseActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        HomeActivity home = openHome("skin1");

        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
