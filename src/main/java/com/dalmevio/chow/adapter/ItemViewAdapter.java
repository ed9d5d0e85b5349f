/*
 * Builds one row per map in strMaps; each row is drawn by a new ItemView given that map and the
 * templeEntities list that all rows share.
 */
package com.dalmevio.chow.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmevio.chow.entity.TempleEntity;
import com.dalmevio.chow.view.ItemView;

import java.util.List;
import java.util.Map;

public class ItemViewAdapter  extends BaseAdapter {
	private List<Map<String, Object>> strMaps;
	private List<TempleEntity> templeEntities;
	private Activity activity;

	public ItemViewAdapter(Activity activity, List<Map<String, Object>> strMaps, List<TempleEntity> templeEntities){
		this.strMaps = strMaps;
		this.templeEntities = templeEntities;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// The row count follows strMaps alone; templeEntities is passed whole to every row.
		return strMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return strMaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new ItemView is built on every call; the returned row is
		// whatever initItemView produces for the same map and list.
		ItemView itemView = new ItemView(activity, strMaps.get(position), templeEntities);
		return itemView.initItemView(strMaps.get(position), templeEntities);
	}
}
