/*
 * Robolectric tests drive the short-video feed screen through its real views and check the results
 * both on screen and on the server the StandInTest base provides. Each test runs after login,
 * opens the feed with ShortVideoActivity.open the way another page would, and reaches rows,
 * dialogs and gestures through the helpers item, shown and pullUp. Server state is read back
 * directly, through the raw tlist endpoint in views and through CommunityClientFactory in video
 * and the comment tests, so a change that only updates the screen fails. The controller field set
 * by openFeed is what lets a test pause and resume that same screen.
 */
package cn.calsaza.uikit.ui.friendcircle;

import static cn.calsaza.uikit.ui.ModuleJobsBase.waitFor;
import static cn.calsaza.uikit.ui.postHome.ForumHomeJobsTest.answer;
import static cn.calsaza.uikit.ui.postHome.ForumHomeJobsTest.find;
import static cn.calsaza.uikit.ui.postHome.ForumHomeJobsTest.nextUrl;
import static cn.calsaza.uikit.ui.postHome.ForumHomeJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.nativeui.server.client.CommunityClientFactory;
import cn.calsaza.nativeui.server.resp.CommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.CommunityVideoInfoResp;
import cn.calsaza.nativeui.server.resp.PageCommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.PageCommunityVideoInfoResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.postHome.ForumHomeJobsTest;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;
import cn.jzvd.Jzvd;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The friend circle's short-video feed against the stand-in server. */
public class ShortVideoJobsTest extends StandInTest {
    /**
     * Used to seed comments and to read likes, follows and replies straight from the server,
     * bypassing the screen under test.
     */
    private final CommunityClientFactory community = new CommunityClientFactory();
    /**
     * Assigned by openFeed only; the report step in the goods test pauses and resumes through it,
     * so that test must open its feed with openFeed.
     */
    private ActivityController<ShortVideoActivity> controller;

    @Before
    public void login() {
        // The user is stored in two places: the account store and a HN_userid cookie for the base
        // URL, so requests carrying that cookie act as user 1. The like test clears the account
        // store to reach the logged-out path.
        HNUserInfo user = new HNUserInfo();
        user.setUserId("1");
        AccountUtils.updateHNUserInfo(user);
        CookieManager.getInstance().setCookie(API.getInstance().getBaseUrl(), "HN_userid=1");
    }

    /** The feed as the bridge's circlePlayVideo opens it, once its first page is shown. */
    private ShortVideoActivity openFeed(String dynamicId) {
        // A plain host activity calls ShortVideoActivity.open, and the intent it tried to start is
        // replayed, so the feed gets exactly the extras the open method builds.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoActivity.open(page, dynamicId);
        Intent intent = Shadows.shadowOf(page).getNextStartedActivity();
        controller = Robolectric.buildActivity(ShortVideoActivity.class, intent).setup();
        ShortVideoActivity feed = controller.get();
        // item returns null until row 0 is bound, so this polls until the first page has arrived
        // and been laid out.
        waitFor(() -> item(feed, 0) != null);
        return feed;
    }

    /**
     * Returns null while the holder for position is not bound, which lets callers use it inside
     * waitFor conditions.
     */
    private static View item(ShortVideoActivity feed, int position) {
        RecyclerView videos = feed.findViewById(R.id.recycler_short_video);
        // scrollToPosition only requests a layout; the holder for that position is bound on a
        // later layout pass, which is why waitFor runs before the lookup.
        videos.scrollToPosition(position);
        waitFor(() -> true);
        RecyclerView.ViewHolder holder = videos.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(ShortVideoActivity feed, Class<T> type) {
        waitFor(() -> true);
        // Returns the first attached fragment of the type, or null, so callers use it both to
        // reach an open dialog and to assert that a dialog stayed open or closed.
        for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** A finger drag up at the end of a list: loads more. */
    private static void pullUp(View layout) {
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        // Six events: DOWN at i 0, MOVE for i 1 to 4, UP at i 5. Math.min caps the offset at 400,
        // so UP lands where the last MOVE ended; with a height of 800 the finger goes 400, 300,
        // 200, 100, 0, 0.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y - 100 * Math.min(i, 4), 0));
        }
        waitFor(() -> true);
    }

    /** The views the server counted for the first video (the app's model does not read them). */
    private static int views() throws Exception {
        String list = API.getInstance().getBaseUrl() + "/include/ajax.php?service=circle&action=tlist";
        try (InputStreamReader in = new InputStreamReader(new URL(list).openStream(), StandardCharsets.UTF_8)) {
            // Takes the first entry of info.list and counts a missing click field as zero views.
            JsonObject first = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("info").getAsJsonArray("list").get(0).getAsJsonObject();
            return first.has("click") ? first.get("click").getAsInt() : 0;
        }
    }

    private CommunityVideoInfoResp video(String id) {
        // Reads only the first page, so a video beyond it yields null.
        PageCommunityVideoInfoResp page = answer(cb -> community.getCommunityVideoInfoList("501", 1, cb));
        for (CommunityVideoInfoResp v : page.getInfoList()) {
            if (id.equals(v.getId())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void feedPlaysTheFirstVideoCountsItsViewAndPagesInToTheEnd() throws Exception {
        // Taken before the feed opens, so the later checks measure exactly the views the feed
        // itself caused.
        int views = views();
        ShortVideoActivity feed = openFeed("501");
        View first = item(feed, 0);
        assertEquals("Sunset by the river", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // the video cache stand-in hands the player the source it was given
        assertTrue(Jzvd.CURRENT_JZVD == first.findViewById(R.id.video_player));
        assertEquals("/static/c/501.mp4", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString());
        waitFor(() -> true);
        // Opening and playing the first video adds one view on the server.
        assertEquals(views + 1, views());

        RecyclerView videos = feed.findViewById(R.id.recycler_short_video);
        // The first page holds 10 videos. The drag on the list itself moves playback to the next
        // video, and idling two seconds lets the scroll settle before the player is checked.
        assertEquals(10, videos.getAdapter().getItemCount());
        pullUp(videos);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> videos.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("/static/c/502.mp4", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString());
        // Moving to 502 leaves the count at views + 1.
        assertEquals("the next video counts no view for the first", views + 1, views());
        // From the last row of page one, the pull loads a second page holding a single video (11).
        // A second pull at that row adds nothing, so the count stays 11.
        item(feed, 9);
        pullUp(feed.findViewById(R.id.refreshLayout));
        waitFor(() -> videos.getAdapter().getItemCount() == 11);
        item(feed, 10);
        pullUp(feed.findViewById(R.id.refreshLayout));
        assertEquals(11, videos.getAdapter().getItemCount());
        assertEquals("Reel 11", ((TextView) item(feed, 10).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void likeAndFollowAreToggledOnTheServerAndShareOpensTheShareDialog() {
        ShortVideoActivity feed = openFeed("501");
        View first = item(feed, 0);
        TextView ups = first.findViewById(R.id.tv_up_num);
        // The counter goes from 4 to 5 and back to 4. The checks read the server, so the like must
        // be stored there and not only toggled on screen.
        first.findViewById(R.id.layout_up).performClick();
        waitFor(() -> "5".equals(ups.getText().toString()));
        assertTrue(((CheckBox) first.findViewById(R.id.iv_up)).isChecked());
        assertTrue(video("501").isUp());
        first.findViewById(R.id.layout_up).performClick();
        waitFor(() -> "4".equals(ups.getText().toString()));
        assertFalse(video("501").isUp());
        assertEquals("4", video("501").getUpCount());

        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_follow).getVisibility());
        // Following is checked by the success label and by the server's followType becoming "1".
        first.findViewById(R.id.iv_follow).performClick();
        waitFor(() -> first.findViewById(R.id.tv_follow_success).getVisibility() == View.VISIBLE);
        assertEquals("1", video("501").getFollowType());

        first.findViewById(R.id.layout_share).performClick();
        assertTrue(shown(feed, ShareDialogFragment.class) != null);

        // With the account store cleared, a like opens the login page in LoadActivity with an
        // absolute base URL, as nextUrl reports it.
        AccountUtils.clearHNUserInfo();
        first.findViewById(R.id.layout_up).performClick();
        assertEquals(LoadActivity.class.getName() + " " + API.getInstance().getBaseUrl() + "/login.html", nextUrl(feed));
    }

    @Test
    public void commentsPageInAndACommentAReplyAndALikeAreKeptButAnEmptyCommentIsNotSent() {
        // Video 501 already has one comment on the server, so these ten fill the first page and
        // push it to the second. The list shows 10 and then 11 after the pull, and the total
        // becomes 12 once "Nice view" is sent.
        for (int i = 1; i <= 10; i++) {
            String text = "Seed " + i;
            ForumHomeJobsTest.<CommunityVideoCommentResp>answer(cb -> community.sendVideoComment("501", text, cb));
        }
        ShortVideoActivity feed = openFeed("501");
        item(feed, 0).findViewById(R.id.layout_comment).performClick();
        SVCommentDialogFragment comments = shown(feed, SVCommentDialogFragment.class);
        View sheet = comments.getDialog().getWindow().getDecorView();
        RecyclerView list = sheet.findViewById(R.id.recycler_comment);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The list is scrolled to its end first, because the pull-up only loads more there.
        list.scrollBy(0, 100000);
        pullUp(sheet.findViewById(R.id.refreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        EditText input = sheet.findViewById(R.id.et_comment);
        // Sending with an empty box must not post anything, which the total of 12 at the check
        // below confirms: 11 before plus "Nice view" only.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("Nice view");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> find(list, "Nice view") != null);
        assertEquals("Alice", ((TextView) row(find(list, "Nice view")).findViewById(R.id.tv_comment_name)).getText().toString());
        PageCommunityVideoCommentResp saved = answer(cb -> community.getAllCommentList("501", 1, cb));
        assertEquals(12, saved.getPageInfo().getTotalCount());
        // The server lists newest first, so the new comment is entry 0 and the newest seed, "Seed
        // 10", is entry 1.
        assertEquals("Nice view", saved.getInfoList().get(0).getContent());

        list.scrollToPosition(1);
        waitFor(() -> find(list, "Seed 10") != null);
        View seed = row(find(list, "Seed 10"));
        CheckBox like = seed.findViewById(R.id.cb_comment_up);
        like.performClick();
        waitFor(() -> "1".equals(like.getText().toString()));
        // Tapping a row's comment area makes the next send a reply to that row.
        seed.findViewById(R.id.layout_comment).performClick();
        input.setText("Thanks");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> find(list, "Thanks") != null);
        // The row is found again rather than reused, since the list rebinds after the first reply.
        row(find(list, "Seed 10")).findViewById(R.id.layout_comment).performClick();
        input.setText("Agreed");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Two replies under one comment make the row show its view-more link.
        waitFor(() -> row(find(list, "Seed 10")).findViewById(R.id.tv_view_more).isShown());
        PageCommunityVideoCommentResp firstPage = answer(cb -> community.getAllCommentList("501", 1, cb));
        // Entry 1 is "Seed 10", and the server must keep both its like and its two lower comments.
        CommunityVideoCommentResp kept = firstPage.getInfoList().get(1);
        assertTrue(kept.isUp());
        assertEquals(2, kept.getLowerComment().getCount());

        row(find(list, "Seed 10")).findViewById(R.id.tv_view_more).performClick();
        View replies = shown(feed, SVReplyDialogFragment.class).getDialog().getWindow().getDecorView();
        waitFor(() -> find(replies, "Thanks") != null && find(replies, "Agreed") != null);
        // The reply dialog's title counts the replies, here 2.
        assertEquals("2条回复", ((TextView) replies.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Alice", ((TextView) row(find(replies, "Thanks")).findViewById(R.id.tv_username)).getText().toString());

        // a reply after a new comment goes under the comment it answers
        input.setText("Late note");
        // "Late note" shifts "Nice view" down one row before the reply to it is sent.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> find(list, "Late note") != null);
        row(find(list, "Nice view")).findViewById(R.id.layout_comment).performClick();
        input.setText("Welcome");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> find(list, "Welcome") != null);
        // The row holding "Welcome" must be the "Nice view" row, so the reply is placed by the
        // comment it answers despite that shift.
        assertEquals("Nice view", ((TextView) row(find(list, "Welcome")).findViewById(R.id.tv_comment_content)).getText().toString());
    }

    @Test
    public void aVideoWithoutCommentsShowsNoneAndGoodsRewardsAndMoreOpenTheirPages() {
        ShortVideoActivity feed = openFeed("501");
        // Row 1 is video 502, which has no comments: the sheet's title shows 0 and its list stays
        // empty.
        View second = item(feed, 1);
        second.findViewById(R.id.layout_comment).performClick();
        View sheet = shown(feed, SVCommentDialogFragment.class).getDialog().getWindow().getDecorView();
        waitFor(() -> ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString().contains("0"));
        assertEquals(0, ((RecyclerView) sheet.findViewById(R.id.recycler_comment)).getAdapter().getItemCount());
        shown(feed, SVCommentDialogFragment.class).dismiss();

        TextView goods = second.findViewById(R.id.tv_goods);
        assertEquals("Tea set", goods.getText().toString());
        goods.performClick();
        View shelf = shown(feed, SVGoodsDialogFragment.class).getDialog().getWindow().getDecorView();
        waitFor(() -> find(shelf, "Fan") != null);
        // The goods item opens a relative shop path, with no base URL in front, unlike the login
        // and publish pages.
        row(find(shelf, "Fan")).performClick();
        assertEquals(LoadActivity.class.getName() + " /shop/detail-2.html", nextUrl(feed));

        second.findViewById(R.id.layout_rewards).performClick();
        SVRewardsDialogFragment rewards = shown(feed, SVRewardsDialogFragment.class);
        View box = rewards.getDialog().getWindow().getDecorView();
        // An empty amount keeps the rewards dialog open and starts no page. 2500 is refused with
        // the max-limit toast, and 8 opens the reward URL for video 502 with the amount formatted
        // as 8.0.
        box.findViewById(R.id.tv_other_money).performClick();
        ((EditText) box.findViewById(R.id.et_reward_money)).setText("");
        box.findViewById(R.id.tv_rewards).performClick();
        assertTrue(shown(feed, SVRewardsDialogFragment.class) != null);
        assertNull(Shadows.shadowOf(feed).getNextStartedActivity());
        ((EditText) box.findViewById(R.id.et_reward_money)).setText("2500");
        box.findViewById(R.id.tv_rewards).performClick();
        assertEquals(feed.getString(R.string.rewards_max_limit_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.et_reward_money)).setText("8");
        box.findViewById(R.id.tv_rewards).performClick();
        assertTrue(nextUrl(feed).endsWith("/include/ajax.php?service=circle&action=reward&amount=8.0&app=1&&aid=502"));

        feed.findViewById(R.id.iv_more).performClick();
        // Publish opens the circle publishing page under the base URL.
        shown(feed, SVMoreDialogFragment.class).getDialog().findViewById(R.id.tv_publish).performClick();
        assertEquals(LoadActivity.class.getName() + " " + API.getInstance().getBaseUrl() + "/u/fabu_circle.html", nextUrl(feed));
        feed.findViewById(R.id.iv_more).performClick();
        shown(feed, SVMoreDialogFragment.class).getDialog().findViewById(R.id.tv_report).performClick();
        View report = shown(feed, SVReportDialogFragment.class).getDialog().getWindow().getDecorView();
        // Submitting before a reason is picked leaves the report dialog open.
        report.findViewById(R.id.cb_submit).performClick();
        assertTrue(shown(feed, SVReportDialogFragment.class) != null);
        report.findViewById(R.id.tv_select_content).performClick();
        waitFor(() -> true);
        // The reasons are offered in a popup window, reached through the application shadow
        // because it does not belong to the dialog's views.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(popup, "垃圾广告").performClick();
        assertEquals("垃圾广告", ((TextView) report.findViewById(R.id.tv_select_content)).getText().toString());
        ((EditText) report.findViewById(R.id.et_report_content)).setText("Spam in the caption");
        ((EditText) report.findViewById(R.id.et_contact)).setText("13800000000");
        // The submit answer arrives while the screen is stopped. The report dialog must still
        // close once the screen resumes, and the toast must show the server's reply.
        controller.pause().stop(); // the app is in the background when the answer comes
        report.findViewById(R.id.cb_submit).performClick();
        waitFor(() -> "ok".equals(ShadowToast.getTextOfLatestToast()));
        controller.start().resume();
        assertTrue(shown(feed, SVReportDialogFragment.class) == null);

        feed.findViewById(R.id.iv_more).performClick();
        shown(feed, SVMoreDialogFragment.class).getDialog().findViewById(R.id.tv_homepage).performClick();
        // The homepage entry only finishes the feed.
        assertTrue(feed.isFinishing());
    }

    @Test
    public void aFailedFeedRequestHidesTheFeed() throws Exception {
        // The server is taken down before the feed opens. openFeed is not used because it waits
        // for a first row that never comes. A failed feed request must leave the video list GONE.
        cn.calsaza.uikit.ui.ModuleJobsBase.serverDown();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoActivity.open(page, "501");
        ShortVideoActivity feed = Robolectric.buildActivity(ShortVideoActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> feed.findViewById(R.id.recycler_short_video).getVisibility() == View.GONE);
    }
}
