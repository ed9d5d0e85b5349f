/*
 * Tests the form page that InputActivity draws from /data/page/form on the test server. setUp
 * signs in and opens it before every test. pick, started and back act as the system: pick taps a
 * widget, started builds the screen it started from the recorded intent, and back returns that
 * screen's result to the form. back then checks both the widget's text and the JSON the form would
 * send. pick must precede back, because back reads the widget and started fields it sets.
 */
package com.dalmevio.chow.activity;

import static com.dalmevio.chow.activity.PagesTest.all;
import static com.dalmevio.chow.activity.PagesTest.first;
import static com.dalmevio.chow.activity.PagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmevio.chow.R;
import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.controlview.EditView;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtilTest;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.view.DetailView;
import com.dalmevio.chow.view.MyGridView;

import java.io.File;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The form page (stubs/server/pages/form.json): its widgets, each picker run from its widget with
 * its answer handed back to the form, and sending.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {
    private InputActivity form;
    private View root;
    /**
     * Every EditView in layout order; tests use index 0 as the name field, 1 as the phone field
     * and 2 as the minimum field.
     */
    private List<EditView> edits;
    /** The widget tapped last and the intent it started. */
    private TextView widget;
    /**
     * Set by started and read by back, which returns the result against this same intent.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        TestServer.login();
        form = PagesTest.open(InputActivity.class, Global.INPUT, "/data/page/form");
        root = PagesTest.root(form);
        edits = all(root, EditView.class, new ArrayList<EditView>());
    }

    /** The form's values, as its right button sends them. */
    private JSONObject values() throws Exception {
        // initNavigation is private, so it is read by reflection; getValues gives a JSON object
        // keyed by each widget's id.
        return new JSONObject(((InitNavigation) ReflectionHelpers.getField(form, "initNavigation")).getValues());
    }

    /** Starts the screen the form asked for last, as the system does. */
    private <T extends Activity> T started(Class<T> type) {
        started = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Taps the widget showing this text and starts the picker it asks for. */
    private <T extends Activity> T pick(String shown, Class<T> type) {
        // The view showing the text is often a label without a click listener, so the walk climbs
        // to the nearest ancestor that has one. widget keeps the label, whose text back checks.
        View view = widget = text(root, shown);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return started(type);
    }

    /** Hands the picker's answer back to the form; the widget shows it and the form holds it. */
    private void back(Activity picker, String shown, String id, String value) throws Exception {
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are passed on, as the system does when a started
        // screen finishes.
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(shown, widget.getText().toString());
        assertEquals(value, values().getString(id));
    }

    private void serverGone() throws Exception {
        // Port 0 picks a free port, and the socket closes on leaving the try. The stored base
        // address then points at a port nothing listens on, and the next request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            form.getSharedPreferences("token", 0).edit().putString("baseuri", "http://127.0.0.1:" + socket.getLocalPort()).commit();
        }
    }

    /** Waits until the list shows this choice; its row. */
    private static int row(ListView list, String text) throws Exception {
        // An array so the lambda can write it; if two rows show the same text, the last one wins.
        int[] row = {-1};
        TestServer.waitUntil(() -> {
            // The adapter can still be null while the choices are being fetched.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (text.equals(((TextView) item(list, i).findViewById(R.id.tv_select)).getText().toString())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        return row[0];
    }

    private static View item(ListView list, int row) {
        // A null convertView builds a fresh row, so its checkbox reflects the adapter's current
        // state.
        return list.getAdapter().getView(row, null, list);
    }

    private static boolean marked(ListView list, String text) throws Exception {
        return ((CheckBox) item(list, row(list, text)).findViewById(R.id.cb_select)).isChecked();
    }

    /** Taps each choice in turn, each once it is listed. */
    private static void choose(ListView list, String... texts) throws Exception {
        for (String text : texts) {
            int row = row(list, text);
            // The row serves as both position and id, so the choice is made as if the user tapped
            // that row.
            list.performItemClick(null, row, row);
        }
    }

    @Test
    public void rightButtonSendsTheFormOnceRequiredFieldsAreFilled() throws Exception {
        // With nothing filled, the right button names the first missing required field; after the
        // name, the next missing one is the type.
        form.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        edits.get(0).setText("张三");
        form.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写类型", ShadowToast.getTextOfLatestToast());
        SingleSelectActivity kind = pick("类型", SingleSelectActivity.class);
        choose(kind.lvSingleselect, "门窗");
        back(kind, "门窗", "kind", "门窗");
        form.findViewById(R.id.tv_right).performClick();
        TestServer.waitUntil(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server's record for this submission lists each value as id, full-width colon, value.
        assertTrue(ActionUtilTest.record("表单提交").contains("kind：门窗"));
    }

    @Test
    public void textFieldsKeepTheirRulesAndTheFormFollows() throws Exception {
        EditView name = edits.get(0), phone = edits.get(1), min = edits.get(2);
        // Eleven characters are typed and ten are kept, so the name field has a length cap of ten.
        name.setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", name.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, phone.getInputType());
        // Letters are dropped ("12a3" becomes "123") but a decimal point is kept ("1.5").
        min.setText("12a3");
        assertEquals("123", min.getText().toString());
        min.setText("1.5");
        assertEquals("1.5", min.getText().toString());
        // The minimum field is laid out narrower than the full-width name field.
        assertTrue(min.getWidth() < name.getWidth());
        JSONObject values = values();
        assertEquals("一二三四五六七八九十", values.getString("name"));
        assertEquals("1.5", values.getString("area_min"));
    }

    @Test
    public void singleSelectFromAHashListAJsonArrayOrACachedBaseConfigAndClears() throws Exception {
        SingleSelectActivity picker = pick("类型", SingleSelectActivity.class);
        choose(picker.lvSingleselect, "门窗");
        back(picker, "门窗", "kind", "门窗");
        picker = pick("门窗", SingleSelectActivity.class);
        assertTrue(marked(picker.lvSingleselect, "门窗"));
        picker.btClear.performClick();
        // Clearing sends back an empty value, and the widget goes back to its label text.
        back(picker, "类型", "kind", "");

        picker = pick("请选择部位", SingleSelectActivity.class);
        choose(picker.lvSingleselect, "卫生间");
        // These options carry text and value, so the form holds the whole object; the type above
        // holds only its text.
        back(picker, "卫生间", "part", "{\"text\":\"卫生间\",\"value\":\"2\"}");

        // The level options come from a base config fetched in the background; the widget becomes
        // clickable only once it has arrived.
        TestServer.waitUntil(text(root, "请选择级别")::hasOnClickListeners);
        picker = pick("请选择级别", SingleSelectActivity.class);
        choose(picker.lvSingleselect, "紧急");
        back(picker, "紧急", "level", "紧急");
        // a kept base config that no longer reads is fetched again
        form.getSharedPreferences("baseconfig", 0).edit().putString("baseconfig", "stale").commit();
        View fetched = PagesTest.root(PagesTest.open(InputActivity.class, Global.INPUT, "/data/page/form"));
        TestServer.waitUntil(() -> text(fetched, "请选择级别").hasOnClickListeners()
                && text(fetched, "请选择爱好").hasOnClickListeners());
        // a form drawn later finds the base config kept, though the server's address no longer answers
        String address = TestServer.address();
        // The address is taken before the stored base address is pointed at a dead port. The form
        // below still loads its page, while the base config must come from what prefs kept, with
        // no wait.
        serverGone();
        InputActivity again = PagesTest.open(InputActivity.class, Global.INPUT, address + "/data/page/form");
        assertTrue(text(PagesTest.root(again), "请选择级别").hasOnClickListeners());
    }

    @Test
    public void multiSelectAnswersItsItemsEachFollowedBySemicolonAndMarksThemAgain() throws Exception {
        MultiSelectActivity picker = pick("请选择时段", MultiSelectActivity.class);
        choose(picker.lvSelect, "上午", "晚上");
        picker.tvRight.performClick();
        // The raw answer ends every item with ';', e.g. "a;b;". The widget and the form show "a;b"
        // with the last ';' dropped.
        assertEquals("上午;晚上;", shadowOf(picker).getResultIntent().getStringExtra(Global.KEY_MULTI_SELECT));
        back(picker, "上午;晚上", "slots", "上午;晚上");
        picker = pick("上午;晚上", MultiSelectActivity.class);
        assertTrue(marked(picker.lvSelect, "上午") && marked(picker.lvSelect, "晚上"));
        assertFalse(marked(picker.lvSelect, "下午"));
        // Tapping the two marked items again unmarks them, and an empty answer restores the label
        // and an empty value.
        choose(picker.lvSelect, "上午", "晚上");
        picker.tvRight.performClick();
        back(picker, "请选择时段", "slots", "");
    }

    @Test
    public void radioAndRatingReachTheForm() throws Exception {
        // The radio holds a value before any tap.
        assertEquals("否", values().getString("urgent"));
        ((RadioButton) text(root, "是")).performClick();
        List<RatingBar> ratings = all(root, RatingBar.class, new ArrayList<RatingBar>());
        ratings.get(0).setRating(3);
        // The second rating bar is display-only; the first takes input, and rating 3 is sent as
        // the text "3".
        assertTrue(ratings.get(1).isIndicator());
        assertFalse(ratings.get(0).isIndicator());
        JSONObject values = values();
        assertEquals("是", values.getString("urgent"));
        assertEquals("3", values.getString("score"));

        // a preset matching no option sends the option shown chosen; a plain room number is sent as it is
        JSONObject preset = new JSONObject(DetailView.showPage(form, "{\"data\":[{\"type\":\"input\",\"input\":[{\"widgets\":["
                + "{\"id\":\"agree\",\"widget\":\"radio\",\"select\":\"是#否\",\"value\":\"未定\"},"
                + "{\"id\":\"room\",\"widget\":\"roomcode\",\"value\":\"3-2-1201\"}]}]}]}",
                null, null, null, null, null).getValues());
        assertEquals("是", preset.getString("agree"));
        assertEquals("3-2-1201", preset.getString("room"));
    }

    @Test
    public void rangeIsAPresetOrATypedMinAndMaxAndRefusesAnEmptyMinAnEmptyMaxAndAMaxBelowTheMin() throws Exception {
        BoundActivity picker = pick("请选择范围", BoundActivity.class);
        GridView grid = picker.gvBounds;
        // Position 1 of the preset grid reads "1000-5000"; choosing it answers the min and max as
        // a JSON object of strings.
        assertEquals("1000-5000", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        grid.performItemClick(null, 1, 1);
        back(picker, "1000-5000", "budget", "{\"min\":\"1000\",\"max\":\"5000\"}");

        picker = pick("1000-5000", BoundActivity.class);
        // Reopening fills the typed fields from the current value.
        assertEquals("1000", picker.etMin.getText().toString());
        picker.etMax.setText("");
        picker.tvRight.performClick();
        assertEquals("最大值不能为空", ShadowToast.getTextOfLatestToast());
        picker.etMin.setText("");
        picker.etMax.setText("5");
        picker.tvRight.performClick();
        assertEquals("最小值不能为空", ShadowToast.getTextOfLatestToast());
        picker.etMin.setText("10");
        picker.tvRight.performClick();
        // Min 10 above max 5 is refused with a toast, and the picker stays open.
        assertEquals("请输入正确的范围区间", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // Decimal bounds are accepted and kept as typed: "10.5-20".
        picker.etMin.setText("10.5");
        picker.etMax.setText("20");
        picker.tvRight.performClick();
        back(picker, "10.5-20", "budget", "{\"min\":\"10.5\",\"max\":\"20\"}");
        assertEquals("10.5", pick("10.5-20", BoundActivity.class).etMin.getText().toString());
    }

    @Test
    public void timeIsHoursAndMinutes() throws Exception {
        TimeActivity picker = pick("请选择时间", TimeActivity.class);
        TimePicker time = picker.findViewById(R.id.tp_time);
        time.setCurrentHour(9);
        time.setCurrentMinute(5);
        picker.tvRight.performClick();
        // Hour 9 and minute 5 come back zero-padded as "09:05".
        back(picker, "09:05", "time", "09:05");
    }

    @Test
    public void keywordIsTypedAndItsFieldChosenFromTheWidgetAndTheSearchBox() throws Exception {
        FuzzyQueryActivity picker = pick("请选择物品", FuzzyQueryActivity.class);
        ((EditText) picker.findViewById(R.id.et_keyword)).setText("abc");
        choose(picker.lvSelect, "名称");
        // The widget shows keyword:field, while the form holds both as JSON.
        back(picker, "abc:名称", "goods", "{\"keyword\":\"abc\",\"field\":\"名称\"}");
        // A second keyword widget, found here by its search-box label, works the same way under
        // its own id.
        picker = pick("搜索关键字", FuzzyQueryActivity.class);
        ((EditText) picker.findViewById(R.id.et_keyword)).setText("王");
        choose(picker.lvSelect, "编号");
        back(picker, "王:编号", "search", "{\"keyword\":\"王\",\"field\":\"编号\"}");
    }

    @Test
    public void regionIsADistrictThenOneOfItsRegions() throws Exception {
        AreaSelectActivity picker = pick("请选择区域", AreaSelectActivity.class);
        // One list serves both levels: after the district is tapped it fills with that district's
        // regions, which row() waits for.
        choose(picker.lvSelect, "浦东新区", "张江");
        back(picker, "浦东新区-张江", "area",
                "{\"district\":\"浦东新区\",\"district_id\":\"1\",\"region\":\"张江\",\"region_id\":\"12\"}");
    }

    @Test
    public void communityIsChosenAmongTheRegionsCommunities() throws Exception {
        CommunitySelectActivity picker = pick("请选择小区", CommunitySelectActivity.class);
        choose(picker.lvSelect, "徐汇区", "徐家汇", "汇景园");
        back(picker, "徐汇区-徐家汇-汇景园", "community", "{\"district\":\"徐汇区\",\"district_id\":\"2\","
                + "\"region\":\"徐家汇\",\"region_id\":\"21\",\"community\":\"汇景园\",\"community_id\":\"211\"}");
    }

    @Test
    public void departmentIsChosenFromTheServersList() throws Exception {
        DepartmentActivity picker = pick("请选择部门", DepartmentActivity.class);
        choose(picker.lvSelect, "工程部");
        back(picker, "工程部", "department", "{\"department_id\":\"d2\",\"department\":\"工程部\"}");
    }

    @Test
    public void userIsADepartmentThenOneOfItsUsers() throws Exception {
        UserSelectActivity picker = pick("请选择人员", UserSelectActivity.class);
        choose(picker.lvSelect, "工程部", "王五");
        back(picker, "王五", "user", "{\"department_id\":\"d2\",\"user_id\":\"wang\",\"username\":\"王五\"}");
    }

    @Test
    public void roomCodeIsABlockAUnitAndARoomWithTheShownOneMarked() throws Exception {
        RoomCodeActivity picker = pick("请选择房号", RoomCodeActivity.class);
        choose(picker.lvSelect, "1栋", "1单元", "202");
        back(picker, "1栋-1单元-202", "room", "{\"block\":\"1栋\",\"unit\":\"1单元\",\"room_code\":\"202\"}");
        // Reopening with a value already chosen marks its block in the first list.
        assertTrue(marked(pick("1栋-1单元-202", RoomCodeActivity.class).lvSelect, "1栋"));
    }

    @Test
    public void mapLocationIsTheLastKnownPlaceAndTheAddressTyped() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.5);
        location.setLongitude(114.25);
        LocationManager manager = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The simulated GPS fix becomes the picker's last known place; the answer carries it as
        // strings, and Global.Latitude is set to the same text.
        shadowOf(manager).simulateLocation(location);
        MapLocationActivity picker = pick("请选择位置", MapLocationActivity.class);
        ((EditText) picker.findViewById(R.id.et_address)).setText("中山路1号");
        picker.tvRight.performClick();
        back(picker, "中山路1号", "location", "{\"longitude\":\"114.25\",\"latitude\":\"30.5\",\"address\":\"中山路1号\"}");
        assertEquals("30.5", Global.Latitude);
    }

    @Test
    public void aPickerSignsOutOnAStaleTokenAndShowsAFailedRequest() throws Exception {
        SharedPreferences prefs = form.getSharedPreferences("token", 0);
        // The server rejects this token, so the department picker's request signs out: the token
        // is emptied and the login screen is started through the application.
        prefs.edit().putString("token", "stale").commit();
        pick("请选择部门", DepartmentActivity.class);
        TestServer.waitUntil(() -> shadowOf(form.getApplication()).peekNextStartedActivity() != null);
        assertEquals(WaspLoginActivity.class.getName(),
                shadowOf(form.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("token", null));

        serverGone();
        AreaSelectActivity area = pick("请选择区域", AreaSelectActivity.class);
        // Against a dead port, the area picker closes its loading dialog and shows an AlertDialog
        // instead.
        TestServer.waitUntil(() -> !area.dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreRunsItsActionWithTheForm() throws Exception {
        edits.get(0).setText("草稿人");
        // The extra action runs with the form's current values, so the record under its title
        // holds the typed name.
        text(root, "暂存草稿").performClick();
        TestServer.waitUntil(form::isFinishing);
        assertTrue(ActionUtilTest.record("暂存草稿").contains("name：草稿人"));
    }

    @Test
    public void imagesAreAddedFromTheAlbumUpToTheMaximumAndDeleted() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + Global.SDCARD_PICTURES_DIR, "camera");
        dir.mkdirs();
        // Only image files are listed, whatever the case of their extension, so the album shows
        // three of these four.
        for (String name : new String[]{"a.jpg", "b.PNG", "c.png", "notes.txt"}) {
            new File(dir, name).createNewFile();
        }
        MyGridView grid = first(root, MyGridView.class);
        ListAdapter images = grid.getAdapter();
        // The grid starts with one image already on the server at position 0 and the add tile at
        // position 1.
        assertEquals(2, images.getCount());
        images.getView(1, null, grid).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        AlbumsActivity albums = started(AlbumsActivity.class);
        // The album is allowed two picks; a third tap is refused with a toast naming that number.
        assertEquals("2", started.getStringExtra("num"));
        GridView album = albums.findViewById(R.id.gv_albums);
        assertEquals(3, album.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            album.performItemClick(null, i, i);
        }
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        albums.findViewById(R.id.tv_right).performClick();
        shadowOf(form).receiveResult(started, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertEquals(4, images.getCount());
        // With two picks added the grid is full, so the add tile at position 3 is hidden.
        assertEquals(View.GONE, images.getView(3, null, grid).getVisibility());

        images.getView(2, null, grid).findViewById(R.id.iv_delete).performClick();
        assertEquals(3, images.getCount());
        // Deleting a pick frees a slot, and the add tile shows again.
        assertEquals(View.VISIBLE, images.getView(2, null, grid).getVisibility());
        View remote = images.getView(0, null, grid).findViewById(R.id.iv_delete);
        assertTrue(remote.getVisibility() == View.VISIBLE);
        remote.performClick();
        assertEquals(2, images.getCount());
        // imagevalues held the server image, and deleting it empties the list.
        assertTrue(form.imagevalues.isEmpty());
    }

    @Test
    public void theFormSendsItsPickedImagesAsFilesWithTheKeptRemoteOnesAndNotADeletedOne() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + Global.SDCARD_PICTURES_DIR, "camera");
        dir.mkdirs();
        // Different contents let the upload be matched to the one picture kept.
        Files.write(new File(dir, "a.jpg").toPath(), "first".getBytes());
        Files.write(new File(dir, "b.jpg").toPath(), "second".getBytes());
        MyGridView grid = first(root, MyGridView.class);
        ListAdapter images = grid.getAdapter();
        images.getView(1, null, grid).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        AlbumsActivity albums = started(AlbumsActivity.class);
        GridView album = albums.findViewById(R.id.gv_albums);
        album.performItemClick(null, 0, 0);
        album.performItemClick(null, 1, 1);
        albums.findViewById(R.id.tv_right).performClick();
        shadowOf(form).receiveResult(started, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        // Position 2 is the second pick; item 1, the first pick, is the one sent.
        images.getView(2, null, grid).findViewById(R.id.iv_delete).performClick();
        File kept = new File(((InputImageEntity) images.getItem(1)).getValue());

        edits.get(0).setText("图片人");
        SingleSelectActivity kind = pick("类型", SingleSelectActivity.class);
        choose(kind.lvSingleselect, "其他");
        back(kind, "其他", "kind", "其他");
        form.findViewById(R.id.tv_right).performClick();
        TestServer.waitUntil(form::isFinishing);
        JSONArray rows = new JSONObject(TestServer.records()).getJSONObject("data").getJSONArray("data")
                .getJSONObject(0).getJSONArray("data");
        String sent = "";
        for (int i = 0; i < rows.length(); i++) {
            // The last record whose summary holds this name is kept.
            sent = rows.getJSONObject(i).getString("summary").contains("name：图片人") ? rows.getJSONObject(i).getString("summary") : sent;
        }
        // Server images are sent as a JSON array text between "images：" and the next "；".
        Matcher remote = Pattern.compile("images：(\\[.*?\\])；").matcher(sent);
        assertTrue(sent, remote.find());
        assertEquals(TestServer.address() + "/files/icons/red.png", new JSONArray(remote.group(1)).getJSONObject(0).getString("showImg"));
        // A sent file appears under its stored name; its upload must match the kept file's bytes,
        // and a second match would mean the deleted pick was sent too.
        Matcher file = Pattern.compile("images：(\\w+-\\d+-\\d+\\.jpg)").matcher(sent);
        assertTrue(sent, file.find());
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(TestServer.address() + "/files/uploads/" + file.group(1)).build()).execute()) {
            assertEquals(new String(Files.readAllBytes(kept.toPath())), response.body().string());
        }
        assertFalse(sent, file.find());
    }
}
