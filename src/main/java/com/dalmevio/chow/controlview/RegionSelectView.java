/*
 * Builds the button for a region field. A preset value in JSON form is shown as "district-region"
 * and written back to the shared form map as a four-field JSON string, while an empty value shows
 * the field name as a placeholder. A click opens AreaSelectActivity in single-select mode with the
 * field id and the grid position.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.AreaSelectActivity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录入时  区域选择
 */
public class RegionSelectView extends BaseButton {


    public RegionSelectView(final Activity context, final int position,
                            final int jPosition, final List<WidgetEntity> widgetEntity, Map map,
                            InitNavigation initNavigation, String gap, boolean isPic, int color) throws JSONException {
        super(context, position, jPosition, widgetEntity, gap, isPic, color);
        //设置值

        String value = widgetEntity.get(jPosition).getValue();
        String name = widgetEntity.get(jPosition).getName();
        // Only a value that starts with "{" and ends with "}" is parsed, shown and stored. Any
        // other non-empty value only receives the main text colour.
        if (!IsNullOrEmpty.isEmpty(value)) {
            if (value.startsWith("{") && value.endsWith("}")) {
                JSONObject jsonObject = new JSONObject(value);
                // For example, {"district":"North","region":"Lake"} is shown as "North-Lake". A
                // missing key shows as an empty string because of optString.
                setText(jsonObject.optString("district") + "-" + jsonObject.optString("region"));
                // The stored value rebuilds the object with all four keys as string fields.
                // Missing keys become "", so the map always holds the same shape.
                map.put(widgetEntity.get(jPosition).getId(), "{" +
                        "\"district\":\"" + jsonObject.optString("district") + "\"," +
                        "\"district_id\":\"" + jsonObject.optString("district_id") + "\"," +
                        "\"region\":\"" + jsonObject.optString("region") + "\"," +
                        "\"region_id\":\"" + jsonObject.optString("region_id") + "\"" +
                        "}");
                initNavigation.updateMap(map);
            }
            if (!isPic) {
                setTextColor(getResources().getColor(R.color.main_color));
            }
        } else {
            if (!IsNullOrEmpty.isEmpty(name)) {
                setText(name);
                setTextColor(getResources().getColor(R.color.font_text));
            }
        }


                // The listener is set whatever the value, so a click always opens the picker.
                setOnClickListener(new OnClickListener() {// 区域选择
                    @Override
                    public void onClick(View v) {
                        Intent intent_areasingleselect = new Intent(context,
                                AreaSelectActivity.class);
                        intent_areasingleselect.putExtra(Global.KEY_AREA_SELECT,
                                Global.KEY_AREA_SINGLE_SELECT);
                        intent_areasingleselect.putExtra("position", "" + position);
                        intent_areasingleselect.putExtra("areaselectId",
                                widgetEntity.get(jPosition).getId());
                        intent_areasingleselect.putExtra("Jposition", "" + jPosition);
                        // The chosen area comes back to the hosting activity's onActivityResult
                        // under Global.INTENT_SEND.
                        intent_areasingleselect.putExtra("name", widgetEntity.get(jPosition).getName());
                        context.startActivityForResult(intent_areasingleselect,
                                Global.INTENT_SEND);
                    }
                });

    }

}
