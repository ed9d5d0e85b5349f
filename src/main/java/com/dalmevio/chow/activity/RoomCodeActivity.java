/*
 * Fetches the room codes once, then walks three nested lists on the same ListView: blocks, then
 * the chosen block's units, then that unit's rooms. Each level's click handler closes over the
 * JSON chosen at the level above. Picking a room returns the block, unit and room together.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.R;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.module.Global;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房号: a block, one of its units, then one of the unit's rooms, from the server's room codes.
 * The form's values ("post") go with the request; the shown "block-unit-room" ("selectedStr")
 * marks the current choice at each level.
 */
public class RoomCodeActivity extends PickerActivity {
    /**
     * One entry per level (block, unit, room); all start null, so nothing is marked unless
     * "selectedStr" is valid.
     */
    private String[] selected = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPicker(R.layout.layout_select, "roomcodeId", getString(R.string.select_block));
        String selectedStr = getIntent().getStringExtra("selectedStr");
        // A valid value needs exactly three parts. "A-2-301" gives ["A","2","301"], while "A-2" or
        // "A-2-" gives fewer than three and is ignored.
        if (selectedStr != null && selectedStr.split("-").length == 3) {
            selected = selectedStr.split("-");
        }
        Map<String, Object> params = null;
        try {
            // A missing or malformed "post" leaves params null, and the request goes out without
            // the form's values.
            params = JSON.parseObject(getIntent().getStringExtra("post"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The method reference serves as the Address, so the URL comes from
        // UrlManager.getRoomCodes.
        load(UrlManager::getRoomCodes, params, new Loaded() {
            @Override
            public void loaded(final JSONArray blocks) {
                showList(R.string.select_block, names(blocks, "block"), selected[0], new Chosen() {
                    @Override
                    public void chosen(int position) {
                        // Each block object carries its name under "block" and its units as a
                        // "unit" array.
                        final String block = blocks.optJSONObject(position).optString("block");
                        final JSONArray units = blocks.optJSONObject(position).optJSONArray("unit");
                        showList(R.string.select_unit, names(units, "unit"), selected[1], new Chosen() {
                            @Override
                            public void chosen(int position) {
                                // Each unit object carries its name under "unit" and its rooms as
                                // a "room" array.
                                final JSONObject unit = units.optJSONObject(position);
                                final JSONArray rooms = unit.optJSONArray("room");
                                // Rooms are plain strings, not objects, so names falls back to
                                // optString(i) and the null key is never used.
                                showList(R.string.select_room, names(rooms, null), selected[2], new Chosen() {
                                    @Override
                                    public void chosen(int position) {
                                        // Builds, for example,
                                        // {"block":"A","unit":"2","room_code":"301"}; the block
                                        // value was captured at the first level.
                                        answer(Global.ROOM_CODE_RESULT, Global.KEY_ROOM_CODE, value("block", block,
                                                "unit", unit.optString("unit"), "room_code", rooms.optString(position)));
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }
}
