/*
 * Builds an image-upload grid view sized from the screen. The constructor precomputes a width and
 * a height, and drawView inflates the layout, binds the adapter and applies those sizes as
 * minimums.
 */
package com.dalmevio.chow.controlview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.adapter.InputUpImageAdapter;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.view.MyGridView;

public class UpImageView {
	private InputUpImageAdapter adapter;
	private InputActivity activity;
	private int width;
	private int height;
	private int image_num;
	public UpImageView(InputActivity activity,InputUpImageAdapter adapter,int image_num) {
		this.activity=activity;
		this.adapter=adapter;
		this.image_num=image_num;
		
		WindowManager wms = activity.getWindowManager();
		width=(wms.getDefaultDisplay().getWidth() * 5) / 6;
		// Rows round up at three images per row: 7 images give 2 rows plus 1 for the remainder, so
		// 3.
		int rows=image_num / 3;
		int remainder=image_num % 3;
		if(remainder>0){
			rows=rows+1;
		}
		// Each row is a square third of width, so 3 rows at width 900 give height 900; 0 images
		// give height 0.
		height=(rows * width)/3;
	}
	public View drawView(){
		View view=LayoutInflater.from(activity).inflate(R.layout.layout_upimage, null);
		MyGridView gridView=(MyGridView)view.findViewById(R.id.gv_upimage);
		gridView.setAdapter(adapter);
		view.setMinimumWidth(width-DisplayUtil.dip2px(activity, 5.0F));
		view.setMinimumHeight(height);
		return view;
	}
	
}
