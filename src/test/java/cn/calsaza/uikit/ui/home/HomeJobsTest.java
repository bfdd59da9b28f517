/*
 * Drives HomeActivity under Robolectric against the server that StandInTest provides. openHome
 * builds a throwaway Activity, lets HomeActivity.open start the screen from it, and then builds
 * HomeActivity from the Intent captured through that Activity's shadow. The first test waits for
 * the bottom-bar labels to arrive from the server, then clicks tabs and uses shown to see which
 * fragment in the home container is visible. The second test resets a static timer in BaseActivity
 * before it checks the two-press exit.
 */
package cn.calsaza.uikit.ui.home;

import static cn.calsaza.uikit.ui.ModuleJobsBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the bottom bar from the server switching home and web tabs, back twice to quit. */
public class HomeJobsTest extends StandInTest {

    /**
     * Returns a fully set-up HomeActivity for the given skin, with an empty first argument to
     * open. The plain Activity exists only so the Intent that open starts can be read back from
     * its shadow.
     */
    private static HomeActivity openHome(String skin) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.open(from, "", skin);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Several fragments can sit in frameLayout_home at once, so the test uses visibility, not
     * presence, to tell which tab is on screen. Returns null when every fragment there is hidden.
     */
    private static Fragment shown(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getId() == R.id.frameLayout_home) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void bottomBarFromTheServerSwitchesBetweenHomeAndWebTabs() throws Exception {
        HomeActivity home = openHome("skin1");
        TextView secondNav = home.findViewById(R.id.layout_nav2).findViewById(R.id.tv_nav);
        // The nav labels are filled in asynchronously from the server response, so the test waits
        // for the second tab's text before it looks at any fragment.
        waitFor(() -> "商城".equals(secondNav.getText().toString()));
        // Drains pending main-thread work, such as fragment transactions, so shown sees the
        // committed state.
        ShadowLooper.idleMainLooper();
        Fragment homePage = shown(home);
        assertTrue(homePage instanceof HomeAFragment);

        home.findViewById(R.id.layout_nav2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof PageLoadFragment);
        // The home fragment is hidden, not removed, which is why the later assertEquals can expect
        // the very same instance back.
        assertTrue(homePage.isHidden());

        home.findViewById(R.id.layout_nav_home).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(homePage, shown(home));
    }

    @Test
    public void backTwiceQuits() throws Exception {
        // lastClickTime is static, and set(null, …) only works on a static field. Without the
        // reset, a value left over from an earlier test could make the first press count as the
        // second.
        Field last = BaseActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        HomeActivity home = openHome("skin1");

        home.onBackPressed();
        assertFalse(home.isFinishing());
        // The first press only shows the toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
