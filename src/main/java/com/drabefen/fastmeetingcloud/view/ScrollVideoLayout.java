/*
 * Keeps a scrollable strip of meeting video views on screen. In portrait the strip sits in a
 * horizontal scroll view, and in landscape in a vertical one; one strip object is moved between
 * the two. setVideoController must run before the other public methods, because it builds the
 * strip, attaches it and wires the listeners. Scrolling works in three steps: a touch listener
 * flags the gesture, a runnable polls the scroll offset every few milliseconds until it stops, and
 * the strip is then snapped to a whole video before off-range streams are paused. Toolbar clicks
 * switch between the floating ball, a single-row strip and a three-row strip, and each switch
 * posts a VideoScrollViewEvent on EventBus. While the shade flag is set, streams are paused and
 * layout resets wait until onLayout.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for both toolbars' hide and zoom buttons and for the floating ball.
 * Delayed work goes through one Handler, so the state fields below are read and written on the
 * thread that built the view.
 */
public class ScrollVideoLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ScrollVideoLayout";
    private Context context;

    /**
     * Milliseconds between two polls of the scroll offset in scrollRunnable; the scroll counts as
     * stopped once two polls this far apart return the same offset.
     */
    private static final int SCROLL_DELAY = 10;

    @BindView(R.id.horizontal_scroll_video_layout)
    RelativeLayout horizontalScrollVideoLayout;

    @BindView(R.id.vertical_scroll_video_layout)
    RelativeLayout verticalScrollVideoLayout;

    @BindView(R.id.rlayout_ScrollView_video_top)
    RelativeLayout horizontalScrollToolBar;

    @BindView(R.id.vertical_tool_layout)
    RelativeLayout verticalScrollToolBar;

    @BindView(R.id.iv_video_hide)
    ImageView horizontalCloseImageView;

    @BindView(R.id.iv_video_zoom)
    ImageView horizontalZoomImageView;

    @BindView(R.id.vertical_video_hide)
    ImageView verticalCloseImageView;

    @BindView(R.id.vertical_video_zoom)
    ImageView verticalZoomImageView;

    @BindView(R.id.vertical_scrollview)
    ScrollView verticalScrollview;

    @BindView(R.id.horizontal_scrollview)
    HorizontalScrollView horizontalScrollView;

    @BindView(R.id.iv_video_ball)
    ImageView ballImageView;

    // 是否展示视频列表
    private boolean isScrollViewShown = true;
    // 是否缩成单行视频流,若不是,则是三行视频流
    private boolean isScrollViewSingle = false;
    // 是否是竖屏,默认根据配置
    private boolean isPortrait = ScreenUtils.isPortrait(getContext());
    // 是否处于阴影状态
    private boolean isShade = false;
    // 是否阴影状态下修改了参数
    private boolean isNeedResetVideoParams = false;
    // 是否允许接收视频
    private boolean isReceiveVideoEnable = true;
    // 保存新的Orientation
    public  int newConfigTag = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Assigned only in setVideoController. adjustScreenViews, setVideoParamsWithHiddenState and
     * the add and update methods dereference it, so they need that call first.
     */
    private VideoController videoController;

    /**
     * The single row of videos. It is created in initVideoLinerLayoutByOrientation and re-parented
     * on every rotation, so it is the child of at most one scroll view at a time.
     */
    private ScrollVideoLinerLayout videoLinerLayout;

    /**
     * Picture-in-picture flag. When true, the strip gets no padding, scroll sizes come from the
     * pip block helper, and rotations and layout resets force single-row sizing.
     */
    private boolean isPip = false;

    public ScrollVideoLayout(Context context) {
        this(context, null);
    }

    public ScrollVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The children must be inflated into this view before ButterKnife.bind, or the bound fields
     * would have nothing to attach to. isPortrait is read again here from the current context, and
     * adjustScreenOrientation later compares against this value.
     */
    public ScrollVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_scroll_video, this, true);
        ButterKnife.bind(this);

        isPortrait = ScreenUtils.isPortrait(getContext());
        Logger.debug(TAG, "isPortrait = " + isPortrait);
    }

    /**
     * The check is posted with zero delay, so it runs after the current message finishes, and by
     * then setVideoController has added the initial videos. If the orientation has changed since
     * construction, a synthetic Configuration drives the normal rotation path. Example: the view
     * is built in portrait and the device is now landscape, so isPortrait becomes false and
     * onConfigurationChanged receives ORIENTATION_LANDSCAPE, which moves the strip into the
     * vertical scroll view.
     */
    private void adjustScreenOrientation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isPortraitNow = ScreenUtils.isPortrait(getContext());

                if (isPortraitNow == isPortrait) { // 现在竖屏状态和初始状态一致
                    return;
                }

                // 当前竖屏状态和初始状态不一致,手动设置状态为竖屏,以调整视频流
                isPortrait = isPortraitNow;
                // Only the orientation field is filled in, because onConfigurationChanged reads
                // nothing else from the object it receives.
                Configuration configuration = new Configuration();
                configuration.orientation = ((isPortraitNow) ?
                        Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);

                onConfigurationChanged(configuration);
            }
        }, 0);
    }

    /**
     * 初始化按钮和视频列表的监听
     */
    private void initListeners() {
        // Each toolbar has its own hide and zoom buttons; onClick maps both ids of a pair to the
        // same action, so whichever toolbar is visible behaves the same.
        verticalCloseImageView.setOnClickListener(this);
        verticalZoomImageView.setOnClickListener(this);
        horizontalCloseImageView.setOnClickListener(this);
        horizontalZoomImageView.setOnClickListener(this);
        ballImageView.setOnClickListener(this);
        // The touch listener returns true only for a press held longer than 200 ms, which keeps a
        // drag from also firing the ball's click.
        ballImageView.setOnTouchListener(touchBallListener);

        // The shade case passes true, so the count becomes zero and every stream pauses. Outside
        // the shade, the first visible position is re-read from the strip, but only when video is
        // enabled and no touch scroll is in progress, so scrollRunnable alone decides the position
        // during a gesture.
        videoLinerLayout.setOnLayoutChangedListener(new ScrollVideoLinerLayout.OnLayoutChanged() {
            @Override
            public void onLayoutChanged() {
                // 当会话中呈现阴影状态时,暂停所有视频流
                if (isShade) {
                    switchScrollVideos(true);
                } else if (isReceiveVideoEnable && !isScrolling) {
                    // 视频流不处于阴影状态,同时视频不处于滚动状态下,更新当前首个视频的位置
                    firstVisibleVideoPos = videoLinerLayout.getFirstVisibleVideoPos();
                    switchScrollVideos(!isScrollViewShown);
                }
            }
        });
    }

    /**
     * 悬浮球的触摸事件,用于拖动悬浮球
     */
    View.OnTouchListener touchBallListener = new View.OnTouchListener() {
        // posX and posY hold the raw pointer position of the previous event and downTime the time
        // of ACTION_DOWN; together they span one gesture.
        private static final String TAG = "touchBallListener";
        int posX, posY;
        long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RelativeLayout.LayoutParams layoutParams;
            // The bounds come from the display size, not from this layout, so the ball is kept on
            // the screen rather than inside the parent.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.info(TAG, "ACTION_DOWN");
                    downTime = System.currentTimeMillis();
                    posX = (int) event.getRawX();
                    posY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    Logger.info(TAG, "ACTION_MOVE");
                    int dx, dy;

                    // The delta is measured from the previous event, because posX and posY are
                    // refreshed at the end of every move.
                    dx = (int) (event.getRawX() - posX);
                    // The ball is moved with layout() directly. That position lasts only until the
                    // next layout pass unless ACTION_UP writes it back into the margins.
                    int left = ballImageView.getLeft() + dx;
                    int right = ballImageView.getRight() + dx;

                    dy = (int) (event.getRawY() - posY);
                    int top = ballImageView.getTop() + dy;
                    int bottom = ballImageView.getBottom() + dy;

                    /**
                     * 进行边界判定
                     */
                    if (left < 0) {
                        left = 0;
                        right = left + ballImageView.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + ballImageView.getHeight();
                    }
                    if (right > metrics.widthPixels) {
                        right = metrics.widthPixels;
                        left = right - ballImageView.getWidth();
                    }
                    if (bottom > metrics.heightPixels) {
                        bottom = metrics.heightPixels;
                        top = bottom - ballImageView.getHeight();
                    }
                    ballImageView.layout(left, top, right, bottom);
                    ballImageView.invalidate();
                    posX = (int) event.getRawX();
                    posY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    Logger.info(TAG, "ACTION_UP");
                    layoutParams = (RelativeLayout.LayoutParams) ballImageView.getLayoutParams();
                    // The ball is aligned to the parent's right, so the spot it was dragged to is
                    // kept as its right and top margins for the next layout.
                    layoutParams.rightMargin = getWidth() - getPaddingRight() - ballImageView.getRight();
                    // Example: with the ball's top at 200 and a top padding of 10, the top margin
                    // becomes 190, which puts the ball back in the same place after layout.
                    layoutParams.topMargin = ballImageView.getTop() - getPaddingTop();
                    ballImageView.setLayoutParams(layoutParams);

                    // Time alone decides between a tap and a drag: a press of 200 ms or less falls
                    // through and returns false, so the click still fires even if the ball moved a
                    // little.
                    long currentTimeMillis = System.currentTimeMillis();
                    // 按下时间较长时视为拖动,消费事件以免触发点击
                    if (currentTimeMillis - downTime > 200) {
                        ballImageView.setPressed(false);
                        return true;
                    }
                    break;
            }
            // DOWN and MOVE also return false, so the view keeps its normal pressed-state and
            // click handling.
            return false;
        }
    };

    /*
     * the scroll view touch event
     */
    private ScrollViewOnTouch scrollViewOnTouchListener = new ScrollViewOnTouch();

    /**
     * Attached only to the scroll view of the current orientation;
     * mapViewStateWhenOrientationChanged moves it across on rotation.
     */
    private class ScrollViewOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /*
                当不允许接收视频时,拦截触摸事件
             */
            if (!isReceiveVideoEnable) {
                // Consuming the event means the scroll view never scrolls while video receiving is
                // disabled, and clearing isScrolling lets the layout callback track positions
                // again.
                isScrolling = false;
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.info(TAG, " MotionEvent.ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.info(TAG, " MotionEvent.ACTION_MOVE");
                    // Every move cancels pending polls, so snapping cannot start while the finger
                    // is still dragging.
                    isScrolling = true;
                    handler.removeCallbacks(scrollRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.info(TAG, " MotionEvent.ACTION_UP");
                    // 当滚动轴弹起,执行滚动轴的调整任务
                    handler.post(scrollRunnable);
                    break;
                // A cancelled gesture clears the flag without snapping or pausing streams.
                case MotionEvent.ACTION_CANCEL:
                default:
                    isScrolling = false;
                    break;
            }

            // Returning false leaves the scroll view to handle the touch itself, so these hooks
            // only observe the gesture.
            return false;
        }
    }


    /**
     * Built at field initialisation with no looper argument, so it posts to the looper of the
     * thread that constructs the view. Every delayed runnable in this class goes through it.
     */
    private Handler handler = new Handler();

    /**
     * 因用户触摸发生滚轴滚动标志, 当该标志为 true 时,监听滚轴 layout
     */
    private boolean isScrolling = false;

    /**
     * 当前横向滚动条横坐标
     */
    private int horizontalCurrentX = -9999999;
    /**
     * 当前纵向滚动条纵坐标
     */
    private int verticalCurrentY = -9999999;

    /**
     * 当前最左边的，可点击的view
     */
    private int firstVisibleVideoPos = 0;

    /**
     * Each run compares the live offset with the one stored by the previous poll. Both stored
     * offsets start at -9999999, far outside normal scroll offsets, so the first poll records a
     * value instead of reporting a stop. Example: polls read 340, 360 and then 360, so the third
     * run snaps to a whole video, stores the returned index as firstVisibleVideoPos and schedules
     * the pause step.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // 检查是否滚动轴是否停滚动
            if (isScrollFinished()) {
                Logger.debug(TAG, "stopped scroll");
                // 若停止滚动，则对其进行调整
                firstVisibleVideoPos = adjustScrollVideoIntegrity();

                // 滚轴暂停固定时间过后,更新视频流状态
                pauseVideoDelayWhenScroll();
                // Drops any further queued copy of this runnable, for example one posted by a
                // second ACTION_UP, so the polling loop stops here.
                handler.removeCallbacks(this);

            } else {
                Logger.debug(TAG, "scroll...");
                setCurrentScrollPos();
                // Records this offset and polls again; the loop ends only when two consecutive
                // reads match.
                handler.postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    // 滚轴滚动停止后，经过300毫秒时暂停可见范围外的视频流
    private Runnable scrollPauseVideoRunnable = new Runnable() {
        // Runs 300 ms after a scroll stops. It pauses streams outside the visible range and only
        // then clears isScrolling, so the layout callback stays quiet until the strip has settled.
        @Override
        public void run() {
            switchScrollVideos(false);
            isScrolling = false;
        }
    };

    /**
     * 根据屏幕方向初始化视频 LinearLayout
     */
    private void initVideoLinerLayoutByOrientation() {
        // The strip runs along the scroll axis: a horizontal row inside the horizontal scroll view
        // in portrait, and a vertical column in landscape.
        videoLinerLayout = new ScrollVideoLinerLayout(context);

        // 竖屏时横向排列,横屏时纵向排列
        videoLinerLayout.setOrientation(isPortrait ?  LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // In pip mode the padding is dropped so the videos can fill the smaller pip block sizes
        // from VideoHelper.
        if (isPip) {
            videoLinerLayout.setPadding(0, 0, 0, 0);
        } else {
            videoLinerLayout.setPadding(
                    VideoHelper.VIDEO_INTERVAL_LEFT, VideoHelper.VIDEO_INTERVAL_TOP,
                    VideoHelper.VIDEO_INTERVAL_RIGHT, VideoHelper.VIDEO_INTERVAL_BOTTOM);
        }

        setVideoLinerLayoutParams(isPortrait);
    }

    /**
     * 根据屏幕方向初始化滚轴
     */
    private void initScrollViewByOrientation() {
        // Which scroll view is used depends on isPortrait at call time; the other scroll view is
        // left untouched until a rotation.
        ViewGroup scrollView = getScrollView();

        scrollView.setVisibility(View.VISIBLE);
        // ScrollView and HorizontalScrollView hold a single direct child, and the strip is that
        // child.
        scrollView.addView(videoLinerLayout);
        scrollView.setOnTouchListener(scrollViewOnTouchListener);
    }

    /**
     * 父布局为滚轴 ({@link android.widget.FrameLayout} 子类), 必须使用 {@link FrameLayout.LayoutParams}
     */
    private void setVideoLinerLayoutParams(boolean isPortrait) {
        FrameLayout.LayoutParams layoutParams;
        if (isPortrait) {
            layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }
        videoLinerLayout.setLayoutParams(layoutParams);
    }

    /**
     * The checks run in order: while the ball is visible, nothing changes; during media or screen
     * sharing outside the video layout, both scroll views are hidden; otherwise the scroll view
     * matching the orientation in the current resources configuration is shown. That configuration
     * is read from resources, not from the one passed to onConfigurationChanged.
     */
    private void controlScrollViewHideOrShow() {
        MeetingModel.DataActive dataActive = MeetingModel.getInstance().getMeetingDataActive();

        if (ballImageView.getVisibility() == View.VISIBLE) { // 只显示往下滑按钮
            return;
        }

        // 共享媒体或屏幕且当前不为“视频布局”时，隐藏视频条
        if (dataActive == MeetingModel.DataActive.DATA_MEDIA_SHARE
                || dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN) {
            if (MeetingModel.getInstance().getLayoutType() != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                verticalScrollview.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                return;
            }
        }

        // 否则根据屏幕方向控制视频条显示或隐藏
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalScrollView.setVisibility(View.VISIBLE);
            verticalScrollview.setVisibility(View.GONE);
        } else {
            verticalScrollview.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // newConfigTag starts as UNDEFINED, so the first real orientation passes. Later calls with
        // the same orientation, such as the system callback together with the synthetic one from
        // adjustScreenOrientation, are handled only once.
        if (newConfigTag == newConfig.orientation) {
            return;
        }
        newConfigTag = newConfig.orientation;

        Logger.debug(TAG, "newConfig.orientation = " + newConfig.orientation);

        // 当处于音频会议时候，直接移除操作按钮即可。
        if (MeetingModel.getInstance().isAudioMeeting()) {
            // The tag is already updated at this point, so in an audio meeting a rotation only
            // hides the toolbar, ball and scroller and never moves the strip.
            setAllStuffInvisible();
            return;
        }

        controlScrollViewHideOrShow();

        // Orientation values other than portrait and landscape only update scroll view visibility
        // above.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                onOrientationPortrait();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                onOrientationLandscape();
                break;
        }
    }

    private void onOrientationLandscape() {
        isPortrait = false;
        // A view that still has a parent cannot be added to another one, so it is detached first.
        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.VERTICAL);
        setVideoLinerLayoutParams(isPortrait);

        // The strip becomes the only child of the vertical scroll view;
        // mapViewStateWhenOrientationChanged then copies toolbar state and moves the touch
        // listener.
        verticalScrollview.addView(videoLinerLayout);

        mapViewStateWhenOrientationChanged();
    }

    private void onOrientationPortrait() {
        Log.d("infelt", "onOrientationPortrait..");
        isPortrait = true;
        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
        setVideoLinerLayoutParams(isPortrait);

        horizontalScrollView.addView(videoLinerLayout);

        mapViewStateWhenOrientationChanged();
    }

    /**
     * 映射按钮显示状态到横屏或竖屏上
     */
    private void mapViewStateWhenOrientationChanged() {
        // The new orientation's toolbar and buttons take the visibility of the old ones, so a
        // hidden or shown state survives rotation; the old toolbar is then set GONE. The scroll
        // touch listener moves too, so only the active scroll view drives snapping.
        if (isPortrait) {
            horizontalScrollToolBar.setVisibility(verticalScrollToolBar.getVisibility());
            horizontalCloseImageView.setVisibility(verticalCloseImageView.getVisibility());
            horizontalZoomImageView.setVisibility(verticalZoomImageView.getVisibility());

            horizontalScrollView.setOnTouchListener(scrollViewOnTouchListener);
            verticalScrollview.setOnTouchListener(null);
            verticalScrollToolBar.setVisibility(View.GONE);
        } else {
            verticalScrollToolBar.setVisibility(horizontalScrollToolBar.getVisibility());
            verticalCloseImageView.setVisibility(horizontalCloseImageView.getVisibility());
            verticalZoomImageView.setVisibility(horizontalZoomImageView.getVisibility());

            verticalScrollview.setOnTouchListener(scrollViewOnTouchListener);
            horizontalScrollView.setOnTouchListener(null);
            horizontalScrollToolBar.setVisibility(View.GONE);
        }

        // Pip forces single-row sizing; otherwise the current row mode is reapplied with sizes for
        // the new orientation.
        zoomScrollView(isPip ? true : isScrollViewSingle);

        // Outside the shade, children are resized now and the strip scrolls back to
        // firstVisibleVideoPos after 300 ms. Under the shade, isNeedResetVideoParams defers both
        // to onLayout once the shade clears.
        if (!isShade) {
            videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
            scrollVideoWithDelay(firstVisibleVideoPos, 300);
        } else {
            isNeedResetVideoParams = true;
        }
    }


    /**
     * The order matters: isPip must be set before the strip is built, the strip must exist before
     * it is added to a scroll view, and initListeners registers on the strip. The orientation
     * check is posted, so it runs after the initial videos are added below.
     */
    public void setVideoController(VideoController videoController, boolean isPip) {
        this.isPip = isPip;
        initVideoLinerLayoutByOrientation();
        initScrollViewByOrientation();
        // The toolbar and the ball both start hidden.
        setToolBarAndButtonVisible(false, false);
        initListeners();

        // The receive flag is read once here; later changes arrive through
        // updateVideoViewWithReceiveState.
        isReceiveVideoEnable = ReceiveDataRules.isReceiveVideoEnable();

        adjustScreenOrientation();

        this.videoController = videoController;
        if (videoLinerLayout != null) {
            videoLinerLayout.addInitVideoViews(videoController.getScrollVideoScreenViews());
        }
        getScrollView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Ball click expands the strip, either hide button shrinks it to the ball, and either zoom
        // button toggles between single-row and three-row.
        switch (v.getId()) {
            case R.id.iv_video_ball:
                expandedScrollVideoLayoutAndNotify();
                break;
            case R.id.iv_video_hide:
            case R.id.vertical_video_hide:
                shrinkScrollVideoLayoutAndNotify();
                break;
            case R.id.iv_video_zoom:
            case R.id.vertical_video_zoom:
                onZoomButtonClickAndNotify();
                break;
        }
    }

    /**
     * 当最大化按钮被点击后触发所有相关操作
     *
     * <P>1. 更变滚轴样式
     * <P>2. 调整大窗口视频
     * <P>3. 更新外部监听方
     * <P>4. 切换视频流状态
     */
    private void onZoomButtonClickAndNotify() {
        // Toggles row mode and rearranges the main screens to match. Example: from three rows,
        // zoomScrollView(true) sets the single-row sizes, the controller switches to its
        // one-screen arrangement, the event carries zoom state 2, and the stream update keeps one
        // video running, or none if receiving is disabled.
        zoomScrollView(!isScrollViewSingle);
        adjustScreenViews();
        postScrollVideoStateChangedEvent(false);
        switchScrollVideos(!isReceiveVideoEnable);
    }

    /**
     * The same event code is used for all three states. The second value is 0 when the strip is
     * hidden, 2 for single-row and 1 for three-row, so callers must update isScrollViewSingle
     * before posting.
     */
    private void postScrollVideoStateChangedEvent(boolean isHidden) {
        if (isHidden) {
            EventBus.getDefault().post(new VideoScrollViewEvent(107, 0));
        } else {
            int zoomState = (isScrollViewSingle) ? 2 : 1;
            EventBus.getDefault().post(new VideoScrollViewEvent(107, zoomState));
        }
    }

    /**
     * 当最小化按钮被点击后, 触发所有相关操作
     *
     * <P>1. 隐藏视频滚轴
     * <P>2. 隐藏操作栏, 显示悬浮球
     * <P>3. 若允许接收视频, 暂停视频流
     * <P>4. 更新外部监听方
     */
    private void shrinkScrollVideoLayoutAndNotify() {
        // INVISIBLE rather than GONE, so the scroll view keeps its layout space while the ball
        // takes over.
        isScrollViewShown = false;

        getScrollView().setVisibility(View.INVISIBLE);
        setToolBarAndButtonVisible(false, true);
        if (isReceiveVideoEnable) {
            // A true argument makes the visible count zero, so every strip stream pauses while the
            // list is hidden.
            switchScrollVideos(true);
        }
        postScrollVideoStateChangedEvent(true);
    }

    /**
     * 当变大按钮被点击后,触发的所有相关操作
     *
     * <P>1. 显示视频滚轴
     * <P>2. 显示操作栏, 隐藏悬浮球
     * <P>3. 若允许接收视频,恢复视频流
     * <P>4. 更新外部监听方
     */
    private void expandedScrollVideoLayoutAndNotify() {
        // Reverses shrinkScrollVideoLayoutAndNotify and reapplies toolbar and scroll sizes for the
        // current orientation and row mode.
        Log.d("infelt", "expandedScrollVideoLayoutAndNotify");
        isScrollViewShown = true;

        ViewGroup scrollView = getScrollView();
        scrollView.setVisibility(View.VISIBLE);

        setToolBarAndButtonVisible(true, false);
        setScrollLayoutParams(isScrollViewSingle);

        if (isReceiveVideoEnable) {
            // The strip may report a different first video than the one remembered before hiding.
            // Example: remembered 2 and reported 0, so the strip scrolls straight back to index 2
            // before streams are updated.
            if (firstVisibleVideoPos != videoLinerLayout.getFirstVisibleVideoPos()) {
                scrollVideo(firstVisibleVideoPos);
            }

            switchScrollVideos(false);
        }

        postScrollVideoStateChangedEvent(false);
    }

    /**
     * 更新滚轴的大小和显示状态
     * <P>1. 根据视频列表显示状态显示滚轴和按钮
     * <P>2. 根据不同模式刷新视频流
     */
    public void resetLayoutStateOnLayoutChange() {
        // Public refresh that syncs visibility, sizes and streams with the stored shown flag and
        // row mode; pip sizing is forced without changing isScrollViewSingle.
        Log.d("infelt", "resetLayoutStateOnLayoutChange");
        /**
         * 调整大窗口视频
         */
        adjustScreenViews();

        ViewGroup scrollView = getScrollView();
        if (isScrollViewShown) { // 视频列表显示状态
            scrollView.setVisibility(View.VISIBLE);
            setToolBarAndButtonVisible(true, false);
        } else {// 视频列表隐藏状态
            scrollView.setVisibility(View.INVISIBLE);
            setToolBarAndButtonVisible(false, true);
        }
        setScrollLayoutParams(isPip ? true : isScrollViewSingle);

        if (isScrollViewShown && isReceiveVideoEnable) {
            switchScrollVideos(false);
        }
    }

    /**
     * 根据隐藏状态设置参数
     */
    public void setVideoParamsWithHiddenState(boolean isHidden) {
        // The hide flag is passed to the controller on every call, even when the shade state has
        // not changed; everything after this runs only when it changes.
        videoController.setVideoHideFlagExcludeFullVideo(isHidden);

        if (isShade == isHidden) return;
        isShade = isHidden;

        if (isShade) { // 当阴影显示时,更新指定位置的 surfaceView 参数,使其可以显示
            // updateVideoViewParamWithPos acts only in single-row mode, so in three-row mode
            // entering the shade changes no surface parameters here.
            updateVideoViewParamWithPos(true);
        }

        videoLinerLayout.resetChildLayoutParamsOrIgnore(false, isPortrait); // 遮罩状态下忽略页面变化

        // Leaving the shade sets the flag that onLayout consumes to resize children and scroll
        // back to the first visible video.
        if (!isShade)
            isNeedResetVideoParams = true; // 需要重新设置参数
    }

    /**
     * Chooses the controller's main-screen arrangement from the stored row mode: the one-screen
     * layout for single-row, the three-screen one otherwise.
     */
    public void adjustScreenViews() {
        if (isScrollViewSingle) {
            videoController.adjustCultivateLayoutOneScreens();
        } else {
            videoController.adjustCultivateLayoutThreeScreens();
        }
    }

    /**
     * 当初始视频为双流时或者改变视频时,需要更新滚轴状态时调用
     *
     * <P>1. 设置显示的滚轴为变小样式
     * <P>2. 调节滚轴高宽,使其变小
     * <P>3. 调整视频排列样式
     * <P>4. 调整视频样式
     * <P>5. 若允许接收视频,更新视频合法状态
     *
     * 视频小界面时,刷新滚轴状态并调整视频组件状态
     */
    public void expendScrollVideoOnVideoLayoutAndNotify() {
        // Row mode follows pip here: single-row only in pip mode, three-row otherwise. The toolbar
        // and the ball are both hidden in this state.
        isScrollViewShown = true;
        isScrollViewSingle = isPip; // 只有在设置成画中画后，才使小窗显示样式为aspect

        ViewGroup scrollView = getScrollView();
        scrollView.setVisibility(View.VISIBLE);
        setToolBarAndButtonVisible(false, false);

        setScrollLayoutParams(isPip);
        updateScrollVideosPauseState();

        postScrollVideoStateChangedEvent(false);
    }

    /**
     * Stores the mode first, then applies it; setScrollLayoutParams takes it as a parameter that
     * shadows the field.
     */
    private void zoomScrollView(boolean isSingle) {
        Log.d("infelt", "zoomScrollView " + isSingle);
        isScrollViewSingle = isSingle;
        setScrollLayoutParams(isScrollViewSingle); // 更新滚轴参数和视频组件
    }

    /**
     * 更新工具栏和滚轴的布局参数
     */
    private void setScrollLayoutParams(boolean isScrollViewSingle) {
        setToolBarLayoutParams(isScrollViewSingle);
        setScrollViewParams(isScrollViewSingle);
    }

    /**
     * The toolbar that is resized matches the scroll view in use: the horizontal one in portrait,
     * the vertical one in landscape.
     */
    private void setToolBarLayoutParams(boolean isScrollViewSingle) {
        if (isPortrait) {
            setHorizontalToolbarLayoutParams(isScrollViewSingle);
        } else {
            setVerticalToolBarLayoutParams(isScrollViewSingle);
        }
    }

    private void setHorizontalToolbarLayoutParams(boolean isScrollViewSingle) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) horizontalScrollToolBar.getLayoutParams();
        if (isScrollViewSingle) { // 单排
            // Index 0 of the block size is the width, as also used in setScrollViewParams, so in
            // single-row mode the toolbar spans exactly one video.
            params.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[0];
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        } else { // 多排
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        horizontalScrollToolBar.setLayoutParams(params);
        int imageResource = isScrollViewSingle ?
                R.drawable.scoller_video_zoom_small_state : R.drawable.scoller_video_zoom_full_state;
        horizontalZoomImageView.setImageResource(imageResource);
    }

    private void setVerticalToolBarLayoutParams(boolean isScrollViewSingle) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) verticalScrollToolBar.getLayoutParams();
        if (isScrollViewSingle) { // 单排
            // Single-row uses the single-video height (index 1) so the vertical toolbar matches
            // one block; multi-row stretches it to the full height.
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // 设置竖排的高度和单个视频块的高度一致
            params.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[1];

        } else { // 多排
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        verticalScrollToolBar.setLayoutParams(params);
        int imageResource = isScrollViewSingle ?
                R.drawable.land_share_video_fold_select : R.drawable.land_share_video_open_select;
        verticalZoomImageView.setImageResource(imageResource);
    }

    /*
     * 根据单排或多排调整滚轴大小
     */
    public void setScrollViewParams(boolean isSingle) {
        Log.d("infelt", "setScrollViewParams " + isSingle);
        ViewGroup scrollView = getScrollView();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Pip mode takes its block size from the pip helper; both helpers return width at index 0
        // and height at index 1.
        int[] smallBlock = isPip
                ? VideoHelper.getSmallPipVideoBlockByOrientation(getContext(), isPortrait)
                : VideoHelper.getSmallVideoBlockByOrientation(getContext(), isPortrait);

        // Single-row shrinks the scroll view to exactly one block. Multi-row fills the scroll axis
        // and keeps one block across it: for example, in portrait the width is MATCH_PARENT and
        // the height is smallBlock[1].
        if (isSingle) {// 小窗口, 单列
            params.width = smallBlock[0];
            params.height = smallBlock[1];
        } else { // 是否横屏模式
            params.width = isPortrait ? LayoutParams.MATCH_PARENT : smallBlock[0];
            params.height = isPortrait ? smallBlock[1] : LayoutParams.MATCH_PARENT;
        }

        Log.d("infelt", "setScrollViewParams " + params.width + "  -- " + params.height);

        scrollView.setLayoutParams(params);
    }

    /**
     * 外部添加进来的视频在后面
     *
     * @param video 视频布局
     */
    public void addVideoAtLastPosition(VideoScreenView video) {
        // The hide flag is applied before the video is added, so the new view starts with the
        // current shade state; streams are paused afterwards if the shade is on or receiving is
        // off.
        videoController.setVideoHideFlagExcludeFullVideo(isShade);

        videoLinerLayout.addVideoAtLast(video);

        if (isShade || !isReceiveVideoEnable) { // 当处于暗影状态,暂停视频流
            switchScrollVideos(true);
        }
    }

    /**
     * 外部添加进来的视频在前面
     *
     * @param video 视频布局
     */
    public void addVideoAtFirstPosition(VideoScreenView video) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);

        // Same steps as addVideoAtLastPosition, but the strip is given the video through its
        // front-insert call.
        videoLinerLayout.addBigVideoAtFirst(video);

        if (isShade || !isReceiveVideoEnable) { // 当处于暗影状态,暂停视频流
            switchScrollVideos(true);
        }
    }

    public void updateVideoScreens(ArrayList<VideoScreenView> videoScreenViews) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);

        // Only refreshes the hide flag and hands the new order to the strip; stream pause state is
        // not recalculated here.
        videoLinerLayout.updateVideoPosition(videoScreenViews);
    }

    /**
     * 根据阴影状态和接收视频状态更新视频流
     */
    public void updateScrollVideosPauseState() {
        // The argument is true under the shade or with receiving off, giving a zero count that
        // pauses all streams; otherwise the visible range for the row mode is kept.
        switchScrollVideos(isShade || !isReceiveVideoEnable);
    }

    /**
     * 在回到会议界面时调用该方法
     */
    public void updateScrollVideosLayoutParamsOnRestart() {
        // The 300 ms delay lets the restored screen lay out first. Under the shade the reset is
        // skipped, and the onLayout path resets the children once the shade clears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShade == false) {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                }
            }
        }, 300);
    }

    /**
     * 外部调用该接口更新是否允许接收视频状态
     */
    public void updateVideoViewWithReceiveState(boolean isReceiveVideo, ArrayList<VideoScreenView> videoList) {
        // The first visible position resets to 0 whatever the new state. When enabling while the
        // list is hidden or shaded, only the flag and position change and no stream is resumed
        // here.
        isReceiveVideoEnable = isReceiveVideo;
        firstVisibleVideoPos = 0;
        if (isReceiveVideo) {
            if (isScrollViewShown == false || isShade) return;

            // Scrolls straight back to the first video, and then keeps only the visible range
            // running.
            scrollVideo(firstVisibleVideoPos);
            switchScrollVideos(false);
        } else {
            switchScrollVideos(true);
        }
    }

    /**
     * 当处于数据布局时,根据视频列表显示状态刷新操作工具显示状态
     */
    public void setToolAndButtonStatusInDataLayout() {
        Log.d("infelt", "setToolAndButtonStatusInDataLayout");
        // Shown list means toolbar visible and ball hidden; hidden list means the reverse.
        if (isScrollViewShown) { // 视频列表显示状态
            setToolBarAndButtonVisible(true, false);
        } else {// 视频列表隐藏状态
            setToolBarAndButtonVisible(false, true);
        }
    }

    /**
     * 当处于视频布局时, 隐藏工具栏和悬浮球
     */
    public void setToolAndButtonStatusInVideoLayout() {
        setToolBarAndButtonVisible(false, false);
    }

    /**
     * Only the toolbar of the current orientation is changed; the other one keeps its visibility.
     * Hidden parts use GONE, so they give up their layout space.
     */
    private void setToolBarAndButtonVisible(boolean toolBarVisible, boolean ballVisibility) {
        int toolBarVisibilityValue = toolBarVisible ? View.VISIBLE : View.GONE;
        int ballVisibilityValue = ballVisibility ? View.VISIBLE : View.GONE;

        View view = isPortrait ? horizontalScrollToolBar : verticalScrollToolBar;
        view.setVisibility(toolBarVisibilityValue);
        ballImageView.setVisibility(ballVisibilityValue);

        Log.d("infelt", "toolBarVisible :" + toolBarVisible + "; ballVisibility : " + ballVisibility);

        Logger.debug(TAG, "toolBarVisible :" + toolBarVisible + "; ballVisibility : " + ballVisibility);
    }

    /**
     * 指定设置滚轴显示状态
     */
    public void setScrollViewVisibility(int visibility) {
        // A visible result needs both the caller's request and the shown flag. Any other request
        // value, including GONE, becomes INVISIBLE.
        if (isScrollViewShown && visibility == View.VISIBLE) {
            setScrollerVisibility(View.VISIBLE);
        } else {
            setScrollerVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏工具栏、悬浮球和滚轴
     */
    public void setAllStuffInvisible() {
        setToolBarAndButtonVisible(false, false);
        setScrollerVisibility(View.INVISIBLE);
    }

    private void setScrollerVisibility(int visibility) {
        ViewGroup scrollView = getScrollView();
        // setVisibility is skipped when the view is already visible; other values are always
        // applied.
        if (visibility == View.VISIBLE) {
            if (scrollView.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.VISIBLE);
            }
        } else {
            scrollView.setVisibility(visibility);
        }
    }

    /**
     * Every scroll-view operation in this class goes through isPortrait: the horizontal scroll
     * view in portrait, the vertical one in landscape.
     */
    private ViewGroup getScrollView() {
        return isPortrait ? horizontalScrollView : verticalScrollview;
    }

    /**
     * Acts only in single-row mode, on the video at firstVisibleVideoPos.
     */
    private void updateVideoViewParamWithPos(boolean visible) {
        if (isScrollViewSingle) { // 一排
            videoLinerLayout.setSurfaceViewParamByPos(firstVisibleVideoPos, visible);
        }
    }

    /**
     * 设置延迟300ms更新视频流状态
     */
    private void pauseVideoDelayWhenScroll() {
        // Removing before posting restarts the 300 ms timer, so several stops in quick succession
        // lead to a single pause run.
        handler.removeCallbacks(scrollPauseVideoRunnable);
        handler.postDelayed(scrollPauseVideoRunnable, 300);
    }

    /**
     * 检查滚轴是否停止不动
     */
    private boolean isScrollFinished() {
        // 竖屏并且横坐标停止滚动或横屏并且纵坐标停止滚动
        return (isPortrait && horizontalScrollView.getScrollX() == horizontalCurrentX) ||
                (!isPortrait && verticalScrollview.getScrollY() == verticalCurrentY);
    }

    /**
     * 设置滚轴当前坐标
     */
    private void setCurrentScrollPos() {
        // Only the coordinate for the active orientation is stored; the other one keeps its last
        // value.
        if (isPortrait) {
            horizontalCurrentX = horizontalScrollView.getScrollX();
        } else {
            verticalCurrentY = verticalScrollview.getScrollY();
        }
    }

    /**
     * 调整滚轴使视频完整显示,返回首个可见视频的位置
     */
    private int adjustScrollVideoIntegrity() {
        // The first child's on-screen position shows how far the strip has scrolled; its
        // coordinate becomes negative as content moves off the start edge. An absent or unmeasured
        // child returns 0, which also avoids dividing by zero in onScrollViewScroll. Every video
        // is treated as the size of the first one.
        int[] viewXY = new int[2];
        VideoScreenView videoScreenView = (VideoScreenView) videoLinerLayout.getChildAt(0);
        if (videoScreenView != null && videoScreenView.getWidth() != 0 && videoScreenView.getHeight() != 0) {
            videoScreenView.getLocationOnScreen(viewXY); // 获取第一个视频在屏幕上的坐标位置
            if (isPortrait) {
                Logger.debug(TAG, "HorizontalScrollVideo X = " + viewXY[0] + ", Y = " + viewXY[1]);
                return onScrollViewScroll(viewXY[0], videoScreenView.getWidth());
            } else {
                Logger.debug(TAG, "VerticalScrollVideo X = " + viewXY[0] + ", Y = " + viewXY[1]);
                return onScrollViewScroll(viewXY[1], videoScreenView.getHeight());
            }
        }

        return 0;
    }

    /**
     * Java division truncates toward zero, so the absolute quotient is the number of whole videos
     * passed. Example with a 100 px video: start -250 gives 2 with remainder 50, not over half, so
     * it scrolls to 200; start -260 gives remainder 60, so it moves to 3 and scrolls to 300; start
     * -300 is exactly aligned, so there is no scroll and it returns 3; start 0 scrolls to 0.
     */
    private int onScrollViewScroll(int childStartPosX, int childViewWidth) {
        int scrollPos = 0;
        // 滑动的距离应该是view宽度的整数倍
        int num = childStartPosX / childViewWidth;
        scrollPos = Math.abs(num);// 移动num个view
        int remainder = Math.abs(childStartPosX) % childViewWidth;
        // 如果后一个view出现的部分超过了自身的一半，就移动到下一个view
        if (Math.abs(remainder) > childViewWidth / 2) {
            scrollPos++;
        }
        // 视频刚好对齐时不需要滚动
        if (remainder == 0 && (childStartPosX != 0)) {
        } else {
            if (isPortrait) {
                horizontalScrollView.smoothScrollTo(childViewWidth * scrollPos, 0);
            } else {
                verticalScrollview.smoothScrollTo(0, childViewWidth * scrollPos);
            }
        }

        return scrollPos;
    }

    /**
     * After the delay the strip jumps to the index, records it as first visible, and pauses the
     * off-range streams, or all of them if the list is hidden.
     */
    private void scrollVideoWithDelay(int pos, long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollVideo(pos);
                firstVisibleVideoPos = pos;
                switchScrollVideos(!isScrollViewShown);
            }
        }, delayTime);
    }

    /**
     * Uses scrollTo, so the jump is immediate rather than animated like the snap in
     * onScrollViewScroll.
     */
    private void scrollVideo(int pos) {
        if (isPortrait) { // 滚轴往指定方向滚动
            horizontalScrollView.scrollTo(getScrollPosWithIndex(true, pos), 0);
        } else {
            verticalScrollview.scrollTo(0, getScrollPosWithIndex(false, pos));
        }
    }

    /**
     * The offset is the index times the computed block size, not the measured child size. Example:
     * index 3 with a 240 px block width gives 720.
     */
    private int getScrollPosWithIndex(boolean isHorizontal, int index) {
        ViewGroup.LayoutParams params = VideoHelper.computeVideoViewLayoutParams(getContext(), isHorizontal, true);
        int scrollPos = ((isHorizontal) ? params.width : params.height) * index;
        Logger.debug(TAG, "scrollPos = " + scrollPos);
        return scrollPos;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The flag is cleared at once, so each shade exit resets the children only once. Posting
        // moves the reset and scroll out of the current layout pass.
        super.onLayout(changed, l, t, r, b);

        Logger.info("VideoScreenView", "onLayout called");

        /**
         * 阴影状态清除后需要重新设置参数, 并将滚动条滚动到首个可见视频
         */
        if (!isShade && isNeedResetVideoParams) {
            isNeedResetVideoParams = false;
            Logger.info("VideoScreenView", "is resetChildLayoutNow");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                    scrollVideoWithDelay(firstVisibleVideoPos, 10);
                }
            });
        }
    }

    /**
     * 更新视频流状态, 暂停可见范围外的视频
     */
    private void switchScrollVideos(boolean isRefresh) {
        // The count is 0 when isRefresh is true, 1 in single-row mode and 3 in three-row mode.
        // Example: with firstVisibleVideoPos 4 in three-row mode, the strip gets start 4 and count
        // 3.
        int visibleCount = (isRefresh) ? 0 : ((isScrollViewSingle) ? 1 : 3);
        videoLinerLayout.pauseVideoExcludeRange(firstVisibleVideoPos, visibleCount);
    }

}
