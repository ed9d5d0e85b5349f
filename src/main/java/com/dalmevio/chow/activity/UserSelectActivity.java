/*
 * Reuses DepartmentActivity's department step. Once a department is picked, it fetches that
 * department's users and returns the chosen user with the department id.
 */
package com.dalmevio.chow.activity;

import com.dalmevio.chow.R;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.module.Global;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员选择: a department as in the department select, then one of its users.
 */
public class UserSelectActivity extends DepartmentActivity {

    @Override
    protected String idKey() {
        return "userselectId";
    }

    @Override
    protected void departmentChosen(final JSONObject department) {
        // The URL is built from the chosen department's id, and the request carries no parameters.
        load(urls -> urls.getUsers(department.optString("department_id")), null, new Loaded() {
            @Override
            public void loaded(final JSONArray users) {
                // Passing null marks no user as already chosen.
                showList(R.string.select_user, names(users, "username"), null, new Chosen() {
                    @Override
                    public void chosen(int position) {
                        JSONObject user = users.optJSONObject(position);
                        // Gives, for example, {"department_id":"3","user_id":"17","username":"…"},
                        // in that order.
                        answer(Global.USER_SELECT_RESULT, Global.KEY_USER_SELECT, value(
                                "department_id", department.optString("department_id"),
                                "user_id", user.optString("user_id"),
                                "username", user.optString("username")));
                    }
                });
            }
        });
    }
}
