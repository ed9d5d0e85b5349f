/*
 * Tests ActionUtil against the test server with a bare host activity. Each test signs in first,
 * then runs actions of several types and checks what reaches the handler, which screen starts, or
 * what ReplyHandler shows. Request results come to the handler as messages whose what marks the
 * request: 202 for a post, 206 a modal, 212 a confirm, 200 a failure. ReplyHandler is also fed
 * replies directly to check how each reply code is shown.
 */
package com.dalmevio.chow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.activity.DetailActivity;
import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.activity.SignNameActivity;
import com.dalmevio.chow.activity.WaspLoginActivity;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.module.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Actions run by their type, and the replies read by their code.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionUtilTest {
    private Activity host;
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles the original once handleMessage
            // returns.
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        TestServer.login();
        // The host is a plain Activity with no layout, so only intents, dialogs, toasts and
        // finishing can be observed.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static ActionEntity action(int type, String uri) {
        ActionEntity action = new ActionEntity();
        action.setType(type);
        action.setUri(uri);
        return action;
    }

    /**
     * The map carries the form's values; required widgets and the explicit address are left null,
     * and the failure case passes an address in that last slot.
     */
    private void run(ActionEntity action, HashMap<String, Object> map) {
        new ActionUtil(host, action, null, handler, map, null, null).ActionClick();
    }

    private Message reply() throws Exception {
        // Blocks until a message has arrived, then takes the oldest, so replies are read in
        // arrival order.
        TestServer.waitUntil(() -> !replies.isEmpty());
        return replies.remove(0);
    }

    @Test
    public void postSendsParamsFormMapTokenAndLocationAndHandsTheReplyOn() throws Exception {
        ActionEntity post = action(Global.POST, "/data/submit");
        post.setUri_param("{\"title\":\"动作测试\"}");
        // With location set, the post sends the three Global values, which are filled here instead
        // of coming from the device.
        post.setLocation(true);
        Global.Longitude = "121.5";
        Global.Latitude = "31.2";
        Global.Address = "上海";
        HashMap<String, Object> map = new HashMap<>();
        map.put("room", "101");
        run(post, map);
        Message reply = reply();
        // The post's reply comes as 202 with the body passed on unread, so it still holds the
        // server's success text.
        assertEquals(202, reply.what);
        assertTrue(((String) reply.obj).contains("提交成功"));
        String summary = record("动作测试");
        for (String sent : new String[]{"room：101", "longitude：121.5", "latitude：31.2", "address：上海"}) {
            assertTrue(summary, summary.contains(sent));
        }
    }

    /** The server's record of what was sent under this title, as its records page lists it. */
    public static String record(String title) throws Exception {
        String body = TestServer.records();
        // The record runs from the quoted title up to its "time" key, so fields from uri_param,
        // the map and the location can be checked together; a missing title gives indexOf -1 and
        // substring throws.
        String record = body.substring(body.indexOf("\"" + title + "\""));
        return record.substring(0, record.indexOf("\"time\""));
    }

    @Test
    public void modalConfirmAndFailedRequestsReachTheHandlerByType() throws Exception {
        run(action(Global.MODAL, "/data/page/modal"), null);
        assertEquals(206, reply().what);

        ActionEntity confirm = action(Global.CONFIRM, "/data/confirm");
        confirm.setMsg("确定要继续吗？");
        run(confirm, null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要继续吗？", shadowOf(ask).getMessage().toString());
        // Nothing is sent while the question is showing; only the positive button's click sends
        // the request, whose reply comes as 212.
        assertTrue(replies.isEmpty());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(212, reply().what);

        // Nothing listens on port 1, so the request fails and the handler gets 200.
        new ActionUtil(host, action(Global.POST, "/data/submit"), null, handler, null, null, "http://127.0.0.1:1")
                .ActionClick();
        assertEquals(200, reply().what);
    }

    @Test
    public void screensOpenAndTheDevicesActionsRun() {
        HashMap<String, Object> row = new HashMap<>();
        row.put("record_id", "7");
        run(action(Global.DETAIL, "/data/page/records"), row);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // A detail action hands the row map to the detail screen as the "map" extra.
        assertEquals("7", ((HashMap) detail.getSerializableExtra("map")).get("record_id"));
        run(action(Global.INPUT, "/data/page/form"), null);
        assertEquals(InputActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        run(action(Global.UPLOADIMAGE, "/data/upload"), null);
        Intent sign = shadowOf(host).getNextStartedActivity();
        assertEquals(SignNameActivity.class.getName(), sign.getComponent().getClassName());
        // The upload action reaches the signature screen whole, as a serializable "action" extra.
        assertEquals("/data/upload", ((ActionEntity) sign.getSerializableExtra("action")).getUri());

        run(action(Global.PHONE, "02112345678"), null);
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02112345678", dial.getDataString());
        run(action(Global.WAP, "/files/help.html"), null);
        // A relative WAP uri is joined to the signed-in server address; an OUTER uri is opened as
        // given.
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().matches("http://127\\.0\\.0\\.1:\\d+/files/help\\.html"));
        run(action(Global.OUTER, "http://example.org/"), null);
        assertEquals("http://example.org/", shadowOf(host).getNextStartedActivity().getDataString());
        run(action(Global.BACK, ""), null);
        assertTrue(host.isFinishing());
    }

    private void reply(int what, String body) {
        // Builds the message from what and body and calls handleMessage directly, with no request
        // sent.
        new ActionUtil.ReplyHandler(host).handleMessage(Message.obtain(null, what, body));
    }

    @Test
    public void pageHandlerReadsRepliesByCode() throws Exception {
        // Code 0 toasts the desc, then runs the action in the data, which here opens the detail
        // screen.
        reply(202, "{\"code\":0,\"data\":{\"desc\":\"提交成功\",\"action\":{\"type\":204,\"uri\":\"/data/page/records\"}}}");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(DetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        reply(212, "{\"code\":1,\"desc\":\"今天已经签到过了\"}");
        assertEquals("今天已经签到过了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A non-zero code shows its desc in an alert, and a body that isn't JSON is shown as it
        // stands.
        reply(202, "not json");
        assertEquals("not json", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        reply(200, null);
        assertEquals("网络请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        reply(206, "{\"code\":0,\"data\":{\"data\":[{\"type\":\"text\",\"text\":\"弹窗内容\"}]}}");
        // The modal's page elements are drawn in a dialog, so the test waits until a showing
        // dialog holds their text.
        TestServer.waitUntil(() -> TestServer.dialogShows("弹窗内容"));
        reply(212, "{\"code\":-1,\"desc\":\"记录不存在\"}");
        // Code -1 finishes the host and toasts the desc.
        assertTrue(host.isFinishing());
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
        reply(202, "{\"code\":-999,\"desc\":\"登录已失效，请重新登录\"}");
        assertEquals(WaspLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Code -999 starts the login screen from the application and blanks the stored token.
        assertEquals("", host.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null));
    }
}
