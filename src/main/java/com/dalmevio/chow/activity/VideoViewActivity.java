/*
 * Plays one video full screen in landscape, starting at the "time" extra. Closing it through the
 * shrink control, or any other path that calls finish, stores the reached position in
 * Global.videoCurrentTime. TabDetailActivity then reads that value on resume.
 */
package com.dalmevio.chow.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.videoplayer.MediaController;
import com.dalmevio.chow.videoplayer.SuperVideoPlayer;

/**
 * A video in full screen ("uri", "title", from "time" in milliseconds), for a page of tabs; on
 * leaving, the position it reached is handed back in Global.videoCurrentTime.
 */
public class VideoViewActivity extends BaseActivity {
    private SuperVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Hides the status bar, and the orientation is then locked to landscape for full-screen
        // playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        player = new SuperVideoPlayer(this, null);
        setContentView(player);
        player.setBigSmall(true);
        player.setVideoName(getIntent().getStringExtra("title"));
        player.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallbackImpl() {
            @Override
            public void onCloseVideo() {
            }

            @Override
            public void onSwitchPageType() {
            }

            @Override
            public void onPlayFinish() {
            }

            @Override
            public void onError() {
                // An error shows the player's error layer and leaves the page open.
                player.fl_error.setVisibility(View.VISIBLE);
            }
        });
        player.setExpandAndScaleCallback(new MediaController.MediaControlImpl() {
            @Override
            public void onPlayTurn() {
                // The play control of the media controller is routed to pausePlay(false) on the
                // player.
                player.pausePlay(false);
            }

            @Override
            public void onPageTurn() {
            }

            @Override
            public void toBig() {
            }

            @Override
            public void toSmall() {
                // Shrinking back means leaving the page, and finish below hands the position back
                // on the way out.
                finish();
            }

            @Override
            public void onProgressTurn(MediaController.ProgressState type, int progress) {
                // START and STOP bracket a drag of the seek bar; any other state moves playback to
                // progress.
                if (type == MediaController.ProgressState.START) {
                    player.seekBarStart();
                } else if (type == MediaController.ProgressState.STOP) {
                    player.seekBarStop();
                } else {
                    player.seekBarMove(progress);
                }
            }
        });
        // Without a "time" extra, playback starts at 0.
        player.loadAndPlay(Uri.parse(getIntent().getStringExtra("uri")), getIntent().getIntExtra("time", 0));
    }

    @Override
    public void finish() {
        // Read before super.finish so the position is taken while the player is still playing.
        Global.videoCurrentTime = player.getCurrntTime();
        super.finish();
    }
}
