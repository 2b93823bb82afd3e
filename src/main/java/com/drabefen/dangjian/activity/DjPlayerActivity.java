/*
 * Plays one video full screen in a VlcVideoScreen, taking the source from either a VIEW intent's
 * data URI or the launching intent's extras. The video is opened on the first onResume; the
 * screen's onInit callback then calls initPlayer, which sets isInit so later resumes only resume
 * playback. While playing, MyHandler polls the position once a second to refresh the time label
 * and seek bar. Touches on the video go through a GestureDetector and
 * VideoPlayerOnGestureListener, which call back into this activity for volume, seek-by-swipe and
 * bar toggling. seekTime holds the pending swipe offset and is shared by the gesture and seek bar
 * callbacks.
 */
package com.drabefen.dangjian.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.UrlUtils;
import com.drabefen.dangjian.view.VideoPlayerOnGestureListener;
import com.drabefen.dangjian.view.VlcVideoScreen;

import java.lang.ref.WeakReference;

/**
 * Receives the swipe and tap callbacks that VideoPlayerOnGestureListener raises for touches on the
 * video view.
 */
public class DjPlayerActivity extends BaseActivity implements VideoPlayerOnGestureListener.VideoGestureListener{

    private RelativeLayout rlTopBar;
    private RelativeLayout rlBotoomBar;
    private ImageButton ibPaly;
    private ImageButton ibBack;
    private TextView tvTitle;
    VlcVideoScreen svVideo;
    private SeekBar pbProgress;
    private TextView tvTimeCur;
    TextView tvTimeTotal;
    private ImageView ivPlayerFullscreen;
    private AudioManager audioManager;

    private String myVideoPath;
    private Uri myVideoPathUri;
    private String myVideoName;

    private int playMode;// non-zero hides the bottom bar
    /**
     * Pending swipe seek offset in seconds, relative to the current position; positive is forward.
     */
    private int seekTime=0;
    /**
     * Set only by initPlayer, so onResume reopens the source until the player has reported onInit
     * at least once.
     */
    private boolean isInit = false;

    private VideoPlayerOnGestureListener onGestureListener;
    private GestureDetector mgesturedetector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_player_activity);
        initValues();
        initViews();
        initListeners();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Position polling runs through this handler with message 1, which is started and stopped by
     * onStartplay.
     */
    Handler myHandler;

    @Override
    protected void initValues() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        myHandler = new MyHandler(this);
        // A VIEW intent supplies only a URI, so the name, path and playMode extras stay unset and
        // playMode keeps its default of 0.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())){
            myVideoPathUri = getIntent().getData();
        }else {
            myVideoPath = getIntent().getStringExtra("videoPath");
            myVideoPathUri = getIntent().getParcelableExtra("myVideoPathUri");
            myVideoName = getIntent().getStringExtra("mVideoName");
            playMode = getIntent().getIntExtra("playMode",0);
        }
    }

    @Override
    protected void initViews() {
        svVideo = (VlcVideoScreen) findViewById(R.id.vlc_video);
        ivPlayerFullscreen = (ImageView) findViewById(R.id.iv_player_fullscreen);
        pbProgress = (SeekBar) findViewById(R.id.pb_progress);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibPaly = (ImageButton) findViewById(R.id.ib_play);
        rlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        rlBotoomBar = (RelativeLayout) findViewById(R.id.rl_botoom_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTimeTotal = (TextView) findViewById(R.id.tv_time_total);
        tvTimeCur = (TextView) findViewById(R.id.tv_time_cur);
        if (!TextUtils.isEmpty(myVideoName)) {
            tvTitle.setText(myVideoName);
        }
        if(playMode != 0){
            rlBotoomBar.setVisibility(View.GONE);
        }

        ibBack.setOnClickListener(v -> finish());

        // The button's icon shows the action it will take next: pause while playing, play while
        // paused.
        ibPaly.setOnClickListener(v -> {
            if (svVideo.isPause()){
                ibPaly.setBackgroundResource(R.drawable.dj_pause_selecter);
                svVideo.resume();
            } else {
                ibPaly.setBackgroundResource(R.drawable.dj_play_selecter);
                svVideo.pause();
            }
        });

        svVideo.setOnPalyListener(new VlcVideoScreen.OnPalyListener() {
            @Override
            public void onError(int errorCode) {
                ToastUtils.longToast("播放错误！");
                if (myHandler != null) {
                    // Leaves the error toast visible for three seconds before closing the player.
                    myHandler.postDelayed(() -> finish(), 3000);
                }
            }

            @Override
            public void onInit() {
                initPlayer();
                svVideo.setKeepScreenOn(true);
            }

            @Override
            public void onStartplay(boolean p) {
                tvTimeTotal.setText(timeParse(svVideo.vlcVideoView.getDuration()));
                // True starts the one-second position polling; false cancels any queued poll so
                // the labels stop updating.
                if(p){
                    myHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    myHandler.removeMessages(1);
                }
            }

            @Override
            public void onStop() {
            }
        });
    }

    @Override
    protected void initListeners() {
        ivPlayerFullscreen.setOnClickListener(v->{
            // Toggles between forced landscape and forced portrait; onConfigurationChanged then
            // adds or clears the fullscreen window flag to match.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ivPlayerFullscreen.setBackgroundResource(R.drawable.dj_player_restore);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ivPlayerFullscreen.setBackgroundResource(R.drawable.dj_player_fullscreeen);
            }
        });

        pbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Treats progress as a percentage of the duration; progress 25 of a 200000 ms
                // video gives 50000 ms, shown as "00:00:50".
                tvTimeCur.setText(timeParse(progress * svVideo.vlcVideoView.getDuration()/100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Without a known duration the percentage cannot be turned into a position, so no
                // seek is made.
                if (svVideo.vlcVideoView.getDuration() <= 0) return;
                svVideo.vlcVideoView.seekTo(seekBar.getProgress() * svVideo.vlcVideoView.getDuration() / 100);
                // Clears any swipe offset so a later swipe end does not add it on top of this
                // seek.
                seekTime = 0;
            }
        });

        onGestureListener = new VideoPlayerOnGestureListener(svVideo);
        mgesturedetector = new GestureDetector(this, onGestureListener);
        // With long press enabled a held finger would stop the detector's scroll events, which the
        // seek and volume swipes depend on.
        mgesturedetector.setIsLongpressEnabled(false);
        onGestureListener.setVideoGestureListener(this);
        svVideo.setOnTouchListener((v, event) -> {
            // GestureDetector reports no end of a scroll, so the finger lift is caught here to
            // apply a swipe seek once and clear the flag.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (onGestureListener.hasffrew) {
                    if (onGestureListener.mvideogesturelistener != null) {
                        onGestureListener.mvideogesturelistener.onEndFF_REW(event);
                    }
                    onGestureListener.hasffrew = false;
                }
            }
            return mgesturedetector.onTouchEvent(event);
        });
        // Consumes every touch on the bottom bar so they do not fall through to the video view and
        // its gestures.
        rlBotoomBar.setOnTouchListener((v, event)->true);
    }

    /**
     * Reset the time labels and progress bar once the player is initialized
     */
    final void initPlayer() {
        tvTimeCur.setText(timeParse(0));
        tvTimeTotal.setText(timeParse(svVideo.vlcVideoView.getDuration()));
        pbProgress.setProgress(0);
        // From now on onResume resumes the opened video instead of opening it again.
        isInit = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit){
            // A path string takes priority over a URI; the URI is first turned into a file path by
            // UrlUtils.
            if (!TextUtils.isEmpty(myVideoPath)){
                svVideo.openRemoteVideo(myVideoPath);
            } else if (myVideoPathUri!=null){
                String realPath = UrlUtils.getRealFilePath(this, myVideoPathUri);
                Log.d("infelt", "DjPlayerActivity path: "+realPath);
                svVideo.openRemoteVideo(realPath);
            }
        } else {
            // After a pause the already opened video is resumed in place.
            svVideo.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        svVideo.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and then releases the video when the activity is torn down.
        svVideo.onStop();
        svVideo.closeVideo();
    }

    public void setTabBarState(boolean isVisible){
        if (isVisible){
            Animation top_anim = AnimationUtils.loadAnimation(this, R.anim.dj_top_enter);
            Animation botoom_anim =AnimationUtils.loadAnimation(this, R.anim.dj_botoom_enter);
            rlTopBar.setAnimation(top_anim);
            rlTopBar.setVisibility(View.VISIBLE);
            // In a non-zero playMode the bottom bar stays hidden, so only the top bar is animated.
            if(playMode == 0){
                rlBotoomBar.setAnimation(botoom_anim);
                rlBotoomBar.setVisibility(View.VISIBLE);
            }

        } else {
            Animation top_anim = AnimationUtils.loadAnimation(this, R.anim.dj_top_exit);
            Animation botoom_anim =AnimationUtils.loadAnimation(this, R.anim.dj_botoom_exit);
            rlTopBar.setAnimation(top_anim);
            rlTopBar.setVisibility(View.INVISIBLE);
            if(playMode == 0){
                rlBotoomBar.setAnimation(botoom_anim);
                rlBotoomBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // 禁止调节亮度
    }

    @Override
    public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // Each callback with a vertical move over 5 in either direction steps the music volume one
        // notch and shows the system volume UI; smaller moves change nothing.
        if (dy>5){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        } else if (dy<-5){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    public void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // Positive dx steps the pending offset back 2 seconds, other values forward 2 seconds,
        // once per scroll callback.
        if (dx > 0) {
            seekTime-=2;
        }else {
            seekTime+=2;
        }
        // Only previews the target on the labels; the seek happens in onEndFF_REW. With seekTime 6
        // at position 10000 ms the preview shows 16000 ms.
        setVideoProgress(svVideo.vlcVideoView.getCurrentPosition()+1000*seekTime);
    }

    @Override
    public void onSingleTapGesture(MotionEvent e) {
        // Uses the top bar's visibility as the current state, since the bottom bar may be
        // permanently hidden.
        setTabBarState(!rlTopBar.isShown());
    }

    @Override
    public void onDoubleTapGesture(MotionEvent e) {
    }

    @Override
    public void onDown(MotionEvent e) {
        // Every new touch starts with no pending offset, so swipes do not add to each other.
        seekTime = 0;
    }

    @Override
    public void onEndFF_REW(MotionEvent e) {
        if (svVideo.vlcVideoView.getDuration() <= 0){
            return;
        }
        // Applies the accumulated offset: after three forward steps seekTime is 6, so it seeks
        // 6000 ms past the current position.
        svVideo.vlcVideoView.seekTo(seekTime*1000+svVideo.vlcVideoView.getCurrentPosition());
        seekTime = 0;
    }

    /**
     * Convert millisecond to "HH:mm:ss" format time
     */
    static String timeParse(long duration) {
        // Drops the milliseconds; 3725000 ms becomes 3725 s and formats as "01:02:05".
        duration /= 1000;
        StringBuilder time = new StringBuilder();
        long sec = duration;
        // Each field gets a leading zero below 10; hours are not capped, so 100 hours or more
        // print three digits.
        time.append(sec / 3600 < 10 ? "0" : "").append(sec / 3600).append(":");
        sec %= 3600;
        time.append(sec / 60 < 10 ? "0" : "").append(sec / 60).append(":");
        sec %= 60;
        time.append(sec < 10 ? "0" : "").append(sec);
        return time.toString();
    }

    private void setVideoProgress(long time) {
        tvTimeCur.setText(timeParse(time));
        // Converts the position to a 0 to 100 percentage of the duration, matching how the seek
        // bar listener reads progress.
        pbProgress.setProgress((int) (time * 100.0 / svVideo.vlcVideoView.getDuration()));
    }

    private static class MyHandler extends Handler{
        /**
         * Holds the activity weakly so a queued delayed message does not keep a finished activity
         * reachable.
         */
        WeakReference<DjPlayerActivity> activityWeakReference;

        MyHandler(DjPlayerActivity activity){
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityWeakReference==null){
                return;
            }
            switch (msg.what){
                case 1:
                    // Drops any other queued poll before posting the next one, so only one
                    // once-a-second chain runs.
                    removeMessages(1);
                    DjPlayerActivity activity = activityWeakReference.get();
                    if(activity == null || activity.svVideo == null) {
                        break;
                    }
                    long time = activity.svVideo.vlcVideoView.getCurrentPosition();
                    activity.setVideoProgress(time);
                    // Re-posts itself, which keeps the labels updating until onStartplay(false)
                    // removes the message.
                    sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    if(activityWeakReference.get() != null) {
                        activityWeakReference.get().setTabBarState(false);
                    }
                    break;
            }
        }
    }

}
