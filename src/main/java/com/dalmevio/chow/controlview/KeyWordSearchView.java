/*
 * Inflates a tappable keyword-search box for one form widget and keeps its query in the shared
 * form map as a JSON string with keyword and field. Unlike the button widgets it is a plain
 * helper. The constructor stores the context, widget list, index, map and navigation.
 * initKeyWordSearchView builds and returns the view and must run before refreshView, which
 * relabels the TextView captured there. A tap sends the widget's '#'-separated options and the
 * current field to FuzzyQueryActivity in search mode.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.FuzzyQueryActivity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyWordSearchView {
	private Activity mContext;
	private List<WidgetEntity> widgetEntity;
	private int index;
	private InitNavigation initNavigation;
	private Map map;
	private TextView textView;
	/**
	 * Screen width less 10 dp, shared out evenly among the widgets in the row.
	 */
	private int width = 0;// 屏幕宽度减去边距

	public KeyWordSearchView(Activity mContext, int index,
			List<WidgetEntity> widgetEntity, Map map,
			InitNavigation initNavigation) {
		super();
		this.mContext = mContext;
		this.widgetEntity = widgetEntity;
		this.index = index;
		this.map = map;
		this.initNavigation = initNavigation;
		WindowManager wm = mContext
				.getWindowManager();
		width = wm.getDefaultDisplay().getWidth()
				- DisplayUtil.dip2px(mContext,10);
	}

	@SuppressWarnings("deprecation")
	public View initKeyWordSearchView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_keywordsearch, null);
		LinearLayout ll_keywordsearch = (LinearLayout) view
				.findViewById(R.id.ll_keywordsearch);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Integer division: with 1060 px available and three widgets, each box is 353 px wide
		// before the 5 dp margins on every side.
		layoutParams.width = width / widgetEntity.size();
		int margin = DisplayUtil.dip2px(mContext, 5);
		layoutParams.setMargins(margin, margin, margin, margin);// int left,int
																// top, int
																// right, int
																// bottom
		ll_keywordsearch.setLayoutParams(layoutParams);
		textView = (TextView) view.findViewById(R.id.tv_keyword);
		// keyword 查询关键字 field 匹配到的属性名称
		String keyword = "";// 查询所传的参数
		String field = "";// 查询的字段
		if (!IsNullOrEmpty.isEmpty(widgetEntity.get(index).getValue())) {
			// Text that neither starts with '{' nor ends with '}' is shown as-is. A value with
			// only one of the two braces matches neither branch and sets no text.
			if (!widgetEntity.get(index).getValue().startsWith("{")
					&& !widgetEntity.get(index).getValue().endsWith("}")) {
				textView.setText(widgetEntity.get(index).getValue());
			}
			if (widgetEntity.get(index).getValue().startsWith("{")
					&& widgetEntity.get(index).getValue().endsWith("}")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(widgetEntity.get(index)
							.getValue());

					keyword = jsonObject.optString("keyword");
					field = jsonObject.optString("field");
					if (!IsNullOrEmpty.isEmpty(keyword)
							&& !IsNullOrEmpty.isEmpty(field)) {
						// The box shows 'keyword:field' only when both parts are non-empty. A
						// parse failure is printed and leaves both parts empty.
						textView.setText(keyword + ":" + field);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The map always receives this JSON form, so a plain value is stored as
			// {"keyword":"","field":""}.
			map.put(widgetEntity.get(index).getId(), "{\"keyword\":\"" + keyword
					+ "\",\"field\":\"" + field + "\"}");
			initNavigation.updateMap(map);
			textView.setTextColor(mContext
					.getResources().getColor(
							R.color.main_color));
		} else if (!IsNullOrEmpty.isEmpty(widgetEntity.get(index).getName())) {
			textView.setText(widgetEntity.get(index).getName());
			textView.setTextColor(mContext
					.getResources().getColor(
							R.color.searchHintColor));
		}

		ll_keywordsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, select 'name#phone#address' becomes a three-item list, sent as a
				// Serializable extra.
				List<String> queryData = Arrays.asList(widgetEntity.get(index)
						.getSelect().split("#"));
				// Concatenating with "" turns a missing map entry into the text 'null'. That text
				// fails to parse, so the field sent is empty.
				String json = map.get(widgetEntity.get(index).getId()) + "";
				String newFiled = "";
				try {
					JSONObject jsonObject = new JSONObject(json);
					newFiled = jsonObject.optString("field");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent_search = new Intent(mContext,
						FuzzyQueryActivity.class);
				intent_search.putExtra("fuzzyQueryData",
						(Serializable) queryData);
				intent_search.putExtra("fuzzyQueryId", widgetEntity.get(index)
						.getId());
				// Position is always sent as '0' here, and isSearch is set to true only by this
				// search box.
				intent_search.putExtra("position", "0");
				intent_search.putExtra("Jposition", index + "");
				intent_search.putExtra("name", widgetEntity.get(index).getName());
				intent_search.putExtra("filed", newFiled);
				intent_search.putExtra("isSearch", true);

				mContext.startActivityForResult(intent_search,
						Global.INTENT_SEND);
			}
		});
		return view;
	}

	/**
	 * Blank text restores the widget name in the hint colour; any other text is shown in
	 * main_color. textView is only assigned by initKeyWordSearchView.
	 */
	public void refreshView(String text) {
		if (!IsNullOrEmpty.isEmpty(text)) {
			textView.setText(text);
			textView.setTextColor(mContext
					.getResources().getColor(
							R.color.main_color));
		} else {
			textView.setText(widgetEntity.get(index).getName());
			textView.setTextColor(mContext
					.getResources().getColor(
							R.color.searchHintColor));
		}

	}
}
