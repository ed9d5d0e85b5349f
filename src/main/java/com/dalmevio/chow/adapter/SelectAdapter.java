package com.dalmevio.chow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The choices of a select page. An item is shown as it is, or, when it is a JSON object, by its
 * "text". The selected one is marked; in a multi select every item of "a;b;" is.
 */
public class SelectAdapter extends BaseAdapter {
    private Context context;
    private List<String> data;
    private List<String> selected = new ArrayList<>();

    public SelectAdapter(Context context, List<String> data, boolean single, String selected) {
        this.context = context;
        this.data = data;
        if (!IsNullOrEmpty.isEmpty(selected)) {
            this.selected.addAll(single ? Arrays.asList(selected) : Arrays.asList(selected.split(";")));
        }
    }

    /**
     * Multi select: marks the item, or unmarks it when it was marked.
     */
    public void toggle(int position) {
        String text = getText(position);
        if (!selected.remove(text)) {
            selected.add(text);
        }
        notifyDataSetChanged();
    }

    /**
     * Multi select: the marked items in the list's order, each followed by ";" ("" when none).
     */
    public String getSelected() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            if (selected.contains(getText(i))) {
                builder.append(data.get(i)).append(";");
            }
        }
        return builder.toString();
    }

    private String getText(int position) {
        String item = data.get(position);
        if (item != null && item.startsWith("{") && item.endsWith("}")) {
            try {
                return new JSONObject(item).optString("text");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_select, parent, false);
        String text = getText(position);
        ((TextView) view.findViewById(R.id.tv_select)).setText(text);
        ((CheckBox) view.findViewById(R.id.cb_select)).setChecked(selected.contains(text));
        return view;
    }
}
