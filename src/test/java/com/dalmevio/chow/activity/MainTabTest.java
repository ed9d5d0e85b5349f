/*
 * Checks the main tabbed screen after a login to the test server: the messages tab's contact list,
 * the mine tab's menu rows drawn by its adapter, and what tapping a row does. The menu arrives
 * from the server, so loaded waits for it before a test reads rows, and tap clicks rows found by
 * title. One test covers the row actions, their confirmations and the server's replies. Another
 * shows that an unknown token, whether met while loading or in a row's reply, blanks the stored
 * values and sends the user back to the login screen.
 */
package com.dalmevio.chow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.R;
import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.adapter.MineAdapter;
import com.dalmevio.chow.entity.MeMenuEntity;
import com.dalmevio.chow.module.EallIp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    /**
     * setup() runs create, start and resume, which sends the menu request. The wait covers both
     * the adapter being set and activity.dialog being closed, because the tests go on to read rows
     * and the latest dialog.
     */
    static MainTabActivity loaded(ActivityController<MainTabActivity> controller) throws Exception {
        MainTabActivity activity = controller.setup().get();
        ListView menu = activity.findViewById(R.id.lv_mine);
        TestServer.waitUntil(() -> menu.getAdapter() != null && !activity.dialog.isShowing());
        return activity;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsTheUserAndTheMenuRowsAndTheMessagesTabTheContacts() throws Exception {
        // Signs in first, so the activity loads with a stored token.
        TestServer.login();
        MainTabActivity activity = loaded(Robolectric.buildActivity(MainTabActivity.class));
        // The messages tab is shown by default; its list holds as many rows as the static
        // EallIp.imEntities has contacts, two here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_contacts).getVisibility());
        assertEquals(2, EallIp.imEntities.size());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_contacts)).getAdapter().getCount());

        activity.findViewById(R.id.tv_tab_mine).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mine).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_contacts).getVisibility());
        ListView lv = activity.findViewById(R.id.lv_mine);
        ListAdapter menu = lv.getAdapter();
        // getView with a null convertView inflates a new row on each call, and positions follow
        // the server's menu order. Row 1 shows a grey right-hand unit, row 3 has only a right-hand
        // text and no icon, row 4 stacks a second title, and the second-to-last row has no action,
        // so it has no arrow.
        View one = menu.getView(0, null, lv);
        assertEquals("详情页面", text(one, R.id.tv_mineitem_title));
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv_arrowright).getVisibility());
        View rightSecond = menu.getView(1, null, lv);
        assertEquals("分栏页面", text(rightSecond, R.id.tv_mineitem_title));
        assertEquals("三个标签", text(rightSecond, R.id.tv_mineitem_right));
        assertEquals(Color.parseColor("#999999"),
                ((TextView) rightSecond.findViewById(R.id.tv_mineitem_right)).getCurrentTextColor());
        View rightFirst = menu.getView(2, null, lv);
        assertEquals("填写表单", text(rightFirst, R.id.tv_mineitem_title));
        assertEquals("必填", text(rightFirst, R.id.tv_mineitem_right));
        View aloneRight = menu.getView(3, null, lv);
        assertEquals("", text(aloneRight, R.id.tv_mineitem_title));
        assertEquals("弹窗查看", text(aloneRight, R.id.tv_mineitem_right));
        assertEquals(View.GONE, aloneRight.findViewById(R.id.iv_mineitem).getVisibility());
        View stacked = menu.getView(4, null, lv);
        assertEquals("确认操作", text(stacked, R.id.tv_mineitem_title));
        assertEquals("确认后打开提交记录", text(stacked, R.id.tv_second_title));
        assertEquals(View.VISIBLE, stacked.findViewById(R.id.tv_second_title).getVisibility());
        View noAction = menu.getView(menu.getCount() - 2, null, lv);
        assertEquals("当前版本", text(noAction, R.id.tv_mineitem_title));
        assertEquals(View.GONE, noAction.findViewById(R.id.iv_arrowright).getVisibility());

        // A row with a confirm message first shows an alert. Only the positive button sends the
        // request, whose reply gives a toast and opens DetailActivity.
        stacked.findViewById(R.id.rl_item).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> "已确认".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the stacked row's view reused for a row with a right unit shows no second title
        assertEquals(View.GONE, menu.getView(1, stacked, lv).findViewById(R.id.tv_second_title).getVisibility());

        // Tapping the user header opens the profile editor with the shown name, a photo URL under
        // the server's /files/ path and a gender extra.
        activity.findViewById(R.id.ll_userinfo).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(((TextView) activity.findViewById(R.id.tv_username)).getText().toString(),
                edit.getStringExtra("username"));
        assertTrue(edit.getStringExtra("photo").startsWith(TestServer.address() + "/files/"));
        assertTrue(edit.hasExtra("gender"));
    }

    @Test
    public void anUnknownTokenSignsOutOnLoadingAndOnARowsReply() throws Exception {
        TestServer.login();
        MainTabActivity main = loaded(Robolectric.buildActivity(MainTabActivity.class));
        ListView lv = main.findViewById(R.id.lv_mine);
        // The last row's reply reports an unknown token. The stored token is then set to an empty
        // string rather than removed, since the default of null is not returned.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.rl_item).performClick();
        TestServer.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(WaspLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("", app.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null));

        // Here the token goes stale only after login, so the loading request itself fails. The
        // activity finishes, imUser is blanked too, and the login screen start is recorded on the
        // application rather than on the activity.
        TestServer.login();
        app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestServer.waitUntil(activity::isFinishing);
        assertEquals("", app.getSharedPreferences("token", Context.MODE_PRIVATE).getString("imUser", null));
        assertEquals(WaspLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void aRowWithNoActionRunsNothingAfterTheMenuScrolls() throws Exception {
        TestServer.login();
        MainTabActivity activity = loaded(Robolectric.buildActivity(MainTabActivity.class));
        activity.findViewById(R.id.tv_tab_mine).performClick();
        ListView lv = activity.findViewById(R.id.lv_mine);
        shadowOf(Looper.getMainLooper()).idle();
        while (lv.getLastVisiblePosition() < lv.getAdapter().getCount() - 1) {
            lv.scrollListBy(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Forgets earlier dialogs, so the final null check sees only what the tap below opens.
        ShadowDialog.reset();
        // Only attached children are searched. The version row's view may be a recycled one that
        // earlier held a row with an action, and tapping it must start no page and open no dialog.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (text(lv.getChildAt(i), R.id.tv_mineitem_title).equals("当前版本")) {
                lv.getChildAt(i).findViewById(R.id.rl_item).performClick();
            }
        }
        Thread.sleep(1000); // a wrongly kept listener's request would have its reply by now
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Builds each row fresh rather than using the list's attached children, so rows off screen are
     * found too. Every row with that exact title is clicked, not just the first.
     */
    static void tap(MainTabActivity activity, String title) {
        ListView lv = activity.findViewById(R.id.lv_mine);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (text(row, R.id.tv_mineitem_title).equals(title)) {
                row.findViewById(R.id.rl_item).performClick();
            }
        }
    }

    @Test
    public void aRowsReplyShowsOtherCodesInTheDialogAndClosesOnMinusOne() throws Exception {
        TestServer.login();
        MainTabActivity activity = loaded(Robolectric.buildActivity(MainTabActivity.class));
        // a confirmed row whose reply's data holds no action, or is a list, runs nothing
        ListView lv = activity.findViewById(R.id.lv_mine);
        // An adapter built straight from JSON: two rows with action type 212 and a confirm
        // message, pointing at /data/mine and /data/areas. The null last argument is the adapter's
        // third constructor parameter.
        MineAdapter rows = new MineAdapter(activity, JSON.parseArray("[{\"units\":[{\"text\":\"我的\",\"align\":\"left\","
                + "\"font_color\":\"#333333\"}],\"action\":{\"type\":212,\"uri\":\"/data/mine\",\"msg\":\"确定吗？\"}},"
                + "{\"units\":[{\"text\":\"区域\",\"align\":\"left\",\"font_color\":\"#333333\"}],"
                + "\"action\":{\"type\":212,\"uri\":\"/data/areas\",\"msg\":\"确定吗？\"}}]", MeMenuEntity.class), null);
        // For each row the test clicks, confirms and takes the newest dialog as the loading
        // dialog. It waits for that dialog to close, then idles the looper so any posted work runs
        // before the assert.
        for (int i = 0; i < 2; i++) {
            rows.getView(i, null, lv).findViewById(R.id.rl_item).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            TestServer.waitUntil(() -> !loading.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // The first sign-in may succeed, or be refused because the server already holds a sign-in
        // for today, so both outcomes pass. The reset makes the next wait need a newly shown
        // dialog.
        tap(activity, "每日签到");
        TestServer.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())
                || TestServer.dialogShows("今天已经签到过了"));
        ShadowDialog.reset();
        tap(activity, "每日签到");
        TestServer.waitUntil(() -> TestServer.dialogShows("今天已经签到过了"));

        // The first clear either reports how many it cleared or, with nothing to clear, closes the
        // screen. The second always has nothing left to clear, so it must finish the activity with
        // the no-records toast. String.valueOf turns a missing toast into "null" so startsWith
        // cannot throw.
        tap(activity, "清空提交记录");
        TestServer.waitUntil(() -> activity.isFinishing() || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已清空"));
        tap(activity, "清空提交记录");
        TestServer.waitUntil(activity::isFinishing);
        assertEquals("没有可清空的记录", ShadowToast.getTextOfLatestToast());
    }
}
