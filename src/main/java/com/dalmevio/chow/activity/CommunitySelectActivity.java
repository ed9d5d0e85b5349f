/*
 * Adds a third step to the area picker. Instead of answering after the region, it fetches that
 * region's communities by region id and lists their names. It then answers with the district,
 * region and community names and ids together.
 */
package com.dalmevio.chow.activity;

import com.dalmevio.chow.R;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.module.Global;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择单个小区: a district and a region as in the area select, then one of the region's
 * communities.
 */
public class CommunitySelectActivity extends AreaSelectActivity {

    @Override
    protected void regionChosen() {
        // Runs on the region choice, so the inherited district and region fields are already set.
        load(urls -> urls.getCommunities(region.optString("region_id")), null, new Loaded() {
            @Override
            public void loaded(final JSONArray communities) {
                showList(R.string.select_community, names(communities, "community"), null, new Chosen() {
                    @Override
                    public void chosen(int position) {
                        JSONObject community = communities.optJSONObject(position);
                        // The community result code and key make InputActivity show this answer as
                        // district-region-community.
                        answer(Global.COMMUNITY_SELECT_RESULT, Global.KEY_COMMUNITY_SELECT,
                                value("district", district.optString("district"),
                                        "district_id", district.optString("district_id"),
                                        "region", region.optString("region"),
                                        "region_id", region.optString("region_id"),
                                        "community", community.optString("community"),
                                        "community_id", community.optString("community_id")));
                    }
                });
            }
        });
    }
}
