/*
 * Shows one grid's picked images followed by a single add cell, and keeps the owning InputActivity
 * in step as images are removed or added. Type 1 entries are drawn from a bitmap made by
 * ImageUtils, and type 2 entries are loaded by URI through ImageLoader. Each image cell has a
 * delete button that removes the entry from the list; for type 2 entries it also removes matching
 * JSON entries from the activity's imagevalues. Tapping the add cell stores this adapter's
 * gridIndex on the activity and then opens its bottom picker. After each delete, isVisible is
 * recomputed, and it controls whether the add cell is shown.
 */
package com.dalmevio.chow.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.ImageUtils;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class InputUpImageAdapter extends BaseAdapter {
	private InputActivity activity;

	/**
	 * Which of the activity's grids this adapter serves: it indexes activity.maxNums and is copied
	 * to activity.gridIndex when the add cell is tapped.
	 */
	private int gridIndex;
	/**
	 * Read only when the add cell is drawn; being public, it can also be changed from outside this
	 * class.
	 */
	public boolean isVisible = true;
	private int width;
	private List<InputImageEntity> images;
	private DisplayImageOptions imageLoaderOptions;

	public InputUpImageAdapter(InputActivity activity,
			List<InputImageEntity> images, int gridIndex) {
		this.activity = activity;
		this.images = images;
		this.gridIndex = gridIndex;
		WindowManager wms = activity.getWindowManager();
		// Integer arithmetic from left to right gives one third of five sixths of the screen
		// width, so a 1080-pixel screen gives 5400 / 6 = 900, then 900 / 3 = 300; each cell then
		// subtracts 10dp from this.
		width = wms.getDefaultDisplay().getWidth() * 5 / 6 / 3;
		// Images are cached in memory and on disk, and R.drawable.no is shown while loading, for
		// an empty URI and on failure.
		imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.no)
				.showImageForEmptyUri(R.drawable.no).showImageOnFail(R.drawable.no).build();

	}

	@Override
	public int getCount() {

		// The extra count is the add cell, which always takes the last position; with a null list
		// only that cell exists.
		return images == null ? 1 : images.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		@InjectView(R.id.iv_input)
		ImageView ivInput;
		@InjectView(R.id.iv_delete)
		ImageView ivDelete;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so the ViewHolder class
		// is not used by this method.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.item_inputupimage, null);
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_image);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_input);
		ImageView image_delete = (ImageView) view.findViewById(R.id.iv_delete);
		frameLayout.setLayoutParams(new AbsListView.LayoutParams(width - DisplayUtil.dip2px(activity, 10), width - DisplayUtil.dip2px(activity, 10)));
		// Positions inside the list are image cells; the position equal to images.size() falls to
		// the else branch and becomes the add cell.
		if(images != null && position < images.size()){
			if(!IsNullOrEmpty.isEmpty(images.get(position).getValue())){
				if(images.get(position).getType() == 1){
					// Type 1 values are passed to ImageUtils.getImageThumbnail for a 100 by 100
					// bitmap; when it returns null the view keeps the image from the layout.
					Bitmap bitmap = ImageUtils.getImageThumbnail(images.get(position).getValue(), 100, 100);
					if(bitmap != null){
						imageView.setImageBitmap(bitmap);
					}
					image_delete.setVisibility(View.VISIBLE);
				}
				else if(images.get(position).getType() == 2)
				{
					// ImageLoader loads asynchronously and fills imageView later, using the
					// options built in the constructor.
					ImageLoader.getInstance().displayImage(images.get(position).getValue(), imageView,imageLoaderOptions);
				}
			}
			else{
				image_delete.setVisibility(View.GONE);
			}

			image_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For URL images, every entry in activity.imagevalues whose showImg equals
					// this image's value is dropped as well.
					if(images.get(position).getType() == 2){
						String value = images.get(position).getValue();
						if(activity.imagevalues != null && activity.imagevalues.size() > 0){
							for(int i = 0 ; i < activity.imagevalues.size() ;i++){
								JSONObject obj = activity.imagevalues.get(i);
								if(!IsNullOrEmpty.isEmpty(obj + "")){
									String showurl = obj.optString("showImg");
									if(showurl.equals(value)){
										// The post-decrement removes at i and then steps i back,
										// so the element that slides into slot i is checked on the
										// next pass instead of being skipped.
										activity.imagevalues.remove(i--);
									}
								}
							}
						}
					}
					// position is the one captured when this cell was built; notifyDataSetChanged
					// rebuilds every cell, so the cells after it get listeners with their new
					// positions.
					images.remove(position);
					// This runs after the removal, so getCount() already reflects it and the
					// result equals maxNums[gridIndex] minus the remaining images. With a max of 3 and 2
					// left, 3 - 3 + 1 = 1, so the add cell shows again.
					int freeSlots = activity.maxNums[gridIndex] - getCount() +1;
					if(freeSlots ==0 ){
						isVisible = false;
					}
					else
					{
						isVisible = true;
					}
					notifyDataSetChanged();
				}
			});
		
	}
	else
	{
		ImageView imageViews = new ImageView(activity); 

		imageViews.setLayoutParams(new AbsListView.LayoutParams(width - DisplayUtil.dip2px(activity, 10), width - DisplayUtil.dip2px(activity, 10)));
		imageViews.setImageResource(R.drawable.upimage_location);
		imageViews.setScaleType(ImageView.ScaleType.FIT_XY);
		imageViews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity learns which grid the next picked image belongs to before the
				// bottom picker appears.
				activity.gridIndex = gridIndex ;
				activity.showPopFormBottom();
			}
		});
		if(isVisible){
			imageViews.setVisibility(View.VISIBLE);
		}
		else
		{
			imageViews.setVisibility(View.GONE);
		}
		
		view = imageViews;
	}
		return view;

	}
}
