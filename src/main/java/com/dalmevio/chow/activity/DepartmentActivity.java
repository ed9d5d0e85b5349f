/*
 * A one-step picker. It loads the departments, lists their names and passes the chosen object to
 * departmentChosen, which answers with its id and name under the department key. idKey and
 * departmentChosen are the points a subclass can override to reuse the same list.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;

import com.dalmevio.chow.R;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.module.Global;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择部门, from the server's departments.
 */
public class DepartmentActivity extends PickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra name comes from idKey, so a subclass can read a different widget id through
        // the same flow.
        initPicker(R.layout.layout_select, idKey(), getString(R.string.select_department));
        load(UrlManager::getDepartments, null, new Loaded() {
            @Override
            public void loaded(final JSONArray departments) {
                showList(R.string.select_department, names(departments, "department"), null, new Chosen() {
                    @Override
                    public void chosen(int position) {
                        departmentChosen(departments.optJSONObject(position));
                    }
                });
            }
        });
    }

    /**
     * The extra holding the widget id.
     */
    protected String idKey() {
        return "departmentId";
    }

    protected void departmentChosen(JSONObject department) {
        answer(Global.DEPARTMENT_SELECT_RESULT, Global.KEY_DEPARTMENT_SELECT, value(
                "department_id", department.optString("department_id"),
                "department", department.optString("department")));
    }
}
