/*
 * Sets up a button for choosing a person. It shows a prefilled selection or the field's name. On
 * click it starts a selection screen whose result returns to the host activity under
 * Global.INTENT_SEND.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.PickerActivity;
import com.dalmevio.chow.activity.UserSelectActivity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:人员选择组件
 */
public class UserSelectView extends BaseButton {

	public UserSelectView(final Activity context, final int position,
			final int jPosition, final List<WidgetEntity> widgetEntity,
			Map map, InitNavigation initNavigation, String gap, boolean isPic,
			int color) throws JSONException {
		super(context, position, jPosition, widgetEntity, gap, isPic, color);
		String value = widgetEntity.get(jPosition).getValue();
		String name = widgetEntity.get(jPosition).getName();
		if (!IsNullOrEmpty.isEmpty(value)) {
			// Only a value wrapped in braces is parsed as JSON. A malformed one throws
			// JSONException out of the constructor, and other non-empty values set no text here.
			if (value.startsWith("{") && value.endsWith("}")) {
				JSONObject jsonObject = new JSONObject(value);
				setText(jsonObject.optString("username"));
				// Records the prefilled choice in the shared map under the widget id, then passes
				// the updated map to initNavigation.
				map.put(widgetEntity.get(jPosition).getId(),
						PickerActivity.value("department_id",
								jsonObject.optString("department_id"),
								"user_id", jsonObject.optString("user_id"),
								"username", jsonObject.optString("username")));
				initNavigation.updateMap(map);
			}
			// This color applies to any non-empty value, whether parsed or not, unless isPic is
			// set.
			if (!isPic) {
				setTextColor(getResources().getColor(
						R.color.main_color));
			}
		} else if (!IsNullOrEmpty.isEmpty(name)) {
			setText(name);
			setTextColor(getResources().getColor(R.color.font_text));
		}
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_user = new Intent(context,
						UserSelectActivity.class);
				// Both positions travel as strings built by concatenation, so the receiving screen
				// has to parse them back to numbers.
				intent_user.putExtra("position", position + "");
				intent_user.putExtra("userselectId", widgetEntity.get(
						jPosition).getId());
				intent_user.putExtra("Jposition", jPosition + "");
				intent_user.putExtra("name", widgetEntity.get(jPosition)
						.getName());
				context.startActivityForResult(intent_user,
						Global.INTENT_SEND);
			}

		});
	}
}
