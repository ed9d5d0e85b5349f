/*
 * Builds one title cell and one TabFragment per entry of the "page" extra's "tabs", and shows one
 * fragment at a time. TabFragment reaches this page through public statics: the form map, the top
 * container, the bottom bar and the toolbar, plus the video view a fragment puts in
 * supperVideoView. Several of these pages can be open at once, so hold claims the statics on
 * create and on every resume. onPause keeps the current video, and onResume restores it and seeks
 * to the position VideoViewActivity left in Global.videoCurrentTime.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.chow.R;
import com.dalmevio.chow.controlview.SupperVideoView;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.NavigationEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.InitNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of tabs, as DetailActivity hands it on under "page": its "tabs", each {"title","data"},
 * one TabFragment a tab. The bars and
 * the form map are statics that TabFragment reads, this page's again whenever it resumes; a video
 * of a tab goes full screen in VideoViewActivity and plays on from the position it hands back.
 */
public class TabDetailActivity extends BaseActivity {
    /**
     * Shared with TabFragment and pointed at the foreground page's pageMap by hold; set to null
     * only by the page that still owns the statics.
     */
    public static Map map;
    public static RelativeLayout rlTopcontainer;
    public static LinearLayout llBottombar;
    public static LinearLayout llToolbar;
    /**
     * Set by a TabFragment when it shows a video, and read by onPause to keep it.
     */
    public static SupperVideoView supperVideoView;
    private Map pageMap = new HashMap();
    /** This page's video, kept while another page of tabs holds the statics. */
    private SupperVideoView video;
    /**
     * Kept parallel to tabs: index i in both lists is the same tab.
     */
    private List<TabFragment> fragments = new ArrayList<>();
    private List<TextView> tabs = new ArrayList<>();
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the content is set, so it comes before super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabdetail);
        initSharePrefrence();
        handler = new ActionUtil.ReplyHandler(this);
        // Runs before the loop below because the loop adds the tab cells to the static llToolbar.
        hold();
        JSONObject page = JSON.parseObject(getIntent().getStringExtra("page"));
        new InitNavigation(this, page.getObject("Navigation", NavigationEntity.class), handler);
        JSONArray tabData = page.getJSONArray("tabs");
        for (int i = 0; i < tabData.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(tabData.getJSONObject(i).getString("title"));
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // A width of 0 with weight 1 gives every tab cell an equal share of the toolbar.
            llToolbar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            Bundle arguments = new Bundle();
            // Copied into an ArrayList because the bundle needs a Serializable list.
            arguments.putSerializable("data", new ArrayList<>(
                    tabData.getJSONObject(i).getJSONArray("data").toJavaList(DetailDataEntity.class)));
            TabFragment fragment = new TabFragment();
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
        // Shows the first tab. With an empty "tabs" array, the loops in select run zero times and
        // nothing is shown.
        select(0);
    }

    /**
     * Adds a fragment the first time its tab is picked and only shows or hides it afterwards, so a
     * fragment's state survives switching tabs. All three kinds of step go into one transaction.
     * The picked tab's title is coloured main_color and the rest font_text.
     */
    private void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            TabFragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.fl_tabcontent, fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            tabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.main_color : R.color.font_text));
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the statics, which another page of tabs opened on top may have pointed at its
        // own views.
        hold();
        if (video != null) {
            supperVideoView = video;
            // Seeks only when a position was handed back. Resetting to 0 stops a later resume,
            // with no video page in between, from seeking again.
            if (Global.videoCurrentTime > 0) {
                supperVideoView.seekToPlay(Global.videoCurrentTime);
                Global.videoCurrentTime = 0;
            }
        }
    }

    /**
     * Makes the statics that TabFragment reads this page's.
     */
    private void hold() {
        // Shares this page's own map object, so values put in by its fragments stay with this page
        // across pause and resume.
        map = pageMap;
        rlTopcontainer = (RelativeLayout) findViewById(R.id.rl_topcontainer);
        llBottombar = (LinearLayout) findViewById(R.id.ll_bottombar);
        llToolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the video held by the static now, before a page opened on top can replace it.
        video = supperVideoView;
        if (video != null) {
            video.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still hold this page's top container, so closing an
        // older page leaves a newer page's statics intact.
        if (rlTopcontainer == findViewById(R.id.rl_topcontainer)) {
            map = null;
            rlTopcontainer = null;
            llBottombar = null;
            llToolbar = null;
            supperVideoView = null;
        }
    }
}
