/*
 * Shows the list of strings from the "singleselect" extra, hands the previously chosen value to
 * SelectAdapter, and returns the user's pick to the caller. Picking a row and pressing clear both
 * finish with result code SINGLE_SELECT_RESULT and echo the caller's id, position, Jposition and
 * name extras, so the caller can tell which field the answer belongs to. Back finishes without
 * setting a result.
 */
package com.dalmevio.chow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.adapter.SelectAdapter;
import com.dalmevio.chow.module.Global;

import java.util.List;

/**
 * 单选页面
 */
public class SingleSelectActivity extends Activity {
    @InjectView(R.id.lv_select)
    ListView lvSingleselect;
    @InjectView(R.id.bt_clear)
    Button btClear;
    @InjectView(R.id.ll_back)
    LinearLayout llBack;
    @InjectView(R.id.rl_topcontainer)
    RelativeLayout rlTopcontainer;
    @InjectView(R.id.ll_title)
    LinearLayout llTitle;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    List<String> intentData;
    private String TAG = SingleSelectActivity.class.getSimpleName();
    private String original;
    private SelectAdapter selectAdapter;
    private String saveId;
    private String Idposition;
    private String Jposition;
    private String name;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select);
        ButterKnife.inject(this);
        initview();
        // initview has to run first, because the adapter and the click handler read intentData and
        // original, which it fills.
        selectAdapter = new SelectAdapter(SingleSelectActivity.this, intentData, true, original);
        lvSingleselect.setAdapter(selectAdapter);
        lvSingleselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked position indexes intentData directly, so the adapter's rows must
                // follow that list's order.
                intent.putExtra(Global.KEY_SINGLE_SELECT, intentData.get(position));
                intent.putExtra("saveId", saveId);
                intent.putExtra("position", Idposition);
                intent.putExtra("Jposition", Jposition);
                intent.putExtra("name", name);
                setResult(Global.SINGLE_SELECT_RESULT, intent);
                finish();
            }
        });
        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Clear sends an empty string as the selection, together with the same echoed
                // extras that a row pick sends.
                intent.putExtra(Global.KEY_SINGLE_SELECT, "");
                intent.putExtra("saveId", saveId);
                intent.putExtra("position", Idposition);
                intent.putExtra("Jposition", Jposition);
                intent.putExtra("name", name);
                setResult(Global.SINGLE_SELECT_RESULT, intent);
                finish();
            }
        });
    }

    private void initview() {
        original = getIntent().getStringExtra(Global.KEY_SINGLE_SELECTED);
        // The list arrives as a Serializable extra and is cast to List<String> without a check.
        intentData = (List<String>) getIntent().getSerializableExtra("singleselect");
        // The incoming "singleselectId" extra is sent back under "saveId", while the other three
        // extras keep their names.
        saveId = getIntent().getStringExtra("singleselectId");
        Idposition = getIntent().getStringExtra("position");
        Jposition = getIntent().getStringExtra("Jposition");
        name = getIntent().getStringExtra("name");
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without calling setResult, so the caller receives the default
                // cancelled result.
                finish();
            }
        });
        tvTitle.setText(getResources().getString(R.string.singleselect));
        tvRight.setVisibility(View.GONE);
    }
}
