package com.dalmevio.chow.activity;

import static com.dalmevio.chow.activity.PickersTest.answer;
import static com.dalmevio.chow.activity.PickersTest.isMarked;
import static com.dalmevio.chow.activity.PickersTest.open;
import static com.dalmevio.chow.activity.PickersTest.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.dalmevio.chow.R;
import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.controlview.HourMinuteView;
import com.dalmevio.chow.controlview.KeyWordSearchView;
import com.dalmevio.chow.controlview.KeywordSelectView;
import com.dalmevio.chow.controlview.MapLocationView;
import com.dalmevio.chow.controlview.MultiSelectView;
import com.dalmevio.chow.controlview.SingleSelectView;
import com.dalmevio.chow.entity.BoundEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The pickers whose choices come in the widget's extras, the range, the map and the album.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPickersTest {
    private Activity host;
    private final HashMap<String, Object> map = new HashMap<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void tap(ListView listView, int position) {
        listView.performItemClick(null, position, position);
    }

    @Test
    public void singleSelectPicksFromAHashListAndClears() throws Exception {
        SingleSelectView view = new SingleSelectView(host, 0, 0, widget("s", "绿", "红#绿#蓝"), map, new InitNavigation(), "", false, 0);
        SingleSelectActivity picker = open(host, view, SingleSelectActivity.class);
        assertTrue(isMarked(picker.lvSingleselect, 1));
        tap(picker.lvSingleselect, 2);
        assertEquals("蓝", answer(picker, Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, "s", "0"));

        picker = open(host, view, SingleSelectActivity.class);
        picker.btClear.performClick();
        assertEquals("", answer(picker, Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, "s", "0"));
    }

    @Test
    public void singleSelectOfAJsonArrayAnswersTheWholeObject() throws Exception {
        String select = "[{\"text\":\"甲\",\"value\":\"1\"},{\"text\":\"乙\",\"value\":\"2\"}]";
        SingleSelectView view = new SingleSelectView(host, 0, 0, widget("s", "", select), map, new InitNavigation(), "", false, 0);
        SingleSelectActivity picker = open(host, view, SingleSelectActivity.class);
        tap(picker.lvSingleselect, 1);
        String value = answer(picker, Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, "s", "0");
        view = new SingleSelectView(host, 0, 0, widget("s", value, select), map, new InitNavigation(), "", false, 0);
        assertEquals("乙", view.getText().toString());
    }

    @Test
    public void singleSelectOfABaseConfigNameFetchesItOnceAndReusesIt() throws Exception {
        TestServer.login();
        final SingleSelectView view = new SingleSelectView(host, 0, 0, widget("s", "", "level"), map, new InitNavigation(), "", false, 0);
        TestServer.waitUntil(view::hasOnClickListeners);
        SingleSelectView cached = new SingleSelectView(host, 0, 0, widget("s", "", "level"), map, new InitNavigation(), "", false, 0);
        assertTrue(cached.hasOnClickListeners());
        SingleSelectActivity picker = open(host, cached, SingleSelectActivity.class);
        tap(picker.lvSingleselect, 2);
        assertEquals("紧急", answer(picker, Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, "s", "0"));
    }

    @Test
    public void multiSelectAnswersTheCheckedItemsEachFollowedBySemicolon() throws Exception {
        MultiSelectView view = new MultiSelectView(host, 0, 0, widget("m", "阅读", "阅读#运动#音乐"), map, new InitNavigation(), "", false, 0);
        MultiSelectActivity picker = open(host, view, MultiSelectActivity.class);
        assertTrue(isMarked(picker.lvSelect, 0));
        tap(picker.lvSelect, 2);
        picker.tvRight.performClick();
        String value = answer(picker, Global.MULTI_SELECT_RESULT, Global.KEY_MULTI_SELECT, "m", "0");
        assertEquals("阅读;音乐;", value);
        view = new MultiSelectView(host, 0, 0, widget("m", value, "阅读#运动#音乐"), map, new InitNavigation(), "", false, 0);
        assertEquals("阅读;音乐", view.getText().toString());
    }

    @Test
    public void multiSelectMarksASelectionWithoutTrailingSemicolonAndAnswersEmptyWhenAllUnchecked() {
        Intent intent = new Intent(host, MultiSelectActivity.class)
                .putExtra("multiselect", new ArrayList<>(Arrays.asList("阅读", "运动", "音乐")))
                .putExtra(Global.KEY_MULTI_SELECTED, "运动;音乐");
        MultiSelectActivity picker = Robolectric.buildActivity(MultiSelectActivity.class, intent).setup().get();
        assertFalse(isMarked(picker.lvSelect, 0));
        assertTrue(isMarked(picker.lvSelect, 1) && isMarked(picker.lvSelect, 2));
        tap(picker.lvSelect, 1);
        tap(picker.lvSelect, 2);
        picker.tvRight.performClick();
        assertEquals("", shadowOf(picker).getResultIntent().getStringExtra(Global.KEY_MULTI_SELECT));
    }

    private BoundActivity bound() {
        BoundEntity preset = new BoundEntity();
        preset.setName("100以下");
        preset.setMin("0");
        preset.setMax("100");
        Intent intent = new Intent(host, BoundActivity.class)
                .putExtra("boundData", new ArrayList<>(Arrays.asList(preset)))
                .putExtra("boundId", "price").putExtra("position", "0").putExtra("Jposition", "0")
                .putExtra("name", "请选择").putExtra("min", "10元").putExtra("max", "");
        return Robolectric.buildActivity(BoundActivity.class, intent).setup().get();
    }

    @Test
    public void rangeIsAPresetFromTheGridOrTypedMinAndMax() {
        BoundActivity picker = bound();
        assertEquals("10", picker.etMin.getText().toString());
        GridView grid = picker.gvBounds;
        assertEquals("100以下", ((android.widget.TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        grid.performItemClick(null, 0, 0);
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(Global.BOUND_RESULT, shadowOf(picker).getResultCode());
        assertEquals("100以下", data.getStringExtra("name"));
        assertEquals("100", data.getStringExtra("max"));
        assertEquals("price", data.getStringExtra("saveId"));

        picker = bound();
        picker.etMax.setText("20");
        picker.tvRight.performClick();
        assertEquals("10-20", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void rangeRefusesAnEmptyMinAnEmptyMaxAndAMaxBelowTheMin() {
        BoundActivity picker = bound();
        picker.tvRight.performClick();
        assertEquals("最大值不能为空", ShadowToast.getTextOfLatestToast());
        picker.etMin.setText("");
        picker.etMax.setText("5");
        picker.tvRight.performClick();
        assertEquals("最小值不能为空", ShadowToast.getTextOfLatestToast());
        picker.etMin.setText("10");
        picker.tvRight.performClick();
        assertEquals("请输入正确的范围区间", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void timeAnswersHoursAndMinutes() {
        HourMinuteView view = new HourMinuteView(host, 0, 0, widget("t", "", ""), map, new InitNavigation(), "", false, 0);
        TimeActivity picker = open(host, view, TimeActivity.class);
        TimePicker timePicker = (TimePicker) picker.findViewById(R.id.tp_time);
        timePicker.setCurrentHour(9);
        timePicker.setCurrentMinute(5);
        picker.tvRight.performClick();
        assertEquals("09:05", answer(picker, Global.TIME_RESULT, Global.KEY_TIME, "t", "0"));
    }

    @Test
    public void keywordIsTypedAndItsFieldChosenFromTheWidgetAndTheSearchBox() throws Exception {
        KeywordSelectView view = new KeywordSelectView(host, 0, 0, widget("k", "", "姓名#电话"), map, new InitNavigation(), "", false, 0);
        FuzzyQueryActivity picker = open(host, view, FuzzyQueryActivity.class);
        ((EditText) picker.findViewById(R.id.et_keyword)).setText("张");
        tap(picker.lvSelect, 1);
        String keyword = answer(picker, Global.FUZZY_QUERY_RESULT, Global.KEY_FUZZY_QUERY, "k", "0");
        String field = shadowOf(picker).getResultIntent().getStringExtra(Global.KEY_FUZZY_QUERY_VALUE);
        view = new KeywordSelectView(host, 0, 0, widget("k", "{\"keyword\":\"" + keyword + "\",\"field\":\"" + field + "\"}",
                "姓名#电话"), map, new InitNavigation(), "", false, 0);
        assertEquals("张:电话", view.getText().toString());

        map.put("k", "{\"keyword\":\"张\",\"field\":\"电话\"}");
        KeyWordSearchView search = new KeyWordSearchView(host, 0, widget("k", "", "姓名#电话"), map, new InitNavigation());
        search.initKeyWordSearchView().findViewById(R.id.ll_keywordsearch).performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(FuzzyQueryActivity.class, intent).setup().get();
        assertTrue(isMarked(picker.lvSelect, 1));
        tap(picker.lvSelect, 0);
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("isSearch", false));
    }

    @Test
    public void mapLocationAnswersTheLastKnownPlaceAndTheAddressTyped() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.5);
        location.setLongitude(114.25);
        LocationManager manager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        MapLocationView view = new MapLocationView(host, 0, 0, widget("loc", "", ""), "", false, 0);
        MapLocationActivity picker = open(host, view, MapLocationActivity.class);
        ((EditText) picker.findViewById(R.id.et_address)).setText("中山路1号");
        picker.tvRight.performClick();
        assertEquals("{\"longitude\":\"114.25\",\"latitude\":\"30.5\",\"address\":\"中山路1号\"}",
                answer(picker, Global.MAP_LOCATION_RESULT, Global.KEY_MAP_LOCATION, "loc", "0"));
        assertEquals("30.5", Global.Latitude);
    }

    private List<String> images(String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + Global.SDCARD_PICTURES_DIR, "camera");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            file.createNewFile();
            file.setLastModified(1000000L * (i + 1));
            paths.add(file.getPath());
        }
        return paths;
    }

    @Test
    public void albumPicksUpToNumImages() throws Exception {
        List<String> paths = images("a.jpg", "b.PNG", "c.png", "notes.txt");
        Intent intent = new Intent(host, AlbumsActivity.class).putExtra("num", "2");
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, intent).setup().get();
        GridView grid = (GridView) albums.findViewById(R.id.gv_albums);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        albums.findViewById(R.id.tv_right).performClick();
        assertEquals(EditUserInfoActivity.ALBUM, shadowOf(albums).getResultCode());
        assertEquals(Arrays.asList(paths.get(2), paths.get(1)),
                shadowOf(albums).getResultIntent().getStringArrayListExtra("selectedimages"));
    }

    @Test
    public void editUserInfoTakesItsAvatarFromTheAlbum() throws Exception {
        String path = images("me.jpg").get(0);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        edit.findViewById(R.id.ib_take_photo).performClick();
        edit.takePhotoPopWin.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, intent).setup().get();
        ((GridView) albums.findViewById(R.id.gv_albums)).performItemClick(null, 0, 0);
        albums.findViewById(R.id.tv_right).performClick();
        shadowOf(edit).receiveResult(intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertEquals(path, edit.mImagePath);
    }
}
