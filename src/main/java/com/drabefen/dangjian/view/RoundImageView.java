/*
 * Rebuilds a clip path from the view's current size on every draw and lets the image draw inside
 * it; setType and setBoarder only store the value and invalidate, so the new shape shows on the
 * next onDraw.
 */
package com.drabefen.dangjian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is clipped to a circle (type 0, the default) or to a rectangle with
 * rounded corners (type 1, corner radius set by setBoarder in dp, 4 dp unless set).
 */
public class RoundImageView extends AppCompatImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private int type = TYPE_CIRCLE;
    /**
     * Given in dp; onDraw multiplies it by the screen density, so at density 2 the default gives
     * an 8 px corner radius.
     */
    private int boarder = 4;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setBoarder(int boarder) {
        this.boarder = boarder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path object is reused across draws, so without this reset each draw would add one
        // more shape to it.
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        if (type == TYPE_ROUND) {
            float radius = boarder * getResources().getDisplayMetrics().density;
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            // The radius is half the shorter side: a 200 x 100 view gets a circle of radius 50
            // centred at (100, 50), so the two ends are cut away.
            clipPath.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
        }
        // Saving and restoring limits the clip to the image itself, so anything drawn on this
        // canvas afterwards is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
