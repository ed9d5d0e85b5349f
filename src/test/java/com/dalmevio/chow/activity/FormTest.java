package com.dalmevio.chow.activity;

import static com.dalmevio.chow.activity.PagesTest.all;
import static com.dalmevio.chow.activity.PagesTest.first;
import static com.dalmevio.chow.activity.PagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.controlview.EditView;
import com.dalmevio.chow.controlview.RoomCodeView;
import com.dalmevio.chow.entity.BoundEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtilTest;
import com.dalmevio.chow.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The form page (stubs/server/pages/form.json): its widgets, the pickers' answers, and sending.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {
    private InputActivity form;
    private View root;
    private List<EditView> edits;

    @Before
    public void setUp() throws Exception {
        TestServer.login();
        form = PagesTest.open(InputActivity.class, "/data/page/form");
        root = PagesTest.root(form);
        edits = all(root, EditView.class, new ArrayList<EditView>());
    }

    /** The form's values, as RoomCodeView hands them to its picker. */
    private JSONObject values() throws Exception {
        return new JSONObject(opened(first(root, RoomCodeView.class)).getStringExtra("post"));
    }

    private Intent opened(View widget) {
        widget.performClick();
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    /** Answers as a picker does: the value and what it was opened with. */
    private void answer(Intent opened, int code, String... extras) {
        Intent answer = new Intent();
        for (String key : opened.getExtras().keySet()) {
            if (key.endsWith("Id")) {
                answer.putExtra("saveId", opened.getStringExtra(key));
            }
        }
        for (String key : new String[]{"position", "Jposition", "name"}) {
            answer.putExtra(key, opened.getStringExtra(key));
        }
        for (int i = 0; i < extras.length; i += 2) {
            answer.putExtra(extras[i], extras[i + 1]);
        }
        answer.putExtra("isSearch", opened.getBooleanExtra("isSearch", false));
        shadowOf(form).receiveResult(opened, code, answer);
    }

    @Test
    public void rightButtonSendsTheFormOnceRequiredFieldsAreFilled() throws Exception {
        form.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        edits.get(0).setText("张三");
        form.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写类型", ShadowToast.getTextOfLatestToast());
        answer(opened(text(root, "类型")), Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, "门窗");
        form.findViewById(R.id.tv_right).performClick();
        TestServer.waitUntil(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ActionUtilTest.record("表单提交").contains("kind：门窗"));
    }

    @Test
    public void textFieldsKeepTheirRulesAndTheFormFollows() throws Exception {
        EditView name = edits.get(0), phone = edits.get(1), min = edits.get(2);
        name.setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", name.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, phone.getInputType());
        min.setText("12a3");
        assertEquals("123", min.getText().toString());
        min.setText("1.5");
        assertEquals("1.5", min.getText().toString());
        assertTrue(min.getWidth() < name.getWidth());
        JSONObject values = values();
        assertEquals("一二三四五六七八九十", values.getString("name"));
        assertEquals("1.5", values.getString("area_min"));
    }

    @Test
    public void pickerAnswersGoIntoTheirWidgetsAndTheForm() throws Exception {
        final TextView level = text(root, "请选择级别");
        TestServer.waitUntil(level::hasOnClickListeners);
        String part = "{\"text\":\"卫生间\",\"value\":\"2\"}";
        String area = "{\"district\":\"浦东新区\",\"district_id\":\"1\",\"region\":\"花木\",\"region_id\":\"11\"}";
        String community = "{\"district\":\"浦东新区\",\"district_id\":\"1\",\"region\":\"花木\",\"region_id\":\"11\","
                + "\"community\":\"联洋\",\"community_id\":\"111\"}";
        String department = "{\"department_id\":\"d1\",\"department\":\"物业部\"}";
        String user = "{\"department_id\":\"d1\",\"user_id\":\"li\",\"username\":\"李四\"}";
        String room = "{\"block\":\"1栋\",\"unit\":\"1单元\",\"room_code\":\"101\"}";
        String place = "{\"longitude\":\"121.5\",\"latitude\":\"31.2\",\"address\":\"上海市\"}";
        Object[][] pickers = {
                {"类型", SingleSelectActivity.class, Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, "水电", "水电", "kind", "水电"},
                {"请选择部位", SingleSelectActivity.class, Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, part, "卫生间", "part", part},
                {"请选择级别", SingleSelectActivity.class, Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, "紧急", "紧急", "level", "紧急"},
                {"请选择时段", MultiSelectActivity.class, Global.MULTI_SELECT_RESULT, Global.KEY_MULTI_SELECT, "上午;晚上;", "上午;晚上", "slots", "上午;晚上"},
                {"请选择时间", TimeActivity.class, Global.TIME_RESULT, Global.KEY_TIME, "09:30", "09:30", "time", "09:30"},
                {"请选择区域", AreaSelectActivity.class, Global.AREA_SELECT_RESULT, Global.KEY_AREA_SELECT, area, "浦东新区-花木", "area", area},
                {"请选择小区", CommunitySelectActivity.class, Global.COMMUNITY_SELECT_RESULT, Global.KEY_COMMUNITY_SELECT, community, "浦东新区-花木-联洋", "community", community},
                {"请选择部门", DepartmentActivity.class, Global.DEPARTMENT_SELECT_RESULT, Global.KEY_DEPARTMENT_SELECT, department, "物业部", "department", department},
                {"请选择人员", UserSelectActivity.class, Global.USER_SELECT_RESULT, Global.KEY_USER_SELECT, user, "李四", "user", user},
                {"请选择房号", RoomCodeActivity.class, Global.ROOM_CODE_RESULT, Global.KEY_ROOM_CODE, room, "1栋-1单元-101", "room", room},
                {"请选择位置", MapLocationActivity.class, Global.MAP_LOCATION_RESULT, Global.KEY_MAP_LOCATION, place, "上海市", "location", place},
        };
        for (Object[] picker : pickers) {
            TextView widget = text(root, (String) picker[0]);
            Intent opened = opened(widget);
            assertEquals(((Class) picker[1]).getName(), opened.getComponent().getClassName());
            answer(opened, (Integer) picker[2], (String) picker[3], (String) picker[4]);
            assertEquals(picker[5], widget.getText().toString());
        }
        // the keyword picker, into its button and into the search box
        TextView goods = text(root, "请选择物品");
        answer(opened(goods), Global.FUZZY_QUERY_RESULT, Global.KEY_FUZZY_QUERY, "abc", Global.KEY_FUZZY_QUERY_VALUE, "名称");
        assertEquals("abc:名称", goods.getText().toString());
        TextView search = text(root, "搜索关键字");
        Intent searching = opened((View) search.getParent());
        assertTrue(searching.getBooleanExtra("isSearch", false));
        answer(searching, Global.FUZZY_QUERY_RESULT, Global.KEY_FUZZY_QUERY, "王", Global.KEY_FUZZY_QUERY_VALUE, "编号");
        assertEquals("王:编号", search.getText().toString());
        // the range widget
        TextView budget = text(root, "请选择范围");
        Intent bound = opened(budget);
        assertEquals(BoundActivity.class.getName(), bound.getComponent().getClassName());
        assertEquals("1000-5000", ((List<BoundEntity>) bound.getSerializableExtra("boundData")).get(1).getName());
        answer(bound, Global.BOUND_RESULT, "name", "1000-5000", "min", "1000", "max", "5000");
        assertEquals("1000-5000", budget.getText().toString());
        assertEquals("1000", opened(budget).getStringExtra("min"));

        JSONObject values = values();
        for (Object[] picker : pickers) {
            assertEquals(picker[7], values.getString((String) picker[6]));
        }
        assertEquals("{\"keyword\":\"abc\",\"field\":\"名称\"}", values.getString("goods"));
        assertEquals("{\"keyword\":\"王\",\"field\":\"编号\"}", values.getString("search"));
        assertEquals("{\"min\":\"1000\",\"max\":\"5000\"}", values.getString("budget"));

        // a cleared choice shows the widget's name again and empties its value
        TextView kind = text(root, "水电");
        answer(opened(kind), Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, "");
        assertEquals("类型", kind.getText().toString());
        assertEquals("", values().getString("kind"));
    }

    @Test
    public void radioAndRatingReachTheForm() throws Exception {
        assertEquals("否", values().getString("urgent"));
        ((RadioButton) text(root, "是")).performClick();
        List<RatingBar> ratings = all(root, RatingBar.class, new ArrayList<RatingBar>());
        ratings.get(0).setRating(3);
        assertTrue(ratings.get(1).isIndicator());
        assertFalse(ratings.get(0).isIndicator());
        JSONObject values = values();
        assertEquals("是", values.getString("urgent"));
        assertEquals("3", values.getString("score"));
    }

    @Test
    public void moreRunsItsActionWithTheForm() throws Exception {
        edits.get(0).setText("草稿人");
        text(root, "暂存草稿").performClick();
        TestServer.waitUntil(form::isFinishing);
        assertTrue(ActionUtilTest.record("暂存草稿").contains("name：草稿人"));
    }

    @Test
    public void imagesAreAddedUpToTheMaximumAndDeleted() throws Exception {
        MyGridView grid = first(root, MyGridView.class);
        ListAdapter images = grid.getAdapter();
        assertEquals(2, images.getCount());
        images.getView(1, null, grid).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AlbumsActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("2", album.getStringExtra("num"));
        shadowOf(form).receiveResult(album, InputActivity.ALBUM, new Intent().putStringArrayListExtra("selectedimages",
                new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png", "/sdcard/c.png"))));
        assertEquals(4, images.getCount());
        assertEquals(View.GONE, images.getView(3, null, grid).getVisibility());

        images.getView(2, null, grid).findViewById(R.id.iv_delete).performClick();
        assertEquals(3, images.getCount());
        assertEquals(View.VISIBLE, images.getView(2, null, grid).getVisibility());
        View remote = images.getView(0, null, grid).findViewById(R.id.iv_delete);
        assertTrue(remote.getVisibility() == View.VISIBLE);
        remote.performClick();
        assertEquals(2, images.getCount());
        assertTrue(form.imagevalues.isEmpty());
    }
}
