/*
 * Lets the user pick a value range, either by tapping one of the preset ranges passed in as the
 * serializable "boundData" list or by typing a minimum and maximum and pressing the right-hand
 * title button. initView first reads the caller's extras, pre-filling the two fields and filling
 * the grid. Both choices then return the same extras (name, max, min, saveId, position, Jposition)
 * under result code Global.BOUND_RESULT before finishing. The saveId, position and Jposition
 * extras are only echoed back, so the caller can tell which of its entries the result belongs to.
 */
package com.dalmevio.chow.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.adapter.BoundAdapter;
import com.dalmevio.chow.entity.BoundEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BoundActivity extends BaseActivity {

    @InjectView(R.id.gv_bounds)
    GridView gvBounds;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.ll_back)
    LinearLayout llBack;
    @InjectView(R.id.rl_topcontainer)
    RelativeLayout rlTopcontainer;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    private BoundAdapter adapter;
    /**
     * Starts empty and is replaced in initView by the list from the intent; the click listener
     * indexes into whichever list ended up bound to the adapter.
     */
    List<BoundEntity> boundEntities = new ArrayList<>();
    @InjectView(R.id.et_min)
    EditText etMin;
    @InjectView(R.id.et_max)
    EditText etMax;
    private String Idposition;
    private String name;
    private String saveId;
    private String Jposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound);
        // Binds the @InjectView fields, which initView and the listeners below read, so this has
        // to come after setContentView and before initView.
        ButterKnife.inject(this);
        initSharePrefrence();
        initView();
        gvBounds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The grid position maps straight onto boundEntities because the adapter was built
                // on that same list.
                intent.putExtra("name", boundEntities.get(position).getName());
                intent.putExtra("max", boundEntities.get(position).getMax());
                intent.putExtra("min", boundEntities.get(position).getMin());
                intent.putExtra("saveId", saveId);
                intent.putExtra("position", Idposition);
                intent.putExtra("Jposition",Jposition);
                setResult(Global.BOUND_RESULT, intent);
                finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String min = etMin.getText().toString();
                String max = etMax.getText().toString();
                if (IsNullOrEmpty.isEmpty(min)) {
                    Toast.makeText(BoundActivity.this, "最小值不能为空", Toast.LENGTH_SHORT).show();
                } else if (IsNullOrEmpty.isEmpty(max)) {
                    Toast.makeText(BoundActivity.this, "最大值不能为空", Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(max) < Double.parseDouble(min)) {
                    Toast.makeText(BoundActivity.this, "请输入正确的范围区间", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // Typed ranges get a display name built from the two inputs, so min 10 and max
                    // 20 return the name "10-20".
                    intent.putExtra("name", min + "-" + max);
                    intent.putExtra("max", max);
                    intent.putExtra("min", min);
                    intent.putExtra("saveId", saveId);
                    intent.putExtra("position", Idposition);
                    intent.putExtra("Jposition",Jposition);
                    setResult(Global.BOUND_RESULT, intent);
                    finish();
                }
            }
        });
    }

    private void initView() {
        Utils.TextChangedListener(etMax);
        Utils.TextChangedListener(etMin);
        initTitleBar(getString(R.string.selectbound));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.confirm));
        Idposition = getIntent().getStringExtra("position");
        // The caller sends this id as "boundId", but it is returned under the key "saveId".
        saveId = getIntent().getStringExtra("boundId");
        Jposition = getIntent().getStringExtra("Jposition");
        name = getIntent().getStringExtra("name");
        String min = getIntent().getStringExtra("min");
        String max = getIntent().getStringExtra("max");
        if (!IsNullOrEmpty.isEmpty(min)) {
            // Splits the incoming text into single characters and rebuilds it from only those that
            // Utils.isNumeric accepts, so the edit field receives just those characters.
            String mins[] = min.split("");
            min = "";
            for (int i = 0; i < mins.length; i++) {
                if (Utils.isNumeric(mins[i])) {
                    min = min + mins[i];
                }
            }
            etMin.setText(min);
        }
        if (!IsNullOrEmpty.isEmpty(max)) {
            String maxs[] = max.split("");
            max = "";
            for (int i = 0; i < maxs.length; i++) {
                if (Utils.isNumeric(maxs[i])) {
                    max = max + maxs[i];
                }
            }
            etMax.setText(max);
        }
        gvBounds.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // If the caller sent no list or an empty one, the else branch binds a fresh empty list, so
        // boundEntities is never null after this method.
        boundEntities = (List<BoundEntity>) getIntent().getSerializableExtra("boundData");
        if (boundEntities != null && boundEntities.size() > 0) {
            adapter = new BoundAdapter(this, boundEntities);
            gvBounds.setAdapter(adapter);
        } else {
            boundEntities=new ArrayList<>();
            adapter = new BoundAdapter(this, boundEntities);
            gvBounds.setAdapter(adapter);
        }
    }
}
