/*
 * Builds and drives a SuperVideoPlayer for a detail screen. initVideoView inflates the layout,
 * starts playback of url at the given time and installs the playback, controller and touch
 * callbacks; the other public methods use player, so initVideoView must run first. Expanding in
 * single-detail mode turns the current activity landscape and full screen and hides the
 * surrounding views through DetailView. In multi-detail mode it opens VideoViewActivity at the
 * current time instead. A horizontal drag seeks. After a playback error, a tap on the error view
 * asks the server for an address, which sendUrl opens with ACTION_VIEW.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.DetailActivity;
import com.dalmevio.chow.activity.TabDetailActivity;
import com.dalmevio.chow.activity.VideoViewActivity;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.videoplayer.MediaController;
import com.dalmevio.chow.videoplayer.SuperVideoPlayer;
import com.dalmevio.chow.view.DetailView;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupperVideoView {
    private Activity activity;
    private String url;
    private String title;
    SuperVideoPlayer player;
    /**
     * touchDownTime, startPostion and distance carry one drag gesture from ACTION_DOWN through
     * ACTION_UP.
     */
    long touchDownTime = 0;
    TextView ProgressNotice;
    private float startPostion;
    private int distance;
    Handler handler;
    /**
     * True when the screen shows several details; expanding then opens a separate activity and
     * shrinking does nothing.
     */
    private boolean isMulDetail;
    private List<DetailDataEntity> entity;
    private LinearLayout llBottombar;
    private LinearLayout llToolbar;
    private RelativeLayout rlTopcontainer;

    public SupperVideoView(Activity activity, RelativeLayout rlTopcontainer, String url, String title, Handler handler
                            ,boolean isMulDetail,List<DetailDataEntity> entity,LinearLayout llBottombar,LinearLayout llToolbar) {
        this.activity = activity;
        this.rlTopcontainer=rlTopcontainer;
        this.url = url;
        this.title = title;
        this.handler = handler;
        this.isMulDetail = isMulDetail;
        this.entity = entity;
        this.llBottombar = llBottombar;
        this.llToolbar = llToolbar;
    }

    /**
     * These delegates throw NullPointerException before initVideoView has set player.
     */
    public int getCurrntTime() {
        return player.getCurrntTime();
    }
    public void goOnPlay(){
       player.goOnPlay();
    }
    public void onPause(){
        player.pausePlay(false);
    }
    public void seekToPlay(int time){
        player.seekToPlay(time);
    }
    public void startTimePlay(int time){
        // Reloads url and starts at time.
        player.loadAndPlay(Uri.parse(url), time);
    }
    public View initVideoView(int time) {
        // Inflated without a parent; the caller adds the returned view to its layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_suppervideo, null);
        player = (SuperVideoPlayer)view.findViewById(R.id.player);
        ProgressNotice = (TextView) view.findViewById(R.id.ProgressNotice);
        player.setVideoName(title);
        startTimePlay(time);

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
                // Shows the error overlay and closes the player; the overlay's click asks the
                // server for a playable address.
                player.fl_error.setVisibility(View.VISIBLE);
                player.fl_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences spUrl = activity.getSharedPreferences("token", Activity.MODE_PRIVATE);
                        // Base address from the "token" preferences, empty when unset.
                        String baseUri = spUrl.getString("baseuri", "");
                        UrlManager urlManager =new UrlManager(activity);
                        // The token text is placed directly after '?' as the start of the query.
                        String finalUrl = baseUri+"/data/videoUrl?"+urlManager.getToken();
                        // The address is encoded, so its own query stays in the one parameter.
                        String keyUrl = finalUrl+"&videouri="+Uri.encode(url);
                        sendUrl(baseUri,keyUrl,urlManager.getToken());
                    }
                });
                player.close();
            }
        });
        player.setExpandAndScaleCallback(new MediaController.MediaControlImpl() {
            @Override
            public void onPlayTurn() {
                // Only pauses; when not playing the call does nothing.
                if (player.isPlaying()){
                    player.pausePlay(false);
                }

            }

            @Override
            public void onPageTurn() {
            }

            @Override
            public void toBig() {
                //只能横屏
                if(!isMulDetail){
                // Single-detail expand: full screen, landscape, player in big mode, top container
                // and other views hidden, and DetailActivity.isProtrait cleared so other code sees
                // landscape.
                isFull(true);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                player.setBigSmall(true);
                rlTopcontainer.setVisibility(View.GONE);
                DetailView detailView = new DetailView();
                detailView.setOtherViewGone(activity, isMulDetail, entity, rlTopcontainer, llBottombar, llToolbar);
                DetailActivity.isProtrait = false;
               }else{
                    Intent intent = new Intent(activity,VideoViewActivity.class);
                    // Time, uri and title come from static fields of TabDetailActivity and
                    // DetailView, not from this instance.
                    intent.putExtra("time",TabDetailActivity.supperVideoView.getCurrntTime());
                    intent.putExtra("uri",DetailView.videoUri);
                    intent.putExtra("title",DetailView.videoTitle);
                    activity.startActivity(intent);

                }

            }

            @Override
            public void toSmall() {
                if(!isMulDetail){
                // Mirror of toBig: restores portrait, status bar and the hidden views, and sets
                // isProtrait back to true.
                isFull(false);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                player.setBigSmall(false);
                rlTopcontainer.setVisibility(View.VISIBLE);
                DetailView detailView = new DetailView();
                detailView.setOtherViewVisible(activity,isMulDetail,entity,rlTopcontainer,llBottombar, llToolbar);
                DetailActivity.isProtrait =true;
                }


            }

            @Override
            public void onProgressTurn(MediaController.ProgressState type, int progress) {
                // START and STOP bracket a seek-bar drag; any other state moves to progress.
                if(type.equals(MediaController.ProgressState.START)) {
                    player.seekBarStart();
                }else if(type.equals(MediaController.ProgressState.STOP)){
                    player.seekBarStop();
                }else{
                    player.seekBarMove(progress);
                }

            }

        });

        player.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Start of a drag: remember time and x, clear the offset and tell the
                        // player a seek begins.
                        touchDownTime = System.currentTimeMillis();
                        startPostion = event.getX();
                        distance = 0;
                        player.seekBarStart();
                        ProgressNotice.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ProgressNotice.setVisibility(View.VISIBLE);
                        // Every 60 pixels of drag is one second, truncated toward zero: +150 px
                        // gives 2 (forward 2 s), -130 px gives -2 (back 2 s), +59 px gives 0 and
                        // shows the back text with 0.
                        distance = (int) (event.getX() - startPostion);
                        distance = distance/60;
                        if(distance>0){
                            ProgressNotice.setText("前进" + distance + "秒");
                        }else{
                            ProgressNotice.setText("后退" + -distance + "秒");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        long d = System.currentTimeMillis() - touchDownTime;
                        ProgressNotice.setVisibility(View.GONE);

                        // Only a touch held longer than 400 ms applies the offset and ends the
                        // seek; a shorter tap just hides the notice.
                        if(d > 400) {
                            ProgressNotice.setVisibility(View.GONE);
                            player.addVideoPosition(distance);
                            player.seekBarStop();
                        }
                        break;
                }
                // Consumes every touch event, so the player's own touch handling does not receive
                // them through this path.
                return true;
            }
        });
        return view;
    }

    /**
     * The same restore as the controller's toSmall callback, callable from outside the controller.
     */
    public void toSmall() {
        if(!isMulDetail){
            isFull(false);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            player.setBigSmall(false);
            rlTopcontainer.setVisibility(View.VISIBLE);
            DetailView detailView = new DetailView();
            detailView.setOtherViewVisible(activity,isMulDetail,entity,rlTopcontainer,llBottombar, llToolbar);
            DetailActivity.isProtrait =true;
        }


    }
    /**
     *   隐藏，显示状态栏
     * @param enable
     */
    public void isFull(boolean enable){
        // FLAG_FULLSCREEN hides the status bar; FLAG_LAYOUT_NO_LIMITS lets the window lay out past
        // the screen decorations, and both are removed when leaving full screen.
        if(enable){
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }else{
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    /**
     * Requests keyUrl and, on code 0 with a non-empty data.url, opens baseuri + url + "&" + token
     * with ACTION_VIEW. Example: url "/v/1.mp4?a=1" opens baseuri + "/v/1.mp4?a=1&" + token. Any
     * other code, a missing url or bad JSON opens nothing.
     */
    private void sendUrl(final String baseuri,final String keyUrl,final String gettoken) {
        NetworkFactory factory = OkhttpFactory.getInstance();
        SuccessfulCallback successfulCallback = new SuccessfulCallback() {
            @Override
            public void success(String data) {
                if(data!=null){
                    try {
                        JSONObject jsonObject =new JSONObject(data);
                        int errorCode = jsonObject.optInt("code");
                        if(errorCode==0){
                            JSONObject obj_data = jsonObject.optJSONObject("data");
                            if(obj_data!=null && !IsNullOrEmpty.isEmpty(obj_data.toString())){
                                String url = obj_data.optString("url");
                                if(!IsNullOrEmpty.isEmpty(url)){
                                    String finalUrl = baseuri+url+"&"+gettoken;
                                    Log.i("final--------",finalUrl);
                                    Uri uri     = Uri.parse(finalUrl);
                                    Intent intent_outer = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent_outer);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void success(InputStream inputStream, long length) {

            }

        };

        FailCallback failCallback = new FailCallback() {
            @Override
            public void fail(String data) {
                // Request failure only shows a dialog.
                NetTool.showExceptionDialog(activity,data);
            }
        };
        factory.start(4097, keyUrl, null, successfulCallback, failCallback);
        Log.i("ErrorUrl", keyUrl);
    }
    private void showUCBrowser(String url){
        // If the named package is installed, the address opens in that app's own activity;
        // otherwise the system picks a viewer for ACTION_VIEW.
        if(isPkgInstalled("com.UCMobile")){
           //外链打开
            Intent intent = new Intent();
            intent.setClassName("com.UCMobile","com.UCMobile.main.UCMobile");
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }else{
            Uri uri     = Uri.parse(url);
            Intent intent_outer = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent_outer);
        }

    }
    private boolean isPkgInstalled(String pkgName){
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which yields false.
            packageInfo = activity.getPackageManager().getPackageInfo(pkgName,0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo==null){
            return false;
        }
        return true;
    }
}
