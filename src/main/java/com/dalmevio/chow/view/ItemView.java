/*
 * Builds one horizontal list-row view from a list of template part descriptions plus a map of row
 * values, and reacts to replies for actions started from that row. Each constructor records the
 * activity, the screen width in pixels and the image-loader options, and creates a Handler that
 * switches on msg.what (202, 206, 200, 212). initItemView lays out each template part as a
 * vertical column: a plain, circular or circle-text image, or rows of text units, tags, a progress
 * bar or buttons. It reads values and per-field color overrides from the map by template id, and
 * gives every clickable piece its ActionEntity together with that Handler through ActionUtil. In
 * the JSON branches the reply's "code" decides whether to run a follow-up action, close the
 * screen, clear stored login values and open the login screen, or show an error dialog.
 */
package com.dalmevio.chow.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.WaspLoginActivity;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.MyListDataEntity;
import com.dalmevio.chow.entity.RowsEntity;
import com.dalmevio.chow.entity.TempleEntity;
import com.dalmevio.chow.entity.UnitsEntity;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据模板数据绘制列表项视图
 */
public class ItemView {
	private Activity activity;
	private Map<String, Object> mapData;
	private List<TempleEntity> templeEntities;
	private DisplayImageOptions imageLoaderOptions;
	/**
	 * Screen width in pixels, read once at construction; every remaining-width calculation in
	 * initItemView starts from it, converted to dp with px2dip.
	 */
	private int width = 0;
	/**
	 * Created in the constructor and handed to every ActionUtil made here, both for clicks in
	 * initItemView and for follow-up actions parsed from replies.
	 */
	private Handler handler;
	private MyListDataEntity entity;
	private String IP;
	/**
	 * Template constructor; it stores the templates and map, but initItemView works only from its
	 * own arguments.
	 */
	public ItemView(Activity activity, Map<String, Object> mapData,
			List<TempleEntity> templeEntities) {
		this.activity = activity;
		this.templeEntities = templeEntities;
		this.mapData = mapData;
		WindowManager wm = activity.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// Images with an empty URI or a failed load show default_img; loaded images are cached
		// both in memory and on disc.
		imageLoaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// The no-argument Handler binds to the Looper of the thread running the constructor, so
		// the object must be built on a thread that has one, normally the UI thread, for toasts
		// and dialogs to work here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 202 carries a JSON reply as a String in msg.obj; with code 0 the follow-up
				// action runs first and data.desc is toasted after it.
				case 202:
					String contents = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(contents);
						// Code 0 with a non-empty "data" object runs the action it holds. A "data"
						// of "", "[]", "{}" or no object does nothing.
						if (jsonObject.optInt("code") == 0) {
							String strData = jsonObject.optString("data");
							if (!IsNullOrEmpty.isEmpty(strData)
									&& !strData.equals("[]")
									&& !strData.equals("{}")
									&& jsonObject.optJSONObject("data") != null) {
								ActionEntity actionEntity = new ActionEntity();
								// The action is read from data.action; data holding desc but no
								// action still reaches parseAction with a null argument.
								actionEntity = JsonPaser
										.parseAction(jsonObject
												.optJSONObject("data")
												.optJSONObject("action"));
								ActionUtil actionUtil = new ActionUtil(
										activity, actionEntity, null,
										ItemView.this.handler, null, null, null);
								actionUtil.ActionClick();
								String desc = jsonObject.optJSONObject("data")
										.optString("desc");
								if (!IsNullOrEmpty.isEmpty(desc)) {
									Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
								}
							}
						} else if (jsonObject.optInt("code") == -1) {
							activity.finish();
							if (!IsNullOrEmpty.isEmpty(jsonObject
									.optString("desc")))
								Toast.makeText(activity,
										jsonObject.optString("desc"),
										Toast.LENGTH_SHORT).show();
						} else if (jsonObject.optInt("code") == -999) {
							SharedPreferences preferences = activity
									.getSharedPreferences("token",
											activity.MODE_PRIVATE);
							Editor editor = preferences.edit();
							editor.putString("token", "");
							editor.putString("imKey", "");
							editor.putString("imUser", "");
							editor.commit();
							Intent intent = new Intent(activity,
									WaspLoginActivity.class);
							activity.startActivity(intent);

						} else {
							NetTool.showExceptionDialog(activity,
									jsonObject.optString("desc"));
						}
					} catch (JSONException e) {
						NetTool.showExceptionDialog(activity, contents);
						e.printStackTrace();
					}
					break;
				// 206 parses msg.obj into detail entries; a null or empty result shows nothing,
				// otherwise the entries open in a modal.
				case 206:
					contents = (String) msg.obj;
					List<DetailDataEntity> entities = new ArrayList<DetailDataEntity>();
					entities = JsonPaser.parseNewDetailData(activity, contents);
					if (entities != null && entities.size() > 0) {
						ActionUtil actionUtil = new ActionUtil();
						actionUtil.ModalView(activity, entities);
					}
					break;
				case 200:// 请求数据出错
					Toast.makeText(activity,
							activity.getResources().getString(R.string.httpdefault), Toast.LENGTH_SHORT).show();
					break;
				// 212 follows the same code rules as 202, except that with code 0 the data.desc
				// toast appears before the follow-up action runs rather than after it.
				case 212:
					String content_confirm = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(content_confirm);
						if (jsonObject.optInt("code") == 0) {
							String strData = jsonObject.optString("data");
							if (!IsNullOrEmpty.isEmpty(strData)
									&& !strData.equals("[]")
									&& !strData.equals("{}")
									&& jsonObject.optJSONObject("data") != null) {
								String desc=jsonObject.optJSONObject("data").optString("desc");
								if(!IsNullOrEmpty.isEmpty(desc)){
									Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
								}
								ActionEntity actionEntity = new ActionEntity();
								actionEntity = JsonPaser
										.parseAction(jsonObject
												.optJSONObject("data")
												.optJSONObject("action"));
								ActionUtil actionUtil = new ActionUtil(
										activity, actionEntity, null,
										ItemView.this.handler, null, null, null);
								actionUtil.ActionClick();
							}
						} else if (jsonObject.optInt("code") == -1) {
							activity.finish();
							if (!IsNullOrEmpty.isEmpty(jsonObject
									.optString("desc")))
								Toast.makeText(activity,
										jsonObject.optString("desc"),
										Toast.LENGTH_SHORT).show();
						} else if (jsonObject.optInt("code") == -999) {
							SharedPreferences preferences = activity
									.getSharedPreferences("token",
											activity.MODE_PRIVATE);
							Editor editor = preferences.edit();
							editor.putString("token", "");
							editor.putString("imKey", "");
							editor.putString("imUser", "");
							editor.commit();
							Intent intent = new Intent(activity,
									WaspLoginActivity.class);
							activity.startActivity(intent);

						} else {
							NetTool.showExceptionDialog(activity,
									jsonObject.optString("desc"));
						}
					} catch (JSONException e) {
						NetTool.showExceptionDialog(activity, content_confirm);
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	/**
	 * Record constructor: keeps entity and IP besides the activity and map, and leaves the
	 * template field unset.
	 */
	public ItemView(Activity activity, Map<String, Object> mapData,
			MyListDataEntity entity,String IP) {
		this.activity = activity;
		this.mapData = mapData;
		this.entity=entity;
		this.IP=IP;
		WindowManager wm = activity.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		imageLoaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Mirrors the first constructor's handler for 206, 200 and 212; for a 202 reply with code
		// 0 it runs the action but shows no desc toast.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 202:
					String contents = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(contents);
						if (jsonObject.optInt("code") == 0) {
							String strData = jsonObject.optString("data");
							if (!IsNullOrEmpty.isEmpty(strData)
									&& !strData.equals("[]")
									&& !strData.equals("{}")
									&& jsonObject.optJSONObject("data") != null) {
								ActionEntity actionEntity = new ActionEntity();
								actionEntity = JsonPaser
										.parseAction(jsonObject
												.optJSONObject("data")
												.optJSONObject("action"));
								ActionUtil actionUtil = new ActionUtil(
										activity, actionEntity, null,
										ItemView.this.handler, null, null, null);
								actionUtil.ActionClick();
								String desc = jsonObject.optJSONObject("data")
										.optString("desc");
								if (!IsNullOrEmpty.isEmpty(desc)) {

								}
							}
						} else if (jsonObject.optInt("code") == -1) {
							activity.finish();
							if (!IsNullOrEmpty.isEmpty(jsonObject
									.optString("desc")))
								Toast.makeText(activity,
										jsonObject.optString("desc"),
										Toast.LENGTH_SHORT).show();
						} else if (jsonObject.optInt("code") == -999) {
							SharedPreferences preferences = activity
									.getSharedPreferences("token",
											activity.MODE_PRIVATE);
							Editor editor = preferences.edit();
							editor.putString("token", "");
							editor.putString("imKey", "");
							editor.putString("imUser", "");
							editor.commit();
							Intent intent = new Intent(activity,
									WaspLoginActivity.class);
							activity.startActivity(intent);

						} else {
							NetTool.showExceptionDialog(activity,
									jsonObject.optString("desc"));
						}
					} catch (JSONException e) {
						NetTool.showExceptionDialog(activity, contents);
						e.printStackTrace();
					}
					break;
				case 206:
					contents = (String) msg.obj;
					List<DetailDataEntity> entities = new ArrayList<DetailDataEntity>();
					entities = JsonPaser.parseNewDetailData(activity, contents);
					if (entities != null && entities.size() > 0) {
						ActionUtil actionUtil = new ActionUtil();
						actionUtil.ModalView(activity, entities);
					}
					break;
				case 200:// 请求数据出错
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.httpdefault), Toast.LENGTH_SHORT)
							.show();
					break;
				case 212:
					String content_confirm = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(content_confirm);
						if (jsonObject.optInt("code") == 0) {
							String strData = jsonObject.optString("data");
							if (!IsNullOrEmpty.isEmpty(strData)
									&& !strData.equals("[]")
									&& !strData.equals("{}")
									&& jsonObject.optJSONObject("data") != null) {
								String desc=jsonObject.optJSONObject("data").optString("desc");
								if(!IsNullOrEmpty.isEmpty(desc)){
									Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
								}
								ActionEntity actionEntity = new ActionEntity();
								actionEntity = JsonPaser
										.parseAction(jsonObject
												.optJSONObject("data")
												.optJSONObject("action"));
								ActionUtil actionUtil = new ActionUtil(
										activity, actionEntity, null,
										ItemView.this.handler, null, null, null);
								actionUtil.ActionClick();
							}
						} else if (jsonObject.optInt("code") == -1) {
							activity.finish();
							if (!IsNullOrEmpty.isEmpty(jsonObject
									.optString("desc")))
								Toast.makeText(activity,
										jsonObject.optString("desc"),
										Toast.LENGTH_SHORT).show();
						} else if (jsonObject.optInt("code") == -999) {
							SharedPreferences preferences = activity
									.getSharedPreferences("token",
											activity.MODE_PRIVATE);
							Editor editor = preferences.edit();
							editor.putString("token", "");
							editor.putString("imKey", "");
							editor.putString("imUser", "");
							editor.commit();
							Intent intent = new Intent(activity,
									WaspLoginActivity.class);
							activity.startActivity(intent);

						} else {
							NetTool.showExceptionDialog(activity,
									jsonObject.optString("desc"));
						}
					} catch (JSONException e) {
						NetTool.showExceptionDialog(activity, content_confirm);
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	/**
	 * Builds and returns a new row view on every call, using these arguments rather than the
	 * fields; the mapData argument is also what the click listeners hand to ActionUtil, so later
	 * changes to that map are seen at click time.
	 */
	public  View initItemView(final Map<String, Object> mapData,
			List<TempleEntity> entity) {
		LinearLayout layout_item = new LinearLayout(activity);
		layout_item.setOrientation(LinearLayout.HORIZONTAL);
		layout_item.removeAllViews();
		layout_item.setPadding(5, 5, 0, 5);
		layout_item.setGravity(Gravity.LEFT);
		// Concatenating with "" turns any stored value into a String; a missing key becomes the
		// text "null". A non-empty value must be a color Color.parseColor accepts, or it throws
		// IllegalArgumentException.
		String background_color = mapData.get("list:background_color")
				+ "";
		if (!IsNullOrEmpty.isEmpty(background_color)) {
			layout_item.setBackgroundColor(Color.parseColor(background_color));
		} else {
			layout_item.setBackgroundResource(R.color.white);
		}
		// otherWidth is the total of the parts' template widths plus px2dip(20) for each gap
		// between parts. Example: widths 60, 0 and 80 with px2dip(20) returning 10 give 140 + 10 ×
		// 2 = 160; a part of width 0 counts as nothing, so it is the one that gets the rest.
		int otherWidth = 0;
		for (int g = 0; g < entity.size(); g++) {
			otherWidth += entity.get(g).getWidth();
		}
		otherWidth += DisplayUtil.px2dip(activity, 20) * (entity.size() - 1);
		// One vertical column per template part, appended left to right in list order.
		for (int g = 0; g < entity.size(); g++) {
			LinearLayout layout_part = new LinearLayout(activity);
			layout_part.setOrientation(LinearLayout.VERTICAL);
			layout_part.removeAllViews();
			layout_part.setGravity(Gravity.LEFT | Gravity.TOP);
			layout_part.setPadding(10, 5, 10, 5);
			// Only rows with more than two parts fix each column's width; with one or two parts
			// the column keeps the parent's default wrap-content params.
			if (entity.size() > 2) {
				LayoutParams lp_part = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// The extra 20 px equals the 10 px left and right padding set just above, so the
				// template width is left for the content.
				if (entity.get(g).getWidth() > 0) {
					lp_part.width = DisplayUtil.dip2px(activity, entity.get(g)
							.getWidth()) + 20;
				} else {
					// A part with no width takes the screen width minus otherWidth. Example: 720
					// px at density 2 is 360 dp; 360 − 160 = 200 dp, about 400 px.
					int dpWidth = DisplayUtil.px2dip(activity, width);
					lp_part.width = DisplayUtil.dip2px(activity,
							(dpWidth - otherWidth));
				}

				layout_part.setLayoutParams(lp_part);
			}

			if (entity.get(g).getType().equals("image")) {
				// A positive v_top pins the column to the top with that many dp of extra top
				// padding; otherwise the content is centered and the whole row's gravity switches
				// to TOP.
				if (entity.get(g).getV_top() > 0) {
					layout_part.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.TOP);
					layout_part.setPadding(10, DisplayUtil.dip2px(activity,
							entity.get(g).getV_top()) + 5, 10, 5);
				} else {
					layout_part
							.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
					layout_item.setGravity(Gravity.TOP);
				}
				// Circular parts load the URI stored under the part id into a CircularImageView
				// sized by the template width and height in dp, center-cropped.
				if (entity.get(g).isCircular()) {
					String uri = mapData.get(entity.get(g).getId())
							+ "";
					final CircularImageView circleImageView = new CircularImageView(
							activity);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					lp.width = DisplayUtil.dip2px(activity, entity.get(g)
							.getWidth());
					lp.height = DisplayUtil.dip2px(activity, entity.get(g)
							.getHeight());
					lp.gravity = Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL;
					circleImageView.setLayoutParams(lp);
					circleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(uri,
							circleImageView, imageLoaderOptions);
					// The action comes from the template, not the data, so every row drawn from
					// this template gets the same action, and a click is passed only this row's
					// map and view.
					final ActionEntity actionEntity = entity.get(g).getAction();
					if (actionEntity != null) {
						circleImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (actionEntity != null) {
									ActionUtil actionUtil = new ActionUtil(
											activity, actionEntity,
											circleImageView, handler, mapData,
											null, null);
									actionUtil.ActionClick();
								}
							}
						});
					}
					layout_part.addView(circleImageView);
				} else if (entity.get(g).isRound_text()) {

					// Circle-text parts put a CircleTextView of side 2 × radius dp inside a
					// container sized by the template width and height, centered in it.
					LinearLayout layout_image = new LinearLayout(activity);
					LayoutParams lp_image = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					lp_image.width = DisplayUtil.dip2px(activity, entity.get(g)
							.getWidth());
					lp_image.height = DisplayUtil.dip2px(activity, entity
							.get(g).getHeight());
					layout_image.setLayoutParams(lp_image);
					layout_image.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					layout_image.removeAllViews();
					final CircleTextView textCircleView = new CircleTextView(
							activity);
					LayoutParams lp_text = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					lp_text.width = DisplayUtil.dip2px(activity, entity.get(g)
							.getRadius() * 2);
					lp_text.height = DisplayUtil.dip2px(activity, entity.get(g)
							.getRadius() * 2);
					textCircleView.setLayoutParams(lp_text);
					String value = mapData.get(entity.get(g).getId())
							+ "";
					// Shows at most text_num characters of the value. Example: value "Hello" with
					// text_num 3 shows "Hel"; with text_num 10 the limit is cut to 5 and the whole
					// word shows.
					int num = entity.get(g).getText_num();
					if (num > value.length()) {
						num = value.length();
					}
					textCircleView.setText(value.substring(0, num));
					if (entity.get(g).isFont_blod()) {
						TextPaint tp = textCircleView.getPaint();
						tp.setFakeBoldText(true);
					}
					textCircleView
							.setCircleRadius(DisplayUtil.dip2px(activity,
									entity.get(g).getRadius()));
					// Template colors are parsed first and must be valid for Color.parseColor; a
					// non-empty id + ":font_color" value in the map then replaces the text color.
					textCircleView.setCircleTextColor(Color.parseColor(entity
							.get(g).getFont_color()));
					String color = mapData
							.get(entity.get(g).getId() + ":font_color") + "";

					if (!IsNullOrEmpty.isEmpty(color)) {
						textCircleView.setCircleTextColor(Color
								.parseColor(color));
					}
					textCircleView
							.setCircleTextSize(DisplayUtil.dip2px(activity,
									entity.get(g).getFont_size()));
					final String id = entity.get(g).getId();
					textCircleView.setCircleColor(Color.parseColor(entity.get(g)
							.getBack_ground()));

					// Same override rule for the circle fill: id + ":background_color" in the map
					// wins over the template's back_ground.
					String backgroundColor = mapData.get(id + ":background_color")
							+ "";
					if (!IsNullOrEmpty.isEmpty(backgroundColor)) {
						textCircleView.setCircleColor(Color.parseColor(backgroundColor));
					}
					final ActionEntity actionEntity = entity.get(g).getAction();
					if (actionEntity != null) {
						textCircleView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (actionEntity != null) {
									ActionUtil actionUtil = new ActionUtil(
											activity, actionEntity,
											textCircleView, handler, mapData, null,
											null);
									actionUtil.ActionClick();
								}
							}
						});
					}
					layout_image.addView(textCircleView);

					layout_part.addView(layout_image);

				} else {
					// Any other image part is a plain ImageView stretched with FIT_XY to the
					// template width and height in dp.
					String uri = mapData.get(entity.get(g).getId())
							+ "";
					final ImageView imageView = new ImageView(activity);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					lp.width = DisplayUtil.dip2px(activity, entity.get(g)
							.getWidth());
					lp.height = DisplayUtil.dip2px(activity, entity.get(g)
							.getHeight());
					lp.gravity = Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL;
					imageView.setLayoutParams(lp);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(uri, imageView,
							imageLoaderOptions);
					final ActionEntity actionEntity = entity.get(g).getAction();
					if (actionEntity != null) {
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (actionEntity != null) {
									ActionUtil actionUtil = new ActionUtil(
											activity, actionEntity, imageView,
											handler, mapData, null, null);
									actionUtil.ActionClick();
								}
							}
						});
					}
					layout_part.addView(imageView);
				}

			} else if (entity.get(g).getType().equals("text")) {

				// Text parts stack one horizontal layout_units per template row inside the column.
				List<RowsEntity> rowsEntities = entity.get(g).getRows();
				for (int i = 0; i < rowsEntities.size(); i++) {
					LinearLayout layout_units = new LinearLayout(activity);
					layout_units.setGravity(Gravity.LEFT);
					layout_units.setOrientation(LinearLayout.HORIZONTAL);
					layout_units.removeAllViews();
					// Row height in dp is the row font size plus 5; font size 14 gives 19 dp,
					// converted with dip2px.
					int height = entity.get(g).getRows().get(i).getFont_size() + 5;
					// In multi-part rows a full_width part takes the screen width minus
					// otherWidth, a part with a width takes that width, and otherwise the row
					// wraps its content with no fixed height.
					if (entity.size() > 1) {
						LayoutParams lp = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						if (entity.get(g).isFull_width()) {
							int dpWidth = DisplayUtil.px2dip(activity, width);
							lp.width = DisplayUtil.dip2px(activity,
									(dpWidth - otherWidth));
							if (height > 0) {
								lp.height = DisplayUtil.dip2px(activity, height);
							}
						} else if (entity.get(g).getWidth() > 0) {
							lp.width = DisplayUtil.dip2px(activity, entity.get(g)
									.getWidth());
							if (height > 0) {
								lp.height = DisplayUtil.dip2px(activity, height);
							}
						}
						layout_units.setLayoutParams(lp);
					} else {
						// A single-part row spans the whole screen width in pixels.
						LayoutParams lp = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						lp.width = width;
						if (height > 0) {
							lp.height = DisplayUtil.dip2px(activity, height);
						}
						layout_units.setLayoutParams(lp);
					}

					// Text rows hold units side by side; each unit is either a tag or a TextView
					// and is followed by a spacer.
					if (rowsEntities.get(i).getType().equals("text")) {
						final  List<UnitsEntity> unitsEntity = rowsEntities
								.get(i).getUnits();

						for (int j = 0; j < unitsEntity.size(); j++) {
							// Tag line color follows the same template-then-map override as text
							// colors, and its text size is the row font size.
							if (unitsEntity.get(j).is_tag()) {
								ItemTagView tagView=new ItemTagView(activity);
								tagView.setLineColor(Color.parseColor(unitsEntity.get(j).getFont_color()));
								String color = mapData.get(unitsEntity
										.get(j).getId() + ":font_color")
										+ "";
								if (!IsNullOrEmpty.isEmpty(color)) {
									tagView.setLineColor(Color.parseColor(color));
								}
								tagView.setTextSize(rowsEntities.get(i).getFont_size());
								LayoutParams lp_tag=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
								// Template text wins when it is not empty; otherwise the value
								// comes from the map under the unit id, and an empty value hides
								// the tag.
								if (unitsEntity.get(j).getText().length() > 0) {
									tagView.setText(unitsEntity.get(j).getText());
									float tWidth = DisplayUtil.getTextWidth(
											activity,
											unitsEntity.get(j).getText(),
											rowsEntities.get(i).getFont_size());
									// The tag is sized to the measured width of its text and to
									// the font size in dp tall.
									lp_tag.width=(int) tWidth;
									lp_tag.height=DisplayUtil.dip2px(activity, rowsEntities.get(i).getFont_size());
									tagView.setLayoutParams(lp_tag);
								} else {
									String text = mapData.get(unitsEntity
											.get(j).getId())
											+ "";
									if (IsNullOrEmpty.isEmpty(text)) {
										tagView.setVisibility(View.GONE);
									} else {
										tagView.setText(text);
										float tWidth = DisplayUtil.getTextWidth(
												activity,
												text,
												rowsEntities.get(i).getFont_size());
										lp_tag.width=(int) tWidth;
										lp_tag.height=DisplayUtil.dip2px(activity, rowsEntities.get(i).getFont_size());
										tagView.setLayoutParams(lp_tag);
									}

								}
								LinearLayout layout_tag = new LinearLayout(
										activity);
								layout_tag.setGravity(Gravity.LEFT);
								layout_tag.setOrientation(LinearLayout.HORIZONTAL);
								layout_tag.removeAllViews();
								// Right-aligned tags sit in a full-width container pushed right
								// with 50 px right padding; centered tags sit in a full-width
								// container centered; any other align leaves the container
								// left-aligned.
								if (unitsEntity.get(j).getAlign().equals("right")) {
									if (entity.size() > 2
											&& g == entity.size() - 1) {
										LayoutParams lp_layout_tag = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);
										lp_layout_tag.gravity = Gravity.RIGHT;
										layout_tag.setGravity(Gravity.RIGHT);
										layout_tag.setLayoutParams(lp_layout_tag);
										layout_tag.setPadding(0, 0, 50, 0);
									} else {
										LayoutParams lp_layout_tag = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);
										lp_layout_tag.gravity = Gravity.RIGHT;
										layout_tag.setGravity(Gravity.RIGHT);
										layout_tag.setPadding(0, 0, 50, 0);
										layout_tag.setLayoutParams(lp_layout_tag);
									}
								} else if (unitsEntity.get(j).getAlign()
										.equals("center")) {
									LayoutParams lp_layout_tag = new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT);
									lp_layout_tag.gravity = Gravity.CENTER_HORIZONTAL;
									layout_tag.setLayoutParams(lp_layout_tag);
									layout_tag.setGravity(Gravity.CENTER);
								}
						
								layout_tag.addView(tagView);
							
								layout_units.addView(layout_tag);
							} else {
								// setTextSize(float) reads the row font size as sp; the color
								// again starts from the template and is replaced by a non-empty
								// map override.
								final	TextView textView = new TextView(activity);
								textView.setTextSize(rowsEntities.get(i)
										.getFont_size());
								textView.setTextColor(Color
										.parseColor(unitsEntity.get(j)
												.getFont_color()));

								String color = mapData.get(unitsEntity
										.get(j).getId() + ":font_color")
										+ "";
								if (!IsNullOrEmpty.isEmpty(color)) {
									textView.setTextColor(Color.parseColor(color));
								}
								if (unitsEntity.get(j).isFont_bold()) {
									TextPaint tp = textView.getPaint();
									tp.setFakeBoldText(true);
								}
								// Link units always use main_color, overriding any template or map
								// color set above, and are underlined by adding
								// UNDERLINE_TEXT_FLAG to the current paint flags.
								if (unitsEntity.get(j).isLink()) {
									textView.setTextColor(activity.getResources()
											.getColor(R.color.main_color));
									textView.getPaint().setFlags(textView.getPaint().getFlags()
											| Paint.UNDERLINE_TEXT_FLAG);
									if (unitsEntity.get(j).getAction() != null) {
										// The loop index is copied into a final local so the
										// listener reads the action of its own unit when clicked.
										final int finalJ = j;
										textView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												ActionUtil actionUtil = new ActionUtil(
														activity,
														unitsEntity.get(finalJ)
																.getAction(),
														textView, handler, mapData,
														null, null);
												actionUtil.ActionClick();
											}
										});
									}
								}
								// Right alignment gives the TextView full width, right gravity and
								// 50 px right padding; center gives full width and centered text.
								if (unitsEntity.get(j).getAlign().equals("right")) {
									if (entity.size() > 2
											&& g == entity.size() - 1) {
										LayoutParams lps = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);
										lps.gravity = Gravity.RIGHT;
										textView.setLayoutParams(lps);
										textView.setGravity(Gravity.RIGHT);
										textView.setPadding(0, 0, 50, 0);
									} else {
										LayoutParams lps = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);
										lps.gravity = Gravity.RIGHT;
										textView.setLayoutParams(lps);
										textView.setGravity(Gravity.RIGHT);
										textView.setPadding(0, 0, 50, 0);
									}
								} else if (unitsEntity.get(j).getAlign()
										.equals("center")) {
									LayoutParams lps = new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT);
									lps.gravity = Gravity.CENTER_HORIZONTAL;
									textView.setLayoutParams(lps);
									textView.setGravity(Gravity.CENTER);
								}
								// Same text source rule as for tags; text is kept in a variable
								// because the width check below measures it even when the view is
								// hidden.
								String text;
								if (unitsEntity.get(j).getText().length() > 0) {
									text = unitsEntity.get(j).getText();
									textView.setText(text);
								} else {
									text = mapData.get(unitsEntity.get(j)
											.getId())
											+ "";
									if (IsNullOrEmpty.isEmpty(text)) {
										textView.setVisibility(View.GONE);
									} else {
										textView.setText(text);
									}
								}
								
								// The measured text width is compared with dip2px of the space
								// left after otherWidth. Example: 360 dp screen and otherWidth 160
								// leave 200 dp; longer text is given a width of 200 − 20 = 180 dp.
								float textWidth = DisplayUtil.getTextWidth(
										activity, text,
										rowsEntities.get(i).getFont_size());
								int dpWidths = DisplayUtil.px2dip(activity,
										width);
								if (textWidth > DisplayUtil.dip2px(activity,
										(dpWidths - otherWidth))) {

									// With limit_wrap the text stays on one line and is cut with
									// an ellipsis at the end.
									if (entity.get(g).isLimit_wrap()) {
										LayoutParams lps = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);
										lps.width = DisplayUtil.dip2px(activity,
												dpWidths - otherWidth - 20);
										textView.setLayoutParams(lps);
										textView.setSingleLine(true);
										textView.setEllipsize(TextUtils.TruncateAt.END);
									} else {

										LayoutParams lps = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);
										lps.width = DisplayUtil.dip2px(activity,
												dpWidths - otherWidth - 20);
										textView.setLayoutParams(lps);

										// Without limit_wrap the text wraps within the narrowed
										// width, and the row layout is reset to wrap content both
										// ways so the fixed row height set earlier no longer clips
										// the extra lines.
										LayoutParams lp = new LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										layout_units.setLayoutParams(lp);
									}
								}
								layout_units.addView(textView);
							}

							// A 20 px spacer follows every unit and is hidden only when both the
							// map value and the template text are empty.
							TextView tv_placeholder = new TextView(activity);
							tv_placeholder.setWidth(20);
							if (IsNullOrEmpty.isEmpty(mapData
									.get(unitsEntity.get(j).getId()) + "")
									&& IsNullOrEmpty.isEmpty(unitsEntity.get(j)
											.getText())) {
								tv_placeholder.setVisibility(View.GONE);
							}
							layout_units.addView(tv_placeholder);

						}

					} else if (rowsEntities.get(i).getType().equals("progress")) {
						// Progress rows draw a ProgressTextView on a scale of 0 to 100 using the
						// row's own id and font color.
						LayoutParams p=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						RowsEntity rowsEntity= rowsEntities
								.get(i);
						ProgressTextView progressTextView=new ProgressTextView(activity);
						progressTextView.setMaxProgress(100);
						progressTextView.setProgressTextColor(Color.parseColor(rowsEntity.getFont_color()));
						String text = mapData.get(rowsEntity.getId())+"";
						if (!IsNullOrEmpty.isEmpty(text)) {
							// The map value must parse as a double (for example "42.5" shows 42.5
							// of 100); non-numeric text makes Double.parseDouble throw
							// NumberFormatException.
							progressTextView.setProgress(Double.parseDouble(text));
						}
						layout_units.addView(progressTextView, p);
					} else if (rowsEntities.get(i).getType().equals("button")) {
						  // Button rows center one Button per unit; the row is 40 dp tall.
						  List<UnitsEntity> unitsEntity = rowsEntities
								.get(i).getUnits();

						for (int j = 0; j < unitsEntity.size(); j++) {
							layout_units.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
							final	Button button = new Button(activity);

							button.setText(unitsEntity.get(j).getText());
							button.setTextColor(Color.parseColor(unitsEntity.get(j).getFont_color()));
							String color = mapData.get(unitsEntity
									.get(j).getId() + ":font_color")
									+ "";
							if (!IsNullOrEmpty.isEmpty(color)) {
								button.setTextColor(Color.parseColor(color));
							}
							// An empty enabled key draws the main-color border whatever the data
							// holds.
							if ("".equals(unitsEntity.get(j).getEnabled())) {
								button.setBackgroundResource(R.drawable.bg_border_maincolor);
							}else {
								// getEnabled names a key in mapData. Any value whose text contains
								// "true" draws the main-color border; anything else, a missing value
								// included, draws the gray one.
								if((mapData.get(unitsEntity.get(j).getEnabled()) + "").contains("true")){
									button.setBackgroundResource(R.drawable.bg_border_maincolor);
								}else{
									button.setBackgroundResource(R.drawable.bg_border_gray);
								}
							}
							LayoutParams lps = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lps.gravity = Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL;
							lps.setMargins(10, 10, 10, 10);
							button.setLayoutParams(lps);
							// Buttons share the screen width left after otherWidth among unit
							// count + 1 slots. Example: 720 px minus 160 dp at density 2 (320 px)
							// leaves 400 px; two units give 400 / 3 = 133 px each.
							int s = unitsEntity.size() + 1;
							button.setWidth((width - DisplayUtil.dip2px(
									activity, otherWidth))
									/ s);
							button.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
							LayoutParams lp = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lp.height = DisplayUtil.dip2px(activity, 40);
							lp.gravity = Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL;
							layout_units.setLayoutParams(lp);
							layout_units.addView(button);
							final int finalJ = j;
							// The button does not take focus, while still getting its own click
							// listener below.
							button.setFocusable(false);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The enabled key is looked up again at click time, so the
									// button follows the current value in mapData rather than the
									// one it was drawn with. A value whose text lacks "true", or no
									// value, turns off further clicks. A unit with no enabled key does nothing
									// on click.
									if (!"".equals(unitsEntity.get(finalJ).getEnabled())) {
										Object obj=mapData.get(unitsEntity.get(finalJ).getEnabled());
										if ((obj + "").contains("true")) {
											ActionEntity actionEntity=unitsEntity.get(finalJ).getAction();//获得子项中的按钮方法
											ActionUtil actionUtil = new ActionUtil(
													activity, actionEntity, button,
													handler, mapData, null, null);
											actionUtil.ActionClick();//执行方法
																
										}else {
											button.setClickable(false);
										}
									}
								}
							});
						}
					}
					// Every row is appended to the column whatever its type; a row type other than
					// text, progress or button adds an empty layout.
					layout_part.addView(layout_units);
				}
			}

			// Part types other than image and text still add an empty padded column to the row.
			layout_item.addView(layout_part);
		}
		return layout_item;
	}
}
