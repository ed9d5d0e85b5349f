/*
 * Builds a button for a form widget that picks an hour and minute. A saved value is copied
 * unchanged into the shared form map and pushed with updateMap, and a tap opens TimeActivity for a
 * result under Global.INTENT_SEND.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.chow.activity.TimeActivity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;
import java.util.Map;

/**
 * 小时,分钟选择
 * 
 * 
 */

public class HourMinuteView extends BaseButton {

	public HourMinuteView(final Activity context, final int position,
			final int index, final List<WidgetEntity> widgetEntity, Map map,
			InitNavigation initNavigation, String gap, boolean isPic, int color) {
		super(context, position, index, widgetEntity, gap, isPic, color);
		String value = widgetEntity.get(index).getValue();
		// Unlike the other pickers, the value is stored raw rather than parsed as JSON, and no
		// text or colour is set here.
		if (!IsNullOrEmpty.isEmpty(value)) {
			map.put(widgetEntity.get(index).getId(), value);
			initNavigation.updateMap(map);
		}

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_time = new Intent(context, TimeActivity.class);
				intent_time.putExtra("timeId", widgetEntity.get(index).getId());
				intent_time.putExtra("position", position + "");
				intent_time.putExtra("Jposition", index + "");
				intent_time.putExtra("name", widgetEntity.get(index).getName());
				context.startActivityForResult(intent_time, Global.INTENT_SEND);
			}
		});
	}
}
