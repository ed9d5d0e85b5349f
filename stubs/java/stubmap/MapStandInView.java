package stubmap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for a map SDK's map view: a plain panel that shows the place it is given (its
 * coordinates and name) where the map would be drawn.
 */
public class MapStandInView extends TextView {
    private String latitude = "";
    private String longitude = "";

    public MapStandInView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        setTextColor(Color.rgb(0x1B, 0x5E, 0x20));
        setGravity(Gravity.CENTER);
        setMinHeight((int) (160 * context.getResources().getDisplayMetrics().density));
    }

    public void showPlace(String latitude, String longitude, String title) {
        this.latitude = latitude;
        this.longitude = longitude;
        setText("◉ " + (title == null ? "" : title) + "\n" + latitude + ", " + longitude);
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
