package com.dalmevio.chow.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.util.InitNavigation;

import java.util.List;
import java.util.Map;

public class DetailView {
    public static String videoUri;
    public static String videoTitle;
    private Activity activity;

    public DetailView() {
    }

    public DetailView(Activity activity, List<DetailDataEntity> entity, Bundle savedInstanceState, Handler handler,
                      InitNavigation initNavigation, Object x6, Object x7, Object x8, Map map,
                      RelativeLayout rlTopcontainer, boolean isMulDetail, boolean x12, LinearLayout llBottombar,
                      LinearLayout llToolbar) {
        this.activity = activity;
    }

    public static void clearMapView() {
    }

    public View initDetailView() {
        return new LinearLayout(activity);
    }

    public void setOtherViewGone(Activity activity, boolean isMulDetail, List<DetailDataEntity> entity,
                                 RelativeLayout rlTopcontainer, LinearLayout llBottombar, LinearLayout llToolbar) {
    }

    public void setOtherViewVisible(Activity activity, boolean isMulDetail, List<DetailDataEntity> entity,
                                    RelativeLayout rlTopcontainer, LinearLayout llBottombar, LinearLayout llToolbar) {
    }
}
