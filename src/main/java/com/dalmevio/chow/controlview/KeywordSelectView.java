/*
 * Builds a button for a form widget that sets a fuzzy-query keyword. A saved value is shown and
 * stored in the shared form map as a JSON string with keyword and field. A tap passes the widget's
 * '#'-separated options and the current field to FuzzyQueryActivity for a result. Unlike
 * KeyWordSearchView, a malformed JSON value throws JSONException out of the constructor.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.FuzzyQueryActivity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模糊查询或者传值
 * 
 */

public class KeywordSelectView extends BaseButton {

	public KeywordSelectView(final Activity context, final int position,
			final int index, final List<WidgetEntity> widgetEntity, final Map map,
			final InitNavigation initNavigation, String gap, boolean isPic,
			int color) throws JSONException {
		super(context, position, index, widgetEntity, gap, isPic, color);

		// keyword 查询关键字 field 匹配到的属性名称
		String keyword = "";// 查询所传的参数
		String field = "";// 查询的字段

		if (!IsNullOrEmpty.isEmpty(widgetEntity.get(index).getValue())) {
			// A value with neither brace is shown as-is and one wrapped in braces is parsed. A
			// value with only one brace sets no text.
			if (!widgetEntity.get(index).getValue().startsWith("{")
					&& !widgetEntity.get(index).getValue().endsWith("}")) {
				setText(widgetEntity.get(index).getValue());
			}
			if (widgetEntity.get(index).getValue().startsWith("{")
					&& widgetEntity.get(index).getValue().endsWith("}")) {
				JSONObject jsonObject = new JSONObject(widgetEntity.get(index)
						.getValue());

				keyword = jsonObject.optString("keyword");
				field = jsonObject.optString("field");
				if (!IsNullOrEmpty.isEmpty(keyword)
						&& !IsNullOrEmpty.isEmpty(field)) {
					setText(keyword + ":" + field);
				}
			}
			// The entry is always this JSON string, so for a plain value both parts are empty.
			map.put(widgetEntity.get(index).getId(), "{\"keyword\":\"" + keyword
					+ "\",\"field\":\"" + field + "\"}");
			initNavigation.updateMap(map);
			if (!isPic)
				setTextColor(getResources().getColor(
						R.color.main_color));

		} else if (!IsNullOrEmpty.isEmpty(widgetEntity.get(index).getName())) {
			setText(widgetEntity.get(index).getName());
			setTextColor(getResources().getColor(
					R.color.font_text));
		}

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> queryData = Arrays.asList(widgetEntity.get(index)
						.getSelect().split("#"));
				// A missing entry becomes the text 'null', whose parse fails and is printed, so
				// 'filed' is sent empty.
				String json = map.get(widgetEntity.get(index).getId()) + "";
				String newFiled = "";
				try {
					JSONObject jsonObject = new JSONObject(json);
					newFiled = jsonObject.optString("field");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent_search = new Intent(context,
						FuzzyQueryActivity.class);
				intent_search.putExtra("fuzzyQueryData",
						(Serializable) queryData);
				intent_search.putExtra("fuzzyQueryId", widgetEntity.get(index)
						.getId());
				// The widget's real position is sent here, not the fixed '0' used by the search
				// box.
				intent_search.putExtra("position", position + "");
				intent_search.putExtra("Jposition", index + "");
				intent_search.putExtra("name", widgetEntity.get(index)
						.getName());
				intent_search.putExtra("filed", newFiled);

				context.startActivityForResult(intent_search,
						Global.INTENT_SEND);
			}
		});
	}
}
