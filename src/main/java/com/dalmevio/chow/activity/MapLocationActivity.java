/*
 * Shows a map centred on the device's last known place, or on a fixed place when none is known,
 * with an address field below it. On confirm, the map's current longitude and latitude and the
 * typed address are stored in Global, then returned through PickerActivity.answer as one JSON
 * text.
 */
package com.dalmevio.chow.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dalmevio.chow.R;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.Utils;

import stubmap.MapStandInView;

/**
 * 地图定位: the map shows the device's last known place (else a default one); confirm answers
 * it with the address typed, and keeps them in Global for the requests that send a location.
 */
public class MapLocationActivity extends PickerActivity {
    /**
     * Fallback coordinates, used only when Utils.lastKnownLocation gives null; they are kept as
     * text because showPlace takes strings.
     */
    private static final String DEFAULT_LATITUDE = "31.230416";
    private static final String DEFAULT_LONGITUDE = "121.473701";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPicker(R.layout.activity_maplocation, "maplocationId", getString(R.string.maplocation));
        final MapStandInView mapView = new MapStandInView(this);
        ((FrameLayout) findViewById(R.id.fl_map)).addView(mapView);
        final EditText etAddress = (EditText) findViewById(R.id.et_address);
        Location location = Utils.lastKnownLocation(this);
        if (location != null) {
            // Adding "" turns each double into its decimal text, for example 31.23 becomes
            // "31.23", which is the string form showPlace expects.
            mapView.showPlace(location.getLatitude() + "", location.getLongitude() + "", getString(R.string.my_place));
        } else {
            mapView.showPlace(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, getString(R.string.default_place));
        }
        showConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read from the map view at confirm time, so they reflect where the
                // map is then, not the place first shown.
                Global.Longitude = mapView.getLongitude();
                Global.Latitude = mapView.getLatitude();
                Global.Address = etAddress.getText().toString();
                // The answer's JSON keeps the order given to value:
                // {"longitude":…,"latitude":…,"address":…}.
                answer(Global.MAP_LOCATION_RESULT, Global.KEY_MAP_LOCATION, value("longitude", Global.Longitude,
                        "latitude", Global.Latitude, "address", Global.Address));
            }
        });
    }
}
