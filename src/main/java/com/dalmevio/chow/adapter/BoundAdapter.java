/*
 * Adapter that gives one bordered, centred text cell per BoundEntity, showing its name.
 */
package com.dalmevio.chow.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.entity.BoundEntity;
import com.dalmevio.chow.util.DisplayUtil;

import java.util.List;

/**
 * The preset ranges of a range widget, one cell each showing its name.
 */
public class BoundAdapter extends BaseAdapter {
    private Context context;
    private List<BoundEntity> data;

    public BoundAdapter(Context context, List<BoundEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell gets every property set again below, so it never shows the look or text
        // of the item it held before.
        TextView textView = convertView != null ? (TextView) convertView : new TextView(context);
        // 10 dp of padding on every side, converted to pixels for this screen's density.
        int padding = DisplayUtil.dip2px(context, 10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_border_gray);
        textView.setTextColor(context.getResources().getColor(R.color.font_text));
        textView.setText(data.get(position).getName());
        return textView;
    }
}
