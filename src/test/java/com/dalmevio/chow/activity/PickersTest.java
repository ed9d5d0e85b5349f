package com.dalmevio.chow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.controlview.CommunitySelectView;
import com.dalmevio.chow.controlview.DepartmentSelectView;
import com.dalmevio.chow.controlview.RegionSelectView;
import com.dalmevio.chow.controlview.RoomCodeView;
import com.dalmevio.chow.controlview.UserSelectView;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pickers whose choices come from the server, each run from its widget.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private Activity host;
    private final HashMap<String, Object> map = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        TestServer.login();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static List<WidgetEntity> widget(String id, String value, String select) {
        WidgetEntity entity = new WidgetEntity();
        entity.setId(id);
        entity.setName("请选择");
        entity.setValue(value);
        entity.setSelect(select);
        return new ArrayList<>(Arrays.asList(entity));
    }

    /** Clicks the widget and starts the picker it asks for, as the system would. */
    static <T extends Activity> T open(Activity host, Button button, Class<T> picker) {
        button.performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(picker, intent).setup().get();
    }

    /** Waits for the choice to be listed and taps it. */
    static void choose(final PickerActivity picker, final String text) throws Exception {
        TestServer.waitUntil(() -> indexOf(picker.lvSelect, text) >= 0);
        int index = indexOf(picker.lvSelect, text);
        picker.lvSelect.performItemClick(null, index, index);
    }

    static int indexOf(ListView listView, String text) {
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            if (text.equals(listView.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The answer's value, after checking the code and what is handed back. */
    static String answer(Activity picker, int code, String key, String saveId, String position) {
        assertTrue(picker.isFinishing());
        assertEquals(code, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(saveId, data.getStringExtra("saveId"));
        assertEquals(position, data.getStringExtra("position"));
        assertEquals("0", data.getStringExtra("Jposition"));
        assertEquals("请选择", data.getStringExtra("name"));
        return data.getStringExtra(key);
    }

    @Test
    public void regionIsADistrictThenOneOfItsRegions() throws Exception {
        RegionSelectView view = new RegionSelectView(host, 1, 0, widget("area", "", ""), map, new InitNavigation(), "", false, 0);
        AreaSelectActivity picker = open(host, view, AreaSelectActivity.class);
        choose(picker, "浦东新区");
        choose(picker, "张江");
        String value = answer(picker, Global.AREA_SELECT_RESULT, Global.KEY_AREA_SELECT, "area", "1");
        assertEquals("{\"district\":\"浦东新区\",\"district_id\":\"1\",\"region\":\"张江\",\"region_id\":\"12\"}", value);
        view = new RegionSelectView(host, 1, 0, widget("area", value, ""), map, new InitNavigation(), "", false, 0);
        assertEquals("浦东新区-张江", view.getText().toString());
    }

    @Test
    public void communityIsChosenAmongTheRegionsCommunities() throws Exception {
        CommunitySelectView view = new CommunitySelectView(host, 3, 0, widget("c", "", ""), map, new InitNavigation(), "", false, 0);
        CommunitySelectActivity picker = open(host, view, CommunitySelectActivity.class);
        choose(picker, "徐汇区");
        choose(picker, "徐家汇");
        choose(picker, "汇景园");
        String value = answer(picker, Global.COMMUNITY_SELECT_RESULT, Global.KEY_COMMUNITY_SELECT, "c", "3");
        view = new CommunitySelectView(host, 3, 0, widget("c", value, ""), map, new InitNavigation(), "", false, 0);
        assertEquals("徐汇区-徐家汇-汇景园", view.getText().toString());
        assertEquals("{\"district\":\"徐汇区\",\"district_id\":\"2\",\"region\":\"徐家汇\",\"region_id\":\"21\","
                + "\"community\":\"汇景园\",\"community_id\":\"211\"}", value);
    }

    @Test
    public void departmentIsChosenFromTheServersList() throws Exception {
        DepartmentSelectView view = new DepartmentSelectView(host, 2, 0, widget("dep", "", ""), map, new InitNavigation(), "", false, 0);
        DepartmentActivity picker = open(host, view, DepartmentActivity.class);
        choose(picker, "工程部");
        String value = answer(picker, Global.DEPARTMENT_SELECT_RESULT, Global.KEY_DEPARTMENT_SELECT, "dep", "2");
        assertEquals("{\"department_id\":\"d2\",\"department\":\"工程部\"}", value);
    }

    @Test
    public void userIsADepartmentThenOneOfItsUsers() throws Exception {
        UserSelectView view = new UserSelectView(host, 2, 0, widget("u", "", ""), map, new InitNavigation(), "", false, 0);
        UserSelectActivity picker = open(host, view, UserSelectActivity.class);
        choose(picker, "工程部");
        choose(picker, "王五");
        String value = answer(picker, Global.USER_SELECT_RESULT, Global.KEY_USER_SELECT, "u", "2");
        view = new UserSelectView(host, 2, 0, widget("u", value, ""), map, new InitNavigation(), "", false, 0);
        assertEquals("王五", view.getText().toString());
        assertEquals("{\"department_id\":\"d2\",\"user_id\":\"wang\",\"username\":\"王五\"}", value);
    }

    @Test
    public void roomCodeIsABlockAUnitAndARoomWithTheShownOneMarked() throws Exception {
        RoomCodeView view = new RoomCodeView(host, 0, 0, widget("room",
                "{\"block\":\"1栋\",\"unit\":\"2单元\",\"room_code\":\"101\"}", ""), map, new InitNavigation(), "", false, 0);
        RoomCodeActivity picker = open(host, view, RoomCodeActivity.class);
        choose(picker, "1栋");
        TestServer.waitUntil(() -> picker.lvSelect.getAdapter().getCount() == 2);
        assertFalse(isMarked(picker.lvSelect, 0));
        assertTrue(isMarked(picker.lvSelect, 1));
        picker.lvSelect.performItemClick(null, 0, 0);
        choose(picker, "202");
        String value = answer(picker, Global.ROOM_CODE_RESULT, Global.KEY_ROOM_CODE, "room", "0");
        view = new RoomCodeView(host, 0, 0, widget("room", value, ""), map, new InitNavigation(), "", false, 0);
        assertEquals("1栋-1单元-202", view.getText().toString());
    }

    static boolean isMarked(ListView listView, int position) {
        return ((android.widget.CheckBox) listView.getAdapter().getView(position, null, listView)
                .findViewById(com.dalmevio.chow.R.id.cb_select)).isChecked();
    }

    @Test
    public void aPickerSignsOutOnAStaleTokenAndShowsAFailedRequest() throws Exception {
        host.getSharedPreferences("token", 0).edit().putString("token", "stale").commit();
        DepartmentActivity picker = Robolectric.buildActivity(DepartmentActivity.class).setup().get();
        TestServer.waitUntil(() -> shadowOf(picker.getApplication()).peekNextStartedActivity() != null);
        assertEquals(WaspLoginActivity.class.getName(),
                shadowOf(picker.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", host.getSharedPreferences("token", 0).getString("token", null));

        int port;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        host.getSharedPreferences("token", 0).edit().putString("baseuri", "http://127.0.0.1:" + port).commit();
        AreaSelectActivity area = Robolectric.buildActivity(AreaSelectActivity.class).setup().get();
        TestServer.waitUntil(() -> !area.dialog.isShowing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
