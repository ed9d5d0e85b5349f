package com.dalmevio.chow.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.R;
import com.dalmevio.chow.entity.NavigationEntity;
import com.dalmevio.chow.entity.WidgetEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The title bar of a page (layout_titlebar) drawn from its NavigationEntity, and the holder of
 * the page's form: the map of values and the required widgets. The right button runs its action
 * with them, which is how a form is sent.
 */
public class InitNavigation {
    private Map map = new HashMap();
    /** The form's required widgets (is_must), filled as the form is drawn. */
    public List<WidgetEntity> mustWidgets = new ArrayList<>();

    /** A form without a title bar, as a tab of a page holds. */
    public InitNavigation() {
    }

    public InitNavigation(final Activity activity, NavigationEntity navigation, final Handler handler) {
        if (navigation == null) {
            navigation = new NavigationEntity();
        }
        ((TextView) activity.findViewById(R.id.tv_title)).setText(navigation.getTitle());
        if (!IsNullOrEmpty.isEmpty(navigation.getBackground_color())) {
            activity.findViewById(R.id.rl_topcontainer).setBackgroundColor(Color.parseColor(navigation.getBackground_color()));
        }
        View back = activity.findViewById(R.id.ll_back);
        back.setVisibility(navigation.isLimit_back() ? View.GONE : View.VISIBLE);
        final NavigationEntity entity = navigation;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getBack_action() != null) {
                    new ActionUtil(activity, entity.getBack_action(), v, handler, map, null, null).ActionClick();
                } else {
                    activity.finish();
                }
            }
        });
        if (navigation.getRightBtn() != null) {
            TextView right = (TextView) activity.findViewById(R.id.tv_right);
            right.setVisibility(View.VISIBLE);
            right.setText(navigation.getRightBtn().getText());
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ActionUtil(activity, entity.getRightBtn().getAction(), v, handler, map, mustWidgets, null).ActionClick();
                }
            });
        }
    }

    public void updateMap(Map map) {
        this.map = map;
    }

    /**
     * The form's values as a JSON object text.
     */
    public String getValues() {
        return JSON.toJSONString(map);
    }
}
