/*
 * Provides a single-line, borderless text field for one form widget, with its text mirrored in the
 * shared form map under the widget id. The constructor sizes the field from the screen width,
 * loads the saved value and applies the widget's rule: number, double or length. A TextWatcher
 * then rewrites the map entry and calls initNavigation.updateMap after every edit. For the double
 * rule it also switches the input type and strips disallowed characters.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

import com.dalmevio.chow.R;
import com.dalmevio.chow.entity.TestViewEntity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;
import java.util.Map;

public class EditView extends EditText {
	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	private int width = 0;

	@SuppressWarnings("deprecation")
	public EditView(final Activity context, TestViewEntity data, int position,
			final int index, final List<WidgetEntity> widgetEntity, final Map map,
			final InitNavigation initNavigation) {
		super(context);
		setSingleLine(true);
		WindowManager wm = context.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// Width comes from 5/6 of the screen shared among the widgets in the row. On a 1080 px
		// screen, one widget starts from 900 px and two from 450 px each. The unit text, the gap
		// text and a 16 dp or 8 dp margin are then subtracted. A single widget without a unit
		// skips both text widths, and any other widget count keeps the default width.
		if (widgetEntity.size() == 1) {
			if (!IsNullOrEmpty.isEmpty(widgetEntity.get(index).getUnit())) {
				setWidth((int) (width * 5 / 6
						- DisplayUtil.getTextWidth(context,
								widgetEntity.get(index).getUnit(), 16)
						- DisplayUtil.getTextWidth(context, data.getGap(), 16) - DisplayUtil
						.dip2px(context, 16)));
			} else
				setWidth(width * 5 / 6
						- DisplayUtil.dip2px(context, 16));

		} else if (widgetEntity.size() == 2) {
			setWidth((int) (width * 5 / 12
					- DisplayUtil.getTextWidth(context,
							widgetEntity.get(index).getUnit(), 16)
					- DisplayUtil.getTextWidth(context, data.getGap(), 16) - DisplayUtil
					.dip2px(context, 8)));

		}
		getBackground().setAlpha(0);
		setTextSize(16);
		setText(widgetEntity.get(index).getValue());

		// The initial value enters the map at once, but updateMap is only called from the watcher.
		map.put(widgetEntity.get(index).getId(), getText().toString());
		setPadding(0, 4, 0, 0);
		setTextColor(getResources().getColor(
				R.color.main_color));
		if (!IsNullOrEmpty.isEmpty(widgetEntity.get(index).getPlaceholder()))
			setHint(widgetEntity.get(index).getPlaceholder());
		if (!IsNullOrEmpty.isEmpty(widgetEntity.get(index).getRule())) {
			if (widgetEntity.get(index).getRule()
					.equals("number")) {
					setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (widgetEntity.get(index).getRule()
					.equals("double")) {
				String text = getText().toString();
				// For double, the input class depends on the saved text. Text that is empty or
				// already holds '.' uses the number class; otherwise the phone class is used,
				// which also accepts '.'.
				if (text.contains(".") || text.length() == 0) {
					setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					setInputType(InputType.TYPE_CLASS_PHONE);
				}
			} else if (widgetEntity.get(index).getRule()
					.startsWith("length")) {
				// Takes the digits after the last ':', so 'length:20' limits input to 20
				// characters. setFilters replaces any filters already set.
				String str = widgetEntity.get(index).getRule()
						.substring(widgetEntity.get(index).getRule()
								.lastIndexOf(":") + 1,
										widgetEntity.get(index).getRule()
								.length());
				setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						Integer.parseInt(str)) });
			}
		}

		addTextChangedListener(new TextWatcher() {
			String tmp = "";// 定义字符变量
			String digits = ".0123456789";// 定义允许输入的字符

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tmp = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if ("double".equals(widgetEntity.get(index).getRule())) {
					String text = getText().toString();
					if (!text.contains(".") && text.length() != 0) {
						EditView.this.setInputType(InputType.TYPE_CLASS_PHONE);

						String str = s.toString();
						// setText below re-enters this watcher, and once the text matches tmp this
						// early return ends that repeat.
						if (str.equals(tmp)) {// 如果没有改变
							return;
						}
						StringBuffer sb = new StringBuffer();
						// Keeps only characters found in digits, so '12a.5' becomes '12.5', then
						// moves the cursor to the end.
						for (int i = 0; i < str.length(); i++) {
							if (digits.indexOf(str.charAt(i)) >= 0) {
								sb.append(str.charAt(i));// 将定义字符赋给sb
							}
						}
						tmp = sb.toString();
						EditView.this.setText(tmp); // 重新设置text内容为sb
						EditView.this.setSelection(EditView.this.getText()
								.length()); // 重新设置光标
					} else {
						setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				}
				map.put(widgetEntity.get(index).getId(), getText()
						.toString());
				initNavigation.updateMap(map);

			}
		});
	}

}
