/*
 * Collects a keyword and a field for a fuzzy search. The keyword is typed into the box, and
 * tapping a field in the list answers at once with both, plus the caller's isSearch flag passed
 * back unchanged.
 */
package com.dalmevio.chow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dalmevio.chow.R;
import com.dalmevio.chow.module.Global;

import java.util.List;

/**
 * 模糊查询: a keyword typed, then the field it is matched on, one of "fuzzyQueryData".
 */
public class FuzzyQueryActivity extends PickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPicker(R.layout.activity_fuzzyquery, "fuzzyQueryId", null);
        final EditText etKeyword = (EditText) findViewById(R.id.et_keyword);
        // The caller supplies the field names as a serializable list; each position in the list
        // maps straight to a field passed back on tap.
        final List<String> fields = (List<String>) getIntent().getSerializableExtra("fuzzyQueryData");
        showList(R.string.fuzzyquery, fields, getIntent().getStringExtra("filed"), new Chosen() {
            @Override
            public void chosen(int position) {
                Intent intent = new Intent();
                // The keyword is read at the moment of the tap, so an empty box answers with an
                // empty keyword, which InputActivity then shows as no text.
                intent.putExtra(Global.KEY_FUZZY_QUERY, etKeyword.getText().toString());
                intent.putExtra(Global.KEY_FUZZY_QUERY_VALUE, fields.get(position));
                intent.putExtra("isSearch", getIntent().getBooleanExtra("isSearch", false));
                answer(Global.FUZZY_QUERY_RESULT, intent);
            }
        });
    }
}
