/*
 * A two-step picker. Once the areas load, it lists district names; choosing one lists that
 * district's regions from its "regions" array. The chosen district and region are kept in fields
 * so that regionChosen can build the answer, and a subclass can override that last step to go on
 * from the region instead of answering.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;

import com.dalmevio.chow.R;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.module.Global;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区域选择: a district, then one of its regions, from the server's areas.
 */
public class AreaSelectActivity extends PickerActivity {
    /**
     * Set when a district is picked and read by regionChosen and by subclasses such as
     * CommunitySelectActivity.
     */
    protected JSONObject district;
    protected JSONObject region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPicker(R.layout.layout_select, "areaselectId", getString(R.string.select_district));
        load(UrlManager::getAreas, null, new Loaded() {
            @Override
            public void loaded(final JSONArray districts) {
                showList(R.string.select_district, names(districts, "district"), null, new Chosen() {
                    @Override
                    public void chosen(int position) {
                        district = districts.optJSONObject(position);
                        final JSONArray regions = district.optJSONArray("regions");
                        // Positions in the region list index into this district's own regions
                        // array, which is captured at each choice.
                        showList(R.string.select_region, names(regions, "region"), null, new Chosen() {
                            @Override
                            public void chosen(int position) {
                                region = regions.optJSONObject(position);
                                regionChosen();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Answers with both names and both ids in one value under the area key; InputActivity shows
     * this answer as district-region.
     */
    protected void regionChosen() {
        answer(Global.AREA_SELECT_RESULT, Global.KEY_AREA_SELECT, value("district", district.optString("district"),
                "district_id", district.optString("district_id"), "region", region.optString("region"),
                "region_id", region.optString("region_id")));
    }
}
