/*
 * Stacks a full-size VideoView, a name label at the top, the control bar at the bottom and a
 * hidden black error overlay inside a black RelativeLayout. The playback calls (loadAndPlay,
 * goOnPlay, seekToPlay, pausePlay and close) drive the VideoView and keep the bar's play label in
 * step. The update runnable refreshes the bar once a second while the video plays. Most bar events
 * are handed on to controlCallback, and the owner answers them through setBigSmall and the seekBar
 * methods, which share seekPosition with the update runnable. Errors and completion go to the
 * VideoPlayCallbackImpl.
 */
package com.dalmevio.chow.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalmevio.chow.R;

/**
 * A video player: a VideoView with its name on top, a MediaController below and the error overlay
 * fl_error. Positions are in milliseconds; a seek (from the bar or a swipe) is held while it is
 * moved and applied when it stops.
 */
public class SuperVideoPlayer extends RelativeLayout {
    /**
     * Public so that the owner can show the error overlay. It starts hidden, and each goOnPlay
     * hides it again, so a retry clears it.
     */
    public FrameLayout fl_error;
    private VideoView videoView;
    private MediaController controller;
    private TextView name;
    private VideoPlayCallbackImpl playCallback;
    private MediaController.MediaControlImpl controlCallback;
    /** The position the seek is at while it moves; -1 when none moves. */
    private int seekPosition = -1;
    /**
     * The height before full screen, which setBigSmall(false) restores. It is 0 until the first
     * switch to full screen, and then the small switch leaves the height as it is.
     */
    private int smallHeight;
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            // Any pending copy is removed first, so running update from several places still
            // leaves only one chain ticking. It reschedules itself only while the video plays.
            removeCallbacks(this);
            // While a seek is held, the bar shows the held position rather than the playing one,
            // so the refresh leaves the bar alone.
            if (seekPosition < 0) {
                controller.setProgress(getCurrntTime(), videoView.getDuration());
            }
            if (isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();

        void onError();
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        LayoutParams center = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(videoView, center);
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setPadding(16, 16, 16, 16);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        controller = new MediaController(context, new MediaController.MediaControlImpl() {
            @Override
            public void onPlayTurn() {
                // A tap while stopped starts playback here. A tap while playing goes to
                // controlCallback, and when none is set it does nothing.
                if (!isPlaying()) {
                    goOnPlay();
                } else if (controlCallback != null) {
                    controlCallback.onPlayTurn();
                }
            }

            @Override
            public void onPageTurn() {
                if (controlCallback != null) {
                    controlCallback.onPageTurn();
                }
            }

            @Override
            public void toBig() {
                if (controlCallback != null) {
                    controlCallback.toBig();
                }
            }

            @Override
            public void toSmall() {
                if (controlCallback != null) {
                    controlCallback.toSmall();
                }
            }

            @Override
            public void onProgressTurn(MediaController.ProgressState type, int progress) {
                if (controlCallback != null) {
                    controlCallback.onProgressTurn(type, progress);
                }
            }
        });
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        addView(controller, bottom);
        fl_error = new FrameLayout(context);
        fl_error.setBackgroundColor(Color.BLACK);
        TextView error = new TextView(context);
        error.setText(R.string.video_error);
        error.setTextColor(Color.WHITE);
        fl_error.addView(error, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fl_error.setVisibility(GONE);
        addView(fl_error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // VideoView starts the video after this: the update runs once it plays
                post(update);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (playCallback != null) {
                    playCallback.onError();
                }
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the label to play. The update chain stops by itself at its next tick,
                // because isPlaying is then false.
                controller.setPlaying(false);
                if (playCallback != null) {
                    playCallback.onPlayFinish();
                }
            }
        });
    }

    public int getCurrntTime() {
        return videoView.getCurrentPosition();
    }

    public void goOnPlay() {
        fl_error.setVisibility(GONE);
        videoView.start();
        controller.setPlaying(true);
        // Refreshes the bar at once and keeps the one-second chain going while the video plays.
        // Before the video is prepared the chain ends after one pass, and onPrepared posts it
        // again.
        update.run();
    }

    public void pausePlay(boolean isShowController) {
        videoView.pause();
        controller.setPlaying(false);
        if (isShowController) {
            controller.setVisibility(VISIBLE);
        }
    }

    public void seekToPlay(int time) {
        videoView.seekTo(time);
        goOnPlay();
    }

    public void loadAndPlay(Uri uri, int seekTime) {
        videoView.setVideoURI(uri);
        // Only a positive seekTime moves the start; 0 or a negative value plays from the
        // beginning.
        if (seekTime > 0) {
            videoView.seekTo(seekTime);
        }
        goOnPlay();
    }

    public void setVideoName(String name) {
        this.name.setText(name);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        playCallback = callback;
    }

    public void close() {
        // Cancels the pending refresh before stopping, so the bar stops updating along with
        // playback.
        removeCallbacks(update);
        videoView.stopPlayback();
        controller.setPlaying(false);
    }

    public void setExpandAndScaleCallback(MediaController.MediaControlImpl callback) {
        controlCallback = callback;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Full screen: the player takes the height of the screen turned to landscape (its shorter
     * side, as the turn may not have taken effect yet); small: its height before.
     */
    public void setBigSmall(boolean isBig) {
        controller.setBig(isBig);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params the view has not been given a size yet, so only the button label
        // changes.
        if (lp == null) {
            return;
        }
        if (isBig) {
            // Saves the small height before replacing it. On a 1080 by 1920 display the full
            // height is 1080, whether or not the turn has taken effect.
            smallHeight = lp.height;
            lp.height = Math.min(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
        } else if (smallHeight != 0) {
            lp.height = smallHeight;
        }
        setLayoutParams(lp);
    }

    /** A seek begins; it holds a position once it moves. */
    public void seekBarStart() {
        // Clearing the hold means a seek that ends without moving, with STOP straight after START,
        // does not jump.
        seekPosition = -1;
    }

    public void seekBarMove(int progress) {
        // The drag position is in milliseconds, the same unit as the bar's max, and is shown at
        // once; the update runnable skips the bar while it is held.
        seekPosition = progress;
        controller.setProgress(progress, videoView.getDuration());
    }

    /** Moves the held seek by seconds (back when negative), within the video. */
    public void addVideoPosition(int seconds) {
        if (seekPosition < 0) {
            seekPosition = getCurrntTime();
        }
        // With the worked numbers: from 5,000 ms, -10 seconds gives max(0, -5,000) = 0; with a
        // duration of 60,000, 55,000 ms plus 10 seconds clamps to 60,000.
        seekPosition = Math.max(0, seekPosition + seconds * 1000);
        // The upper clamp is skipped while getDuration is not positive, that is, while the length
        // is unknown.
        if (videoView.getDuration() > 0) {
            seekPosition = Math.min(seekPosition, videoView.getDuration());
        }
        controller.setProgress(seekPosition, videoView.getDuration());
    }

    public void seekBarStop() {
        // Seeks only if the drag or swipe moved. It then clears the hold so the refresh shows the
        // real position again, and runs update once to redraw the bar.
        if (seekPosition >= 0) {
            videoView.seekTo(seekPosition);
            seekPosition = -1;
        }
        update.run();
    }
}
