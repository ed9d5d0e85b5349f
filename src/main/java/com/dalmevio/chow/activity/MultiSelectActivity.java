/*
 * Lists the strings passed in the "multiselect" extra and lets the user check any number of them.
 * The adapter holds the checked set: taps toggle items, and confirm returns them joined with ";"
 * under Global.KEY_MULTI_SELECT.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.adapter.SelectAdapter;
import com.dalmevio.chow.module.Global;

import java.util.List;

/**
 * 多选: items are checked and unchecked; confirm answers the checked ones as "a;b;".
 */
public class MultiSelectActivity extends PickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPicker(R.layout.layout_select, "multiselectId", getString(R.string.multiselect));
        // Passing false makes the adapter split the KEY_MULTI_SELECTED extra on ";", so "a;b;"
        // pre-checks "a" and "b"; a null or empty extra checks nothing.
        final SelectAdapter adapter = new SelectAdapter(this,
                (List<String>) getIntent().getSerializableExtra("multiselect"), false,
                getIntent().getStringExtra(Global.KEY_MULTI_SELECTED));
        lvSelect.setAdapter(adapter);
        lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap flips only that item's mark and redraws the list; no answer is sent until
                // confirm.
                adapter.toggle(position);
            }
        });
        showConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the checked items in list order, each followed by ";", for example
                // "a;c;". With none checked it returns "".
                answer(Global.MULTI_SELECT_RESULT, Global.KEY_MULTI_SELECT, adapter.getSelected());
            }
        });
    }
}
