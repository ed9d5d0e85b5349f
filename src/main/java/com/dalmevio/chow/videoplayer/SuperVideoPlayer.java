package com.dalmevio.chow.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SuperVideoPlayer extends RelativeLayout {
    public FrameLayout fl_error;

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();

        void onError();
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        fl_error = new FrameLayout(context);
    }

    public int getCurrntTime() {
        return 0;
    }

    public void goOnPlay() {
    }

    public void pausePlay(boolean isShowController) {
    }

    public void seekToPlay(int time) {
    }

    public void loadAndPlay(Uri uri, int seekTime) {
    }

    public void setVideoName(String name) {
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
    }

    public void close() {
    }

    public void setExpandAndScaleCallback(MediaController.MediaControlImpl callback) {
    }

    public boolean isPlaying() {
        return false;
    }

    public void setBigSmall(boolean isBig) {
    }

    public void seekBarStart() {
    }

    public void seekBarStop() {
    }

    public void seekBarMove(int progress) {
    }

    public void addVideoPosition(int seconds) {
    }
}
