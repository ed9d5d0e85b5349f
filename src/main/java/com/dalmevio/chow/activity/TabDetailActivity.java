package com.dalmevio.chow.activity;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalmevio.chow.controlview.SupperVideoView;

import java.util.Map;

public class TabDetailActivity extends BaseActivity {
    public static Map map;
    public static RelativeLayout rlTopcontainer;
    public static LinearLayout llBottombar;
    public static LinearLayout llToolbar;
    public static SupperVideoView supperVideoView;
}
