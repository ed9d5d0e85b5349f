/*
 * Opens the pages the server describes (a detail page, a page of tabs and a form) as activities
 * launched with an ActionEntity extra. It waits for them to be drawn, finds views by walking the
 * view tree and taps them. page builds the launching intent and open waits for ll_container to
 * gain children. all, first and text search a view tree in depth-first order. The tests also read
 * static state kept in DetailActivity, TabDetailActivity and Global, which carries from one
 * activity to the next.
 */
package com.dalmevio.chow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.videoplayer.SuperVideoPlayer;
import com.dalmevio.chow.view.CircleTextView;
import com.dalmevio.chow.view.ItemTagView;
import com.dalmevio.chow.view.ProgressTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubmap.MapStandInView;

/**
 * The server's pages drawn and tapped: a detail page, a page of tabs, a video on each.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Every page request needs a signed-in token, so each test logs in first.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.login();
    }

    /**
     * The intent has no component; buildActivity supplies the target class. The action travels as
     * a Serializable extra, as the later getSerializableExtra cast shows.
     */
    public static Intent page(int type, String uri) {
        ActionEntity action = new ActionEntity();
        action.setType(type);
        action.setUri(uri);
        return new Intent().putExtra("action", action);
    }

    /** Opens a page as its action does and waits for it to be drawn. */
    public static <T extends Activity> T open(Class<T> type, int action, String uri) throws Exception {
        // A filled container means the server's page reply has been drawn.
        final T page = Robolectric.buildActivity(type, page(action, uri)).setup().get();
        final LinearLayout container = page.findViewById(R.id.ll_container);
        TestServer.waitUntil(() -> container.getChildCount() > 0);
        return page;
    }

    /**
     * Pre-order walk: a view is added before its children, and recursion enters only ViewGroups,
     * so for a leaf the loop ends at once. The passed list is filled and returned.
     */
    public static <V extends View> List<V> all(View root, Class<V> type, List<V> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * The first match in pre-order, so an outer view wins over one nested inside it; null when
     * there is none.
     */
    public static <V extends View> V first(View root, Class<V> type) {
        List<V> found = all(root, type, new ArrayList<V>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown view with this text, or null. */
    public static TextView text(View root, String text) {
        // isShown() needs the view and all its ancestors to be visible, so text inside a hidden
        // tab or container is skipped. The match is exact, with no trimming.
        for (TextView view : all(root, TextView.class, new ArrayList<TextView>())) {
            if (view.isShown() && view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    public static View root(Activity activity) {
        // The decor view spans the whole window, including the title bar, so tv_title and the page
        // body are both reachable from it.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void detailPageDrawsItsElementsAndTapsRunTheirActions() throws Exception {
        DetailActivity page = open(DetailActivity.class, Global.DETAIL, "/data/page/detail");
        View root = root(page);
        assertEquals("详情页面", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(text(root, "社区活动通知"));
        // The tag is drawn by ItemTagView and the grade by CircleTextView, both TextView
        // subclasses and so found by text.
        assertTrue(text(root, "通知") instanceof ItemTagView);
        assertNotNull(text(root, "周六 9:00"));
        assertEquals("31.2304", first(root, MapStandInView.class).getLatitude());
        assertTrue(text(root, "优") instanceof CircleTextView);
        assertEquals(2, all(root, ProgressTextView.class, new ArrayList<ProgressTextView>()).size());

        text(root, "使用帮助").performClick();
        Intent outer = shadowOf(page).getNextStartedActivity();
        // The help link resolves against the server address and opens outside the app as an
        // ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, outer.getAction());
        assertTrue(outer.getDataString().matches("http://127\\.0\\.0\\.1:\\d+/files/help\\.html"));

        // a link of a row opens its page with the row's values
        text(root, "查看记录").performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("/data/page/records", ((ActionEntity) detail.getSerializableExtra("action")).getUri());
        // The map extra carries the clicked row's values.
        assertEquals("李四", ((Map) detail.getSerializableExtra("map")).get("name"));

        // the second row holds no can_sign, so its button is not enabled: no request; the first one's is
        List<Button> buttons = new ArrayList<>();
        for (Button button : all(root, Button.class, new ArrayList<Button>())) {
            if (button.getText().toString().equals("签到")) {
                buttons.add(button);
            }
        }
        // The latest dialog is recorded before the clicks, so the second button counts as sending
        // no request only if no newer dialog appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        buttons.get(1).performClick();
        assertEquals(loading, ShadowDialog.getLatestDialog());
        buttons.get(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != loading);

        // a tap on a row runs the list's action: a modal page
        View row = text(root, "王五");
        // Climbs from the cell's text to the nearest ancestor with a click listener, which is the
        // row itself.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The list's action opens a modal page, which shows as a dialog with this text.
        TestServer.waitUntil(() -> TestServer.dialogShows("填写说明"));
    }

    @Test
    public void pageThatCannotBeHadClosesOrSaysWhy() throws Exception {
        // Type 204 for a missing record: the server's refusal closes the page and shows its
        // message as a toast.
        final DetailActivity gone = Robolectric.buildActivity(DetailActivity.class, page(204, "/data/page/record")).setup().get();
        TestServer.waitUntil(gone::isFinishing);
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
        // An unknown page name keeps the page open and reports the name in a dialog.
        Robolectric.buildActivity(DetailActivity.class, page(204, "/data/page/nothing")).setup();
        TestServer.waitUntil(() -> TestServer.dialogShows("页面不存在：nothing"));
    }

    /** The page of tabs, as DetailActivity hands it on. */
    private static Intent tabsPage() throws Exception {
        // DetailActivity does not draw the tabs itself. It finishes and starts TabDetailActivity,
        // and that intent is returned so a test can build the tab page from it.
        DetailActivity opener = Robolectric.buildActivity(DetailActivity.class, page(204, "/data/page/tabs")).setup().get();
        TestServer.waitUntil(opener::isFinishing);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(TabDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pageOfTabsShowsOneTabAtATime() throws Exception {
        final TabDetailActivity tabs = Robolectric.buildActivity(TabDetailActivity.class, tabsPage()).setup().get();
        TestServer.waitUntil(() -> text(root(tabs), "社区服务中心") != null);
        assertEquals("分栏页面", ((TextView) tabs.findViewById(R.id.tv_title)).getText().toString());
        // The static toolbar holds one view per tab, three here; no map exists until the location
        // tab is chosen.
        assertEquals(3, TabDetailActivity.llToolbar.getChildCount());
        assertNull(first(root(tabs), MapStandInView.class));
        text(root(tabs), "位置").performClick();
        // Idling runs the posted tab switch. After it, the first tab's text is no longer shown and
        // the map is.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(text(root(tabs), "社区服务中心"));
        assertTrue(first(root(tabs), MapStandInView.class).isShown());
    }

    @Test
    public void videoPlaysPausesGoesFullScreenSeeksAndRetries() throws Exception {
        DetailActivity page = open(DetailActivity.class, Global.DETAIL, "/data/page/detail");
        SuperVideoPlayer player = first(root(page), SuperVideoPlayer.class);
        VideoView video = first(player, VideoView.class);
        ShadowVideoView shadow = shadowOf(video);
        assertTrue(shadow.getVideoURIString().matches("http://127\\.0\\.0\\.1:\\d+/files/sample\\.mp4"));
        assertTrue(video.isPlaying());
        // as a VideoView does: prepared before it starts; the time follows the playing video
        video.pause();
        shadow.setDuration(60000);
        shadow.getOnPreparedListener().onPrepared(null);
        video.start();
        video.seekTo(3000);
        // After one second the label shows 3000 ms of 60000 ms as minutes and seconds:
        // 00:03/01:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(text(player, "00:03/01:00"));
        video.seekTo(0);
        text(player, "暂停").performClick();
        assertFalse(video.isPlaying());
        text(player, "播放").performClick();
        assertTrue(video.isPlaying());

        open(InputActivity.class, Global.INPUT, "/data/page/form"); // another page drawn since: full screen is still this page's
        text(player, "全屏").performClick();
        // DetailActivity.isProtrait is static; full screen sets it false and hides the top bar and
        // the map.
        assertFalse(DetailActivity.isProtrait);
        assertEquals(View.GONE, page.findViewById(R.id.rl_topcontainer).getVisibility());
        assertFalse(first(root(page), MapStandInView.class).isShown());
        text(player, "退出全屏").performClick();
        assertTrue(DetailActivity.isProtrait);
        assertTrue(first(root(page), MapStandInView.class).isShown());
        // Back in full screen leaves full screen; the page stays
        text(player, "全屏").performClick();
        // Back while in full screen only leaves full screen; the activity does not finish.
        page.onBackPressed();
        assertTrue(DetailActivity.isProtrait && first(root(page), MapStandInView.class).isShown());
        assertFalse(page.isFinishing());

        // A horizontal drag from x=10 to x=160 moves 150 px to the right and shows a two-second
        // forward preview. On release the earlier seekTo(0) start becomes 0 + 2000 = 2000 ms.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, 10, 0));
        assertNotNull(text(root(page), "前进2秒"));
        Thread.sleep(450);
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 10, 0));
        assertEquals(2000, video.getCurrentPosition());

        // An error shows fl_error. Tapping it opens the video outside the app, with retry=1 and
        // the token added to the query.
        shadow.getOnErrorListener().onError(null, 1, 0);
        assertTrue(player.fl_error.isShown());
        player.fl_error.performClick();
        TestServer.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString()
                .matches("http://127\\.0\\.0\\.1:\\d+/files/sample\\.mp4\\?retry=1&token=\\w+"));
    }

    @Test
    public void videoOfATabGoesFullScreenInItsOwnScreenAndPlaysOnWhereItWasLeft() throws Exception {
        // The controller is kept so the tab page can be paused and resumed after full screen.
        ActivityController<TabDetailActivity> controller = Robolectric.buildActivity(TabDetailActivity.class,
                tabsPage()).setup();
        final TabDetailActivity tabs = controller.get();
        TestServer.waitUntil(() -> TabDetailActivity.llToolbar.getChildCount() == 3);
        text(root(tabs), "视频").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // seekToPlay is called on the static TabDetailActivity.supperVideoView. From a tab, full
        // screen starts a separate activity and passes the position and title as extras.
        TabDetailActivity.supperVideoView.seekToPlay(5000);
        text(root(tabs), "全屏").performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(5000, intent.getIntExtra("time", 0));
        assertEquals("服务介绍", intent.getStringExtra("title"));

        // VideoViewActivity resumes at the passed 5000 ms and plays. Exiting finishes it and
        // leaves the last position in the static Global.videoCurrentTime.
        VideoViewActivity full = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        VideoView video = first(root(full), VideoView.class);
        assertEquals(5000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        video.seekTo(8000);
        text(root(full), "退出全屏").performClick();
        assertTrue(full.isFinishing());
        assertEquals(8000, Global.videoCurrentTime);

        // Pausing and resuming the tab page reads Global.videoCurrentTime back into its player, so
        // playback goes on from 8000 ms.
        controller.pause().resume();
        assertEquals(8000, TabDetailActivity.supperVideoView.getCurrntTime());
    }
}
