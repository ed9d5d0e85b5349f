/*
 * Builds a button for a form widget that picks one community by district, region and community,
 * shows any saved choice and opens the picker on tap. A brace-wrapped JSON value is shown as
 * 'district-region-community', and its names and ids go into the shared form map under the widget
 * id before initNavigation.updateMap is called. The picker's answer comes back to the hosting
 * Activity under Global.INTENT_SEND.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.CommunitySelectActivity;
import com.dalmevio.chow.activity.PickerActivity;
import com.dalmevio.chow.entity.DistrictEntity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择单个小区
 * 
 */

public class CommunitySelectView extends BaseButton {
	DistrictEntity entity;

	public CommunitySelectView(final Activity context, final int position,
			final int index, final List<WidgetEntity> widgetEntity, Map map,
			final InitNavigation initNavigation, String gap, boolean isPic,
			int color) throws JSONException {
		super(context, position, index, widgetEntity, gap, isPic, color);
		String value = widgetEntity.get(index).getValue();
		String name = widgetEntity.get(index).getName();
		if (!IsNullOrEmpty.isEmpty(value)) {
			if (value.startsWith("{") && value.endsWith("}")) {
				JSONObject jsonObject = new JSONObject(value);
				// optString gives an empty string for a missing key, so {"district":"A"} shows as
				// 'A--'.
				setText(jsonObject.optString("district") + "-"
						+ jsonObject.optString("region") + "-"
						+ jsonObject.optString("community"));
				// Names and ids are passed to PickerActivity.value as alternating key and value
				// arguments, and its result is stored under the widget id.
				map.put(widgetEntity.get(index).getId(),
						PickerActivity.value("district",
								jsonObject.optString("district"),
								"district_id", jsonObject.optString("district_id"),
								"region", jsonObject.optString("region"),
								"region_id", jsonObject.optString("region_id"),
								"community", jsonObject.optString("community"),
								"community_id", jsonObject.optString("community_id")));
				initNavigation.updateMap(map);
			}
			// Picture-style buttons keep their colour. Otherwise any non-empty value gets
			// main_color, even one that was not parsed, and a name-only widget gets font_text.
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
				Intent intent_areasingleselect = new Intent(context,
						CommunitySelectActivity.class);
				// Marks single-select mode. Position and index are sent as strings, so the
				// receiver reads them with getStringExtra.
				intent_areasingleselect.putExtra(Global.KEY_AREA_SELECT,
						Global.KEY_AREA_SINGLE_SELECT);
				intent_areasingleselect.putExtra("position", position + "");
				intent_areasingleselect.putExtra("areaselectId", widgetEntity
						.get(index).getId());
				intent_areasingleselect.putExtra("Jposition", index + "");
				intent_areasingleselect.putExtra("name", widgetEntity.get(index)
						.getName());
				context.startActivityForResult(intent_areasingleselect,
						Global.INTENT_SEND);
			}

		});
	}

	/**
	 * 反序列化 得到DistrictEntity对象
	 */
	private DistrictEntity deSerialization(String str) throws IOException,
			ClassNotFoundException {
		// URL-decodes the text as UTF-8, then turns each char back into one byte through
		// ISO-8859-1, which maps chars 0 to 255 one to one. The bytes are then read with Java
		// serialization and cast to DistrictEntity.
		String redStr = URLDecoder.decode(str, "UTF-8");
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				redStr.getBytes("ISO-8859-1"));
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		DistrictEntity object = (DistrictEntity) objectInputStream.readObject();
		objectInputStream.close();
		byteArrayInputStream.close();
		return object;
	}

}
