/*
 * A custom view that shows a selected range between two draggable handles on a scale of
 * DEFAULT_TICKS units, with a line that sweeps repeatedly across the selection. onSizeChanged
 * creates the handles at both edges and starts the sweep. onDraw paints the outline, the selection
 * edges, the sweep line and then the handles, and onDraw and onTouchEvent both need the handles
 * that onSizeChanged creates. On a touch, down grabs a handle and stops the sweep, move drags it
 * within limits, and up restarts the sweep over the new span and reports the span in units to the
 * listener.
 */
package com.drabefen.dangjian.view.tsseekbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;

public class TsSeekBar extends View {

    private ObjectAnimator animator;

    /**
     * onTsSeekBarChangeListener fires after each drag with both handle positions in units.
     * onTsRangeStartOrEnd gets true on each repeat of the sweep and false when the animator ends.
     */
    public interface OnSeekBarChangeListener{
        void onTsSeekBarChangeListener(TsSeekBar tsSeekBar,long startTime,long endTime);
        void onTsRangeStartOrEnd(boolean start,long startTime,long endTime);
    }

    private OnSeekBarChangeListener onSeekBarChangeListener;

    private static final int RES_SEEKBAR = R.drawable.dj_handle_left;

    /**
     * Width from the last onSizeChanged, used to turn the minimum gap into pixels.
     */
    private int viewWith;

    private int defaultWidth = 500;
    private int defaultHeight= 100;

    /**modle*/
    private int DEFAULT_TICKS = 10000;  /**最大总共值*/
    /**
     * Minimum selection length in units, replaced by the min attribute.
     */
    private int DEFAULT_MIN_TICKS = 1000; /**最小拉动值不能小于两个节点*/


    private Paint rectPaint;
    private Paint linePaint;
    private static final int WIDTH_TICK = 5;
    private static final int WIDTH_RECT = 10;


    private Thumb leftThumb;
    private Thumb rightThumb;

    public TsSeekBar(Context context) {
        super(context);
        init(null);
    }

    public TsSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    /**
     * Reads max and min only when the view is inflated from XML, otherwise the defaults stay.
     * rectPaint is a shared stroke paint whose colour each draw step sets again before use.
     */
    private void init(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TsSeekBar);
            DEFAULT_TICKS = a.getInt(R.styleable.TsSeekBar_max, DEFAULT_TICKS);
            DEFAULT_MIN_TICKS = a.getInt(R.styleable.TsSeekBar_min, DEFAULT_MIN_TICKS);
            a.recycle();
        }

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(WIDTH_RECT);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.liteRed));
        linePaint.setStrokeWidth(WIDTH_TICK);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpaceMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize =  MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);


        // AT_MOST takes the smaller of the default and the limit, and UNSPECIFIED takes the
        // default size.
        if(widthSpaceMode !=MeasureSpec.EXACTLY){
            if(widthSpaceMode == MeasureSpec.AT_MOST){
                widthSpecSize = Math.min(defaultWidth,widthSpecSize);
            }else{
                widthSpecSize = defaultWidth;
            }
        }

        if(heightSpecMode !=MeasureSpec.EXACTLY){
            if(heightSpecMode == MeasureSpec.AT_MOST){
                heightSpecSize = Math.min(defaultHeight,heightSpecSize);
            }else{
                heightSpecSize = defaultHeight;
            }
        }

        setMeasuredDimension(widthSpecSize,heightSpecSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWith = w;

        // Both handles are rebuilt on every size change, so positions and pressed states go back
        // to the two edges. Both use the same drawable for normal and pressed.
        leftThumb = new Thumb(getContext(),h,RES_SEEKBAR, RES_SEEKBAR,true);
        rightThumb = new Thumb(getContext(),h,RES_SEEKBAR,RES_SEEKBAR,false);

        leftThumb.setIndexX(0);
        rightThumb.setIndexX(w);

        // The first sweep runs from the inner edge of the left handle to the inner edge of the
        // right one over DEFAULT_TICKS milliseconds.
        srartLineIndexAnimator(true,DEFAULT_TICKS,leftThumb.getIndexX()+leftThumb.getWidthnormal(),
                rightThumb.getIndexX()- rightThumb.getWidthnormal());


    }


    /**
     * The animator is built once and reused, so later calls only set a new duration and range and
     * restart it. Passing false cancels it, and the other arguments are then ignored.
     */
    private void srartLineIndexAnimator(boolean start,long time,float start_point,float end_point){

        if(start){
            if(animator == null) {
                animator = new ObjectAnimator();
                animator.setTarget(this);
                // The property name is resolved to setTicksLineX and getTicksLineX. The update
                // listener also writes the field and posts a redraw, so every frame shows up on
                // screen.
                animator.setPropertyName("ticksLineX");
                animator.setInterpolator(new LinearInterpolator());
                // Because it repeats without limit, in the shown code onAnimationEnd arrives only
                // through cancel. Android calls it after a cancel, so grabbing a handle reports
                // false to the listener.
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(animation -> {
                    this.ticksLineX = (float) animation.getAnimatedValue("ticksLineX");
                    postInvalidate();
                });

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(onSeekBarChangeListener != null)
                            onSeekBarChangeListener.onTsRangeStartOrEnd(false,getThumbTime(leftThumb),getThumbTime(rightThumb));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if(onSeekBarChangeListener != null)
                            onSeekBarChangeListener.onTsRangeStartOrEnd(true,getThumbTime(leftThumb),getThumbTime(rightThumb));
                    }
                });
            }

            // The duration in milliseconds equals the selected span in units. With the default
            // scale, a full-width span sweeps for 10 seconds.
            animator.setDuration(time);
            animator.setFloatValues(start_point,end_point);
            animator.start();
        }else{
            animator.cancel();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackRect(canvas);
        drawSelectBackRect(canvas);
        drawTicksLine(canvas);
        leftThumb.draw(canvas);
        rightThumb.draw(canvas);
    }

    /**
     * @Description:  绘制背景矩形
     **/
    private void drawBackRect(Canvas canvas) {
        // The whole view is outlined, in a lighter gray while either handle is held.
        Rect rect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if(!(leftThumb.isPressed() || rightThumb.isPressed())){
            rectPaint.setColor(getResources().getColor(R.color.liteGray));
        }else{
            rectPaint.setColor(Color.LTGRAY);
        }
        canvas.drawRect(rect, rectPaint);
    }

    /**
     * @Description:  绘制矩形
     **/
    private void drawSelectBackRect(Canvas canvas) {
        rectPaint.setColor(Color.WHITE);
        // The selection is marked by lines along the top and bottom edges between the two anchors.
        // The stroke is centred on the edge, so half of it falls outside the view.
        canvas.drawLine(leftThumb.getIndexX(),0,rightThumb.getIndexX(),0,rectPaint);
        canvas.drawLine(leftThumb.getIndexX(),getMeasuredHeight(),rightThumb.getIndexX(),getMeasuredHeight(),rectPaint);
    }


    /**
     * Starting position of the sweep line until the animator first updates it.
     */
    private float ticksLineX = 50f;

    /**
     * @Description:  绘制时间节点线
     **/
    private void drawTicksLine(Canvas canvas) {
        // The sweep line is hidden while a handle is being dragged.
        if(!(leftThumb.isPressed() || rightThumb.isPressed()))
            canvas.drawLine(ticksLineX,0,ticksLineX+2,getMeasuredHeight(),linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so secondary-pointer actions match none of the cases and
        // return false.
        int action = event.getAction();
        boolean pressed = false;

        switch (action){
            case MotionEvent.ACTION_DOWN:
                // The left handle is tested first, so where the two hit ranges overlap the left
                // one is grabbed. Returning false on a missed down makes Android stop sending the
                // rest of that gesture here.
                if(leftThumb.isActionDown(event.getX())){
                    leftThumb.press();
                    srartLineIndexAnimator(false,0,0,0);
                    pressed = true;
                }else if(rightThumb.isActionDown(event.getX())){
                    rightThumb.press();
                    srartLineIndexAnimator(false,0,0,0);
                    pressed = true;
                }else{
                    pressed = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(leftThumb.isPressed()){
                    float x = event.getX();
                    if(x < 0)
                        x = 0;
                    else if(x >= rightThumb.getIndexX() - leftThumb.getWidthnormal() -rightThumb.getWidthnormal() - ((DEFAULT_MIN_TICKS * 1.0f)/ DEFAULT_TICKS) * viewWith) {
                        x = rightThumb.getIndexX() - leftThumb.getWidthnormal() -rightThumb.getWidthnormal() - ((DEFAULT_MIN_TICKS * 1.0f)/ DEFAULT_TICKS) * viewWith;
                    }
                   leftThumb.setIndexX(x);
                   invalidate();
                   pressed = true;
                }else if(rightThumb.isPressed()){
                    float x = event.getX();
                    // Mirrors the left limit: with the left anchor at 0 and the same numbers, the
                    // right anchor cannot go below 160.
                    if(x > viewWith)
                        x = viewWith;
                    else if(x <= leftThumb.getIndexX() + leftThumb.getWidthnormal()+ rightThumb.getWidthnormal() + ((DEFAULT_MIN_TICKS * 1.0f)/DEFAULT_TICKS)*viewWith) {
                        x = leftThumb.getIndexX() + leftThumb.getWidthnormal()+ rightThumb.getWidthnormal() + ((DEFAULT_MIN_TICKS * 1.0f)/DEFAULT_TICKS)*viewWith;
                    }

                    rightThumb.setIndexX(x);
                    invalidate();
                    pressed = true;
                }else{
                    pressed=  false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(leftThumb.isPressed() || rightThumb.isPressed()){
                    // The sweep restarts between the handles' inner edges, with a duration equal
                    // to the new span in units.
                    srartLineIndexAnimator(true,getThumbTime(rightThumb)-getThumbTime(leftThumb),
                            leftThumb.getIndexX()+leftThumb.getWidthnormal(),rightThumb.getIndexX()-rightThumb.getWidthnormal());

                    if(onSeekBarChangeListener != null)
                        onSeekBarChangeListener.onTsSeekBarChangeListener(this,getThumbTime(leftThumb),getThumbTime(rightThumb));
                    pressed = true;
                }else{
                    pressed = false;
                }

                // Both thumbs are released on every up or cancel event, pressed or not.
                leftThumb.release();
                rightThumb.release();
                break;
        }
        return pressed;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The sweep repeats forever, so it is stopped when the view leaves its window.
        if (animator != null) {
            animator.cancel();
        }
    }

    public float getTicksLineX() {
        return ticksLineX;
    }

    public void setTicksLineX(float ticksLineX) {
        this.ticksLineX = ticksLineX;
    }

    /**
     * Maps an anchor to units by its share of the measured width, and the cast truncates. An
     * anchor at 840 on a width of 1000 with 10000 ticks gives 8400.
     */
    private long getThumbTime(Thumb thumb ){
        return (long) ((thumb.getIndexX()/getMeasuredWidth())* DEFAULT_TICKS);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener){
        this.onSeekBarChangeListener = listener;
    }


}
