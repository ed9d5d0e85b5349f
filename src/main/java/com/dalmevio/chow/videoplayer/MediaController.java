/*
 * Builds a bottom bar in code: a play/pause text button, an elapsed/total time label, a seek bar
 * that stretches, and a full-screen toggle. Taps and drags are only reported to the
 * MediaControlImpl passed in. The bar changes its own labels only when its owner calls setPlaying,
 * setBig and setProgress, so the owner keeps the bar in step with playback.
 */
package com.dalmevio.chow.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmevio.chow.R;

import java.util.Locale;

/**
 * The control bar of SuperVideoPlayer: play/pause, the time, a seek bar in milliseconds and the
 * full-screen switch. It tells its MediaControlImpl what the user does.
 */
public class MediaController extends LinearLayout {
    /**
     * The phases of a drag on the seek bar: START on touch down, DOING for each move by the user,
     * STOP on release.
     */
    public enum ProgressState {
        START, DOING, STOP
    }

    public interface MediaControlImpl {
        void onPlayTurn();

        void onPageTurn();

        void toBig();

        void toSmall();

        void onProgressTurn(ProgressState type, int progress);
    }

    private TextView play;
    private TextView time;
    private SeekBar seekBar;
    private TextView expand;
    /**
     * Mirrors the last setBig call and decides whether a tap on the expand button asks for toBig
     * or toSmall.
     */
    private boolean isBig;

    public MediaController(Context context, final MediaControlImpl impl) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        play = button(context);
        time = button(context);
        seekBar = new SeekBar(context);
        expand = button(context);
        addView(play);
        addView(time);
        // Zero width with weight 1 lets the seek bar take whatever width the three buttons leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(expand);
        setPlaying(false);
        setBig(false);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                impl.onPlayTurn();
            }
        });
        expand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBig) {
                    impl.toSmall();
                } else {
                    impl.toBig();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress also moves the bar from code. Only moves made by the user are
                // reported, so the periodic refresh does not look like a seek.
                if (fromUser) {
                    impl.onProgressTurn(ProgressState.DOING, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                impl.onProgressTurn(ProgressState.START, seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                impl.onProgressTurn(ProgressState.STOP, seekBar.getProgress());
            }
        });
    }

    private static TextView button(Context context) {
        TextView button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setPadding(16, 16, 16, 16);
        return button;
    }

    public void setPlaying(boolean playing) {
        play.setText(playing ? R.string.video_pause : R.string.video_play);
    }

    public void setBig(boolean isBig) {
        this.isBig = isBig;
        expand.setText(isBig ? R.string.video_small : R.string.video_big);
    }

    /** Shows the position and the length, both in milliseconds. */
    public void setProgress(int position, int duration) {
        // The max is never below the position, so the bar is not clamped while the duration is
        // unknown or smaller than the position.
        seekBar.setMax(Math.max(duration, position));
        seekBar.setProgress(position);
        time.setText(format(position) + "/" + format(duration));
    }

    private static String format(int ms) {
        // Minutes do not wrap at an hour: 3,725,000 ms gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
