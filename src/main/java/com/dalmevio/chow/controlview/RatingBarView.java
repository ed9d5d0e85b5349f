/*
 * Builds a rating row for a form field. The constructor stores the field list, the column index,
 * the shared form map and the navigation, and initRatingBarView inflates the bar inside a
 * horizontal layout sized from the given width. A preset value fixes the bar as indicator-only,
 * and each rating change is written to the map as an integer string.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.dalmevio.chow.R;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;
import java.util.Map;

/**
 *评分
 */
public class RatingBarView {
    private Activity activity;
    private List<WidgetEntity> widgetEntity;
    private int position;
    private int jPosition;
    private Handler handler;
    private Map map;
    private InitNavigation initNavigation;
    private RatingBar ratingbar;
    /**
     * Available width in pixels. The row takes five sixths of it.
     */
    private int width=0;

    public RatingBarView(Activity activity, List<WidgetEntity> widgetEntity, int position,
                         int jPosition, Handler handler, Map map, InitNavigation initNavigation,int width ) {
        this.activity = activity;
        this.widgetEntity = widgetEntity;
        this.position = position;
        this.jPosition = jPosition;
        this.handler = handler;
        this.map = map;
        this.initNavigation = initNavigation;
        this.width=width;
    }

    public View initRatingBarView(Activity activity) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp_v = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // For example, a width of 720 gives a row of 600 px. The height is fixed at 50 dp,
        // converted to pixels.
        lp_v.width=width * 5 / 6;
        lp_v.height= DisplayUtil.dip2px(activity, 50);

        linearLayout.setLayoutParams(lp_v);
        linearLayout.setGravity( Gravity.CENTER_VERTICAL);
        linearLayout.removeAllViews();

        View view = LayoutInflater.from(activity).inflate(
                R.layout.layout_ratingbar, null);
        ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        String value = widgetEntity.get(jPosition).getValue();
        if (!IsNullOrEmpty.isEmpty(value)) {
            // The value must be an integer string, or parseInt throws NumberFormatException. Once
            // a preset is shown, the bar becomes read-only.
            ratingbar.setRating(Integer.parseInt(value));
            ratingbar.setIsIndicator(true);
        }

        // The listener is attached after setRating, so a preset rating is not written to the map
        // here.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates the value. For example, 3.5 stars is stored as "3".
                map.put(widgetEntity.get(jPosition).getId(), ""
						+ (int) rating);
                initNavigation.updateMap(map);
            }
        });
        linearLayout.addView(view);
        return linearLayout;
    }

}
