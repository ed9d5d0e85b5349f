/*
 * Hosts a form defined by the server and gathers its values. onCreate loads the page and lets
 * DetailView draw it; that call fills searchViews, imageLists, imageAdapters and map, and returns
 * the navigation used for sending. onActivityResult turns each picker's result code into a stored
 * value and a shown text, writes the text to the widget and pushes the updated map to the
 * navigation. Image grids are filled from the camera or the album, and images() exports them for
 * sending.
 */
package com.dalmevio.chow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dalmevio.chow.R;
import com.dalmevio.chow.adapter.InputUpImageAdapter;
import com.dalmevio.chow.controlview.BaseButton;
import com.dalmevio.chow.controlview.KeyWordSearchView;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.ImageUtils;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.view.DetailView;
import com.dalmevio.chow.view.TakePhotoPopWin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A form page: the server's page of form rows; the pickers answer into onActivityResult, which
 * puts each answer into its widget and the form map; the title bar's right button sends the form.
 */
public class InputActivity extends BaseActivity {
    /** The images the form already holds on the server: {"showImg": url}. */
    public List<JSONObject> imagevalues = new ArrayList<>();
    /** The widget id of each image grid, by grid. */
    public List<String> imageIds = new ArrayList<>();
    /** The most images of each image grid, by grid. */
    public int[] maxNums = new int[0];
    /** The image grid that the next picked images go to. */
    public int gridIndex;
    /**
     * Form values by widget save id; DetailView fills it, and the whole map is handed to the
     * navigation after each change.
     */
    private Map map = new HashMap();
    /**
     * Set only when the page reply arrives; onActivityResult calls it, so picker answers need the
     * page to have loaded first.
     */
    private InitNavigation initNavigation;
    private Map<String, KeyWordSearchView> searchViews = new HashMap<>();
    /**
     * One list per image grid, lined up by grid index with imageAdapters, imageIds and maxNums. An
     * entry of type 1 is a local file path; any other type is a remote url that is matched against
     * imagevalues.
     */
    private List<List<InputImageEntity>> imageLists = new ArrayList<>();
    private List<InputUpImageAdapter> imageAdapters = new ArrayList<>();
    private TakePhotoPopWin takePhotoPopWin;
    /**
     * Path of the file the camera was asked to write; it is used when the camera's result carries
     * no data uri.
     */
    private String mImagePath;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initSharePrefrence();
        handler = new ActionUtil.ReplyHandler(this);
        ActionUtil.loadPage(this, new ActionUtil.Reply() {
            @Override
            public void reply(String data) {
                initNavigation = DetailView.showPage(InputActivity.this, data, handler, searchViews, imageLists,
                        imageAdapters, map);
            }
        });
    }

    /**
     * What the image grids send under their widget ids: the remote images kept, as a JSON array
     * of their imagevalues objects, then each local image as a file when the grid has any.
     */
    public Map<String, Object> images() {
        // For each grid, remote images are kept by matching their url against each imagevalues
        // showImg, and local ones become File parts. The kept array goes first, and the grid's
        // value is the whole list only when it holds a file. For example, one remote and two local
        // images give [keptJson, File, File], while a grid with only remote images gives just the
        // JSON string.
        Map<String, Object> images = new HashMap<>();
        for (int g = 0; g < imageLists.size(); g++) {
            JSONArray kept = new JSONArray();
            List<Object> parts = new ArrayList<>();
            for (InputImageEntity image : imageLists.get(g)) {
                if (image.getType() == 1) {
                    parts.add(new File(image.getValue()));
                    continue;
                }
                // A url matching several entries adds each of them; a url matching none is
                // dropped.
                for (JSONObject value : imagevalues) {
                    if (value.optString("showImg").equals(image.getValue())) {
                        kept.put(value);
                    }
                }
            }
            parts.add(0, kept.toString());
            images.put(imageIds.get(g), parts.size() > 1 ? parts : kept.toString());
        }
        return images;
    }

    public void showPopFormBottom() {
        takePhotoPopWin = new TakePhotoPopWin(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoPopWin.dismiss();
                if (v.getId() == R.id.btn_take_photo) {
                    takePhoto();
                } else {
                    Intent intent = new Intent(InputActivity.this, AlbumsActivity.class);
                    // The album may pick only as many images as the grid still has room for; for
                    // example, a maximum of 9 with 4 images already present passes "5". It is a
                    // string because the album reads a string extra.
                    intent.putExtra("num", (maxNums[gridIndex] - imageLists.get(gridIndex).size()) + "");
                    startActivityForResult(intent, Global.IMAGESELECT_RESULT);
                }
            }
        });
        takePhotoPopWin.showAtLocation((View) findViewById(R.id.ll_allcontainer), Gravity.BOTTOM, 0, 0);
    }

    private void takePhoto() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getString(R.string.nosdcard), Toast.LENGTH_LONG).show();
            return;
        }
        // A timestamped name in the app's own pictures folder keeps photos distinct. The path is
        // saved before the camera starts because the result may not carry it.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        mImagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, Global.IMAGESELECT_RESULT);
    }

    /**
     * Images from the camera or the album go to the grid gridIndex, up to its maximum; a picker's
     * answer goes into the widget at Global.chooseViews[position][Jposition] (or the search box of
     * saveId) and into the form map under saveId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Global.IMAGESELECT_RESULT) {
            List<String> paths = new ArrayList<>();
            // The album answers with its own code and a path list. Any other code that is not OK,
            // such as a cancel, leaves paths empty, and the grid is only refreshed.
            if (resultCode == EditUserInfoActivity.ALBUM && data != null && data.getStringArrayListExtra("selectedimages") != null) {
                paths = data.getStringArrayListExtra("selectedimages");
            } else if (resultCode == RESULT_OK) {
                // A data uri is resolved to a file path; without one, the photo is at the path
                // given to the camera.
                paths.add(data != null && data.getData() != null ? ImageUtils.getFilePathByFileUri(this, data.getData()) : mImagePath);
            }
            List<InputImageEntity> images = imageLists.get(gridIndex);
            for (String path : paths) {
                // Paths beyond the grid's room are skipped; for example, three picks into a grid
                // with one free slot keep only the first.
                if (images.size() < maxNums[gridIndex]) {
                    images.add(new InputImageEntity(1, path));
                }
            }
            // isVisible becomes false exactly when the grid reaches its maximum.
            imageAdapters.get(gridIndex).isVisible = images.size() < maxNums[gridIndex];
            imageAdapters.get(gridIndex).notifyDataSetChanged();
            return;
        }
        // A picker answer must carry the widget's Jposition; without it there is no widget to
        // write to, so the result is ignored.
        if (data == null || data.getStringExtra("Jposition") == null) {
            return;
        }
        String saveId = data.getStringExtra("saveId");
        String value;
        String text;
        String[] shown = null;
        // Each branch sets value, which is what the form map stores, and text, which is what the
        // widget shows.
        if (resultCode == Global.SINGLE_SELECT_RESULT) {
            value = data.getStringExtra(Global.KEY_SINGLE_SELECT);
            // When DetailView.parse gives an object, its "text" is shown; when it gives null, the
            // raw value is shown.
            JSONObject item = DetailView.parse(value);
            text = item == null ? value : item.optString("text");
        } else if (resultCode == Global.MULTI_SELECT_RESULT) {
            value = data.getStringExtra(Global.KEY_MULTI_SELECT);
            // A single trailing separator is dropped, so "a;b;" becomes "a;b".
            value = value.endsWith(";") ? value.substring(0, value.length() - 1) : value;
            text = value;
        } else if (resultCode == Global.TIME_RESULT) {
            value = text = data.getStringExtra(Global.KEY_TIME);
        } else if (resultCode == Global.BOUND_RESULT) {
            text = data.getStringExtra("name");
            // A range is stored as PickerActivity.value of min and max, while the button shows the
            // picker's name extra.
            value = PickerActivity.value("min", data.getStringExtra("min"), "max", data.getStringExtra("max"));
        } else if (resultCode == Global.FUZZY_QUERY_RESULT) {
            String keyword = data.getStringExtra(Global.KEY_FUZZY_QUERY);
            String field = data.getStringExtra(Global.KEY_FUZZY_QUERY_VALUE);
            value = PickerActivity.value("keyword", keyword, "field", field);
            // For example, keyword "li" on field "name" shows "li:name"; an empty keyword shows
            // nothing.
            text = IsNullOrEmpty.isEmpty(keyword) ? "" : keyword + ":" + field;
            // A search-box query refreshes its KeyWordSearchView instead of a button and returns
            // before the button code below.
            if (data.getBooleanExtra("isSearch", false)) {
                searchViews.get(saveId).refreshView(text);
                map.put(saveId, value);
                initNavigation.updateMap(map);
                return;
            }
        } else {
            // These pickers answer one structured value. shown lists the fields to join with "-"
            // for display; for example, a room answer shows block-unit-room_code.
            String key;
            if (resultCode == Global.AREA_SELECT_RESULT) {
                key = Global.KEY_AREA_SELECT;
                shown = new String[]{"district", "region"};
            } else if (resultCode == Global.COMMUNITY_SELECT_RESULT) {
                key = Global.KEY_COMMUNITY_SELECT;
                shown = new String[]{"district", "region", "community"};
            } else if (resultCode == Global.DEPARTMENT_SELECT_RESULT) {
                key = Global.KEY_DEPARTMENT_SELECT;
                shown = new String[]{"department"};
            } else if (resultCode == Global.USER_SELECT_RESULT) {
                key = Global.KEY_USER_SELECT;
                shown = new String[]{"username"};
            } else if (resultCode == Global.ROOM_CODE_RESULT) {
                key = Global.KEY_ROOM_CODE;
                shown = new String[]{"block", "unit", "room_code"};
            } else if (resultCode == Global.MAP_LOCATION_RESULT) {
                key = Global.KEY_MAP_LOCATION;
                shown = new String[]{"address"};
            } else {
                // An unknown result code changes nothing.
                return;
            }
            value = data.getStringExtra(key);
            JSONObject answer = DetailView.parse(value);
            text = "";
            for (int i = 0; answer != null && i < shown.length; i++) {
                text += (i > 0 ? "-" : "") + answer.optString(shown[i]);
            }
            // A map location without an address shows longitude,latitude instead.
            if (resultCode == Global.MAP_LOCATION_RESULT && text.isEmpty() && answer != null) {
                text = answer.optString("longitude") + "," + answer.optString("latitude");
            }
        }
        // Global.chooseViews holds the form's widgets by row position and then Jposition; both
        // indexes arrive as strings.
        BaseButton button = (BaseButton) Global.chooseViews[Integer.parseInt(data.getStringExtra("position"))]
                [Integer.parseInt(data.getStringExtra("Jposition"))];
        // Empty text restores the widget's name in the plain colour; a chosen value shows in the
        // main colour.
        button.setText(IsNullOrEmpty.isEmpty(text) ? data.getStringExtra("name") : text);
        button.setTextColor(getResources().getColor(IsNullOrEmpty.isEmpty(text) ? R.color.font_text : R.color.main_color));
        map.put(saveId, value);
        initNavigation.updateMap(map);
    }
}
