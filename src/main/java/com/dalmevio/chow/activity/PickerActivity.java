package com.dalmevio.chow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.chow.R;
import com.dalmevio.chow.adapter.SelectAdapter;
import com.dalmevio.chow.util.NetTool;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the pickers a form widget opens: reads the extras the widget sends, answers with
 * "saveId", "position", "Jposition" and "name" handed back, and fetches the server's lists.
 */
public abstract class PickerActivity extends BaseActivity {
    protected ListView lvSelect;
    protected TextView tvRight;
    private String saveId;
    private String Idposition;
    private String Jposition;
    private String name;

    protected interface Chosen {
        void chosen(int position);
    }

    protected interface Loaded {
        void loaded(JSONArray data);
    }

    /**
     * Sets the page (the title bar, and lv_select for a list) and reads the extras; idKey names
     * the extra holding the widget id, which goes back as "saveId".
     */
    protected void initPicker(int layoutId, String idKey, String title) {
        setContentView(layoutId);
        initTitleBar(title);
        lvSelect = (ListView) findViewById(R.id.lv_select);
        tvRight = (TextView) findViewById(R.id.tv_right);
        View btClear = findViewById(R.id.bt_clear);
        if (btClear != null) {
            btClear.setVisibility(View.GONE);
        }
        saveId = getIntent().getStringExtra(idKey);
        Idposition = getIntent().getStringExtra("position");
        Jposition = getIntent().getStringExtra("Jposition");
        name = getIntent().getStringExtra("name");
    }

    protected void showConfirm(View.OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.confirm);
        tvRight.setOnClickListener(listener);
    }

    /**
     * One level of choices: its title, the names shown and the one marked.
     */
    protected void showList(int title, List<String> names, String selected, final Chosen chosen) {
        initTitleBar(getString(title));
        lvSelect.setAdapter(new SelectAdapter(this, names, true, selected));
        lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen.chosen(position);
            }
        });
    }

    protected static List<String> names(JSONArray array, String key) {
        List<String> names = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            names.add(item == null ? array.optString(i) : item.optString(key));
        }
        return names;
    }

    /**
     * A JSON object text of the pairs in their order: value("a", "1") gives {"a":"1"}.
     */
    protected static String value(String... pairs) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.put(pairs[i], pairs[i + 1]);
        }
        return object.toJSONString();
    }

    protected void answer(int resultCode, String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        answer(resultCode, intent);
    }

    protected void answer(int resultCode, Intent intent) {
        intent.putExtra("saveId", saveId);
        intent.putExtra("position", Idposition);
        intent.putExtra("Jposition", Jposition);
        intent.putExtra("name", name);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Fetches a list with the loading dialog up. Code 0 hands its "data" on, -1 closes the page,
     * -999 signs out; any other code or a failed request shows the message.
     */
    protected void load(String url, Map<String, Object> params, final Loaded loaded) {
        dialog.show();
        OkhttpFactory.getInstance().start(NetworkFactory.GET, url, params, new SuccessfulCallback() {
            @Override
            public void success(String str) throws JSONException {
                dialog.dismiss();
                JSONObject reply = new JSONObject(str);
                int code = reply.optInt("code");
                if (code == 0) {
                    loaded.loaded(reply.optJSONArray("data"));
                } else if (code == -1) {
                    finish();
                    Toast.makeText(PickerActivity.this, reply.optString("desc"), Toast.LENGTH_SHORT).show();
                } else if (code == -999) {
                    QuitApp();
                } else {
                    NetTool.showExceptionDialog(PickerActivity.this, reply.optString("desc"));
                }
            }

            @Override
            public void success(InputStream ism, long contentLength) {
            }
        }, new FailCallback() {
            @Override
            public void fail(String str) {
                dialog.dismiss();
                NetTool.showExceptionDialog(PickerActivity.this, str);
            }
        });
    }
}
