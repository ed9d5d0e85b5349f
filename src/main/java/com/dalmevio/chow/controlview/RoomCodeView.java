/*
 * Builds the button for a room number field. The preset value is either plain text, shown and
 * stored as it is, or a JSON object with block, unit and room_code fields, shown as
 * "block-unit-room_code" and stored in the form PickerActivity.value builds. A click opens
 * RoomCodeActivity with the field id, the grid position, the current text and the values that
 * initNavigation has collected so far.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.chow.activity.PickerActivity;
import com.dalmevio.chow.activity.RoomCodeActivity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录入时 房号
 */
public class RoomCodeView extends BaseButton {

    public RoomCodeView(final Activity context, final int position,
                        final int jPosition, final List<WidgetEntity> widgetEntity, Map map,
                        InitNavigation initNavigation, String gap, boolean isPic, int color) throws JSONException {
        super(context, position, jPosition, widgetEntity, gap, isPic, color);
        //设置值

        if (!IsNullOrEmpty.isEmpty(widgetEntity.get(jPosition).getValue())) {
            String block = null;
            String unit = null;
            String room_code = null;
            //如果是原生房号
            if (!widgetEntity.get(jPosition).getValue().startsWith("{") && !widgetEntity.get(jPosition).getValue().endsWith("}")) {
                // Taken when the value neither starts with "{" nor ends with "}". A value with
                // only one brace goes to the else branch, fails the inner check and leaves the
                // text unset.
                setText(widgetEntity.get(jPosition).getValue());
            } else {
                //房号为Json
                if (widgetEntity.get(jPosition).getValue().startsWith("{") && widgetEntity.get(jPosition).getValue().endsWith("}")) {
                    JSONObject jsonObject = new JSONObject(widgetEntity.get(jPosition).getValue());
                    block = jsonObject.optString("block");
                    unit = jsonObject.optString("unit");
                    room_code = jsonObject.optString("room_code");
                    // For example, {"block":"3","unit":"2","room_code":"501"} is shown as
                    // "3-2-501". Missing keys become "" through optString.
                    setText(block + "-" + unit + "-" + room_code);
                }
            }
            // Written whenever the value is non-empty: a plain value as it is, a JSON one as its
            // three fields.
            map.put(widgetEntity.get(jPosition).getId(), room_code == null ? widgetEntity.get(jPosition).getValue()
                    : PickerActivity.value("block", block, "unit", unit, "room_code", room_code));
            // room_code stays null unless the JSON branch ran, so any value that is not JSON is
            // stored as it stands.
            initNavigation.updateMap(map);
        }


                setOnClickListener(new OnClickListener() {// 房号
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                RoomCodeActivity.class);
                        intent.putExtra("roomcodeId", widgetEntity.get(jPosition).getId());
                        intent.putExtra("position", "" + position);
                        // The activity receives the displayed text, which is the name placeholder
                        // from the base button when no value is set.
                        intent.putExtra("selectedStr", getText().toString());
                        // Sends the current form values so the room picker can depend on fields
                        // filled in earlier.
                        intent.putExtra("post", initNavigation.getValues());
                        intent.putExtra("Jposition", "" + jPosition);
                        intent.putExtra("name", widgetEntity.get(jPosition).getName());
                        context.startActivityForResult(intent, Global.INTENT_SEND);
                    }
                });

    }

}
