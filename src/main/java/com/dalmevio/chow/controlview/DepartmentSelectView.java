/*
 * Builds a button for a form widget that picks one department. A saved JSON value is shown by its
 * department name and copied into the shared form map, and a tap opens DepartmentActivity, whose
 * answer returns to the hosting Activity under Global.INTENT_SEND.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.DepartmentActivity;
import com.dalmevio.chow.activity.PickerActivity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择部门
 * 
 */

public class DepartmentSelectView extends BaseButton {

	public DepartmentSelectView(final Activity context, final int position,
			final int index, final List<WidgetEntity> widgetEntity, Map map,
			final InitNavigation initNavigation, String gap, boolean isPic,
			int color) throws JSONException {
		super(context, position, index, widgetEntity, gap, isPic, color);
		String value = widgetEntity.get(index).getValue();
		String name = widgetEntity.get(index).getName();
		if (!IsNullOrEmpty.isEmpty(value)) {
			// Only brace-wrapped values are parsed. For example,
			// {"department":"Sales","department_id":"7"} shows 'Sales' and stores both keys under
			// the widget id before updateMap is called.
			if (value.startsWith("{") && value.endsWith("}")) {
				JSONObject jsonObject = new JSONObject(value);
				setText(jsonObject.optString("department"));
				map.put(widgetEntity.get(index).getId(),
						PickerActivity.value("department_id",
								jsonObject.optString("department_id"),
								"department", jsonObject.optString("department")));

				initNavigation.updateMap(map);
			}
			// Picture-style buttons keep their colour. Otherwise a value gets main_color and a
			// name-only widget gets font_text.
			if (!isPic)
				setTextColor(getResources().getColor(
						R.color.main_color));
		} else if (!IsNullOrEmpty.isEmpty(name)) {
			setText(name);
			setTextColor(getResources().getColor(
					R.color.font_text));
		}

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent_department = new Intent(context,
						DepartmentActivity.class);
				// The widget id travels as 'departmentId', and position and index are sent as
				// strings.
				intent_department.putExtra("position", position + "");
				intent_department.putExtra("departmentId", widgetEntity
						.get(index).getId());
				intent_department.putExtra("Jposition", index + "");
				intent_department.putExtra("name", widgetEntity.get(index)
						.getName());

				context.startActivityForResult(intent_department,
						Global.INTENT_SEND);
			}
		});
	}
}
