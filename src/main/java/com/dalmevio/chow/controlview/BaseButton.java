package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.view.Gravity;

import com.dalmevio.chow.R;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;

/**
 * The button of a picker widget: shows the widget's value, else its name, in color, and takes
 * the width that EditView takes in a row of as many widgets.
 */
public class BaseButton extends android.widget.Button implements ChooseView {
    private final String name;

    public BaseButton(Activity context, int position, int index, List<WidgetEntity> widgetEntity,
                      String gap, boolean isPic, int color) {
        super(context);
        name = widgetEntity.get(index).getName();
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        String unit = widgetEntity.get(index).getUnit();
        if (widgetEntity.size() == 1) {
            setWidth((int) (width * 5 / 6 - DisplayUtil.getTextWidth(context, unit, 16)
                    - DisplayUtil.getTextWidth(context, gap, 16) - DisplayUtil.dip2px(context, 16)));
        } else if (widgetEntity.size() == 2) {
            setWidth((int) (width * 5 / 12 - DisplayUtil.getTextWidth(context, unit, 16)
                    - DisplayUtil.getTextWidth(context, gap, 16) - DisplayUtil.dip2px(context, 8)));
        }
        setTextSize(16);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setPadding(0, 4, 0, 0);
        setBackgroundResource(isPic ? R.drawable.bg_border_maincolor : android.R.color.transparent);
        String value = widgetEntity.get(index).getValue();
        setText(IsNullOrEmpty.isEmpty(value) ? widgetEntity.get(index).getName() : value);
        setTextColor(color);
    }

    /** The text shown, or "" while it is the name shown for no value. */
    public String selected() {
        String text = getText().toString();
        return text.equals(name) ? "" : text;
    }
}
