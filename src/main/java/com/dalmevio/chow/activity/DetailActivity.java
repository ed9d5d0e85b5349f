package com.dalmevio.chow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.R;
import com.dalmevio.chow.controlview.SupperVideoView;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.view.DetailView;

/**
 * A page of the server, fetched by the action it was opened with ("action", and "map": the
 * values of the row or form that opened it). A reply with "tabs" instead of "data" is a page of
 * tabs: this page hands it to TabDetailActivity under "page" and closes. Back while the page's video is in full screen leaves full screen.
 */
public class DetailActivity extends BaseActivity {
    /**
     * False while a video of the page plays in full screen.
     */
    public static boolean isProtrait = true;
    /** The page's video (set as DetailView draws it), null when it has none. */
    public SupperVideoView supperVideoView;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initSharePrefrence();
        handler = new ActionUtil.ReplyHandler(this);
        ActionUtil.loadPage(this, new ActionUtil.Reply() {
            @Override
            public void reply(String data) {
                if (JSON.parseObject(data).containsKey("tabs")) {
                    startActivity(new Intent(DetailActivity.this, TabDetailActivity.class).putExtra("page", data));
                    finish();
                    return;
                }
                DetailView.clearMapView();
                DetailView.showPage(DetailActivity.this, data, handler, null, null, null, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!isProtrait && supperVideoView != null) {
            supperVideoView.toSmall();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DetailView.clearMapView();
        isProtrait = true;
    }
}
