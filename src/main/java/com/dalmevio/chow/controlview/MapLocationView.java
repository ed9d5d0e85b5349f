/*
 * Builds a button for a form widget that picks a map location. It neither reads a saved value nor
 * writes the form map, and a tap opens MapLocationActivity for a result under Global.INTENT_SEND.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.chow.activity.MapLocationActivity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;

import java.util.List;

/**
 * 地图定位
 * 
 */

public class MapLocationView extends BaseButton {

	public MapLocationView(final Activity context, final int position,
			final int index, final List<WidgetEntity> widgetEntity, String gap,
			boolean isPic, int color) {
		super(context, position, index, widgetEntity, gap, isPic, color);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MapLocationActivity.class);
				intent.putExtra("maplocationId", widgetEntity.get(index)
						.getId());
				// Position and index are sent as strings, and the widget id as 'maplocationId'.
				intent.putExtra("position", position + "");
				intent.putExtra("Jposition", index + "");
				intent.putExtra("name", widgetEntity.get(index).getName());
				context.startActivityForResult(intent, Global.INTENT_SEND);
			}
		});
	}
}
