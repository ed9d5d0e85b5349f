/*
 * Builds a button for a form widget that runs a configured action instead of opening a picker. It
 * shows the value, or the name when the value is empty. On tap it hands the widget's action, the
 * handler and the shared form map to ActionUtil and calls ActionClick.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;
import java.util.Map;

public class MoreView extends BaseButton {

	public MoreView(final Activity context, int position, final int index,
			final List<WidgetEntity> widgetEntity, final Map map,
			InitNavigation initNavigation, String gap, boolean isPic,
			final Handler handler, int color) {
		super(context, position, index, widgetEntity, gap, isPic, color);
		String value = widgetEntity.get(index).getValue();
		String name = widgetEntity.get(index).getName();
		if (!IsNullOrEmpty.isEmpty(value)) {
			setText(value);
		} else if (!IsNullOrEmpty.isEmpty(name)) {
			setText(name);
		}
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Widgets without an action ignore the tap.
				if (widgetEntity.get(index).getAction() != null) {
					ActionUtil actionUtil = new ActionUtil(context,
							widgetEntity.get(index).getAction(), null,
							handler, map, null, null);
					actionUtil.ActionClick();
				}
			}
		});
	}
}
