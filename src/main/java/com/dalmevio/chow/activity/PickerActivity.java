package com.dalmevio.chow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.adapter.SelectAdapter;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.util.ActionUtil;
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

    /** The address of a list, from the server's addresses. */
    protected interface Address {
        String get(UrlManager urls) throws DalmevioNetworkDisableException;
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
    public static String value(String... pairs) {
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
     * Fetches a list with the loading dialog up; the reply's code is handled by
     * ActionUtil.handleReply, which hands the "data" of code 0 on. A failed request shows the message.
     */
    protected void load(Address address, Map<String, Object> params, final Loaded loaded) {
        String url;
        try {
            url = address.get(new UrlManager(this));
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(this, e.getMessage());
            return;
        }
        dialog.show();
        OkhttpFactory.getInstance().start(NetworkFactory.GET, url, params, new SuccessfulCallback() {
            @Override
            public void success(String str) {
                dialog.dismiss();
                ActionUtil.handleReply(PickerActivity.this, str, new ActionUtil.Reply() {
                    @Override
                    public void reply(String data) {
                        try {
                            loaded.loaded(new JSONArray(data));
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(PickerActivity.this, data);
                        }
                    }
                });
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
