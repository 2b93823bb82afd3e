/*
 * Keeps one handle of a range seek bar: a pair of bitmaps scaled to a third of their width, the
 * handle's horizontal anchor and its pressed state. A left handle is drawn to the right of its
 * anchor and a right handle to its left, so anchors at 0 and at the view width keep both handles
 * inside the view. The owning view sets the anchor, calls press and release from its touch
 * handling, hit-tests touches with isActionDown and calls draw each frame. The pressed state picks
 * which bitmap is drawn.
 */
package com.drabefen.dangjian.view.tsseekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Thumb {

    /**
     * Radius (in dp) of the touch area around the thumbs
     */
    public static final float MINIMUM_TARGET_RADIUS_DP = 48f;

    private static final int DEFAULT_THUMB_COLOR_NORMAL = 0xff33b5e5;
    private static final int DEFAULT_THUMB_COLOR_PRESSED = 0xff33b5e5;
    /**
     * Width and height come from the scaled normal bitmap only, and drawing and hit-testing use
     * them for both states.
     */
    private final float widthnormal;
    private final float thumbHeight;

    /**
     * Anchor in view pixels: the left edge of a left handle or the right edge of a right handle.
     */
    private float indexX;
    private boolean isLeft = true;
    private boolean isPressed = false;
    private Bitmap imageNormal;
    private Bitmap imagePressed;
    /**
     * Height of the hosting view, used to centre the bitmap vertically.
     */
    private final float parentH;

    public Thumb(Context context, float pH,int bitmapIdNormal,int bitmapIdPressed, boolean left) {
        isLeft = left;
        parentH = pH;

        Resources res = context.getResources();
        Bitmap bmpNormal = BitmapFactory.decodeResource(res, bitmapIdNormal);
        Bitmap bmpPressed = BitmapFactory.decodeResource(res, bitmapIdPressed);

        // Each bitmap keeps its decoded height but a third of its width, so a 90×60 decode becomes
        // 30×60.
        imageNormal = zoomImg(bmpNormal,bmpNormal.getWidth()/3, bmpNormal.getHeight());
        imagePressed = zoomImg(bmpPressed,bmpPressed.getWidth()/3, bmpPressed.getHeight());
        widthnormal = imageNormal.getWidth();
        thumbHeight = imageNormal.getHeight();

    }

    public Bitmap getImageNormal() {
        return imageNormal;
    }

    public Bitmap getImagePressed() {
        return imagePressed;
    }

    public void setIndexX(float indexX) {
        this.indexX = indexX;
    }

    public float getIndexX() {
        return indexX;
    }


    /**
     * Scales along x and y by separate factors, so the aspect ratio can change. For 90×60 to
     * 30×60, scaleW is 0.333 and scaleH is 1. The filter flag smooths the result. A new bitmap is
     * returned and the source is not recycled here.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleW = ((float) newWidth) / width;
        float scaleH = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newBitmap;
    }


    public boolean isPressed(){
        return isPressed;
    }

    public void press() {
        isPressed = true;
    }

    public void release() {
        isPressed = false;
    }

    public float getWidthnormal() {
        return widthnormal;
    }

    public boolean isActionDown(float actionValue) {
        // The hit range is where the thumb is drawn, widened by 48 on both sides in the same units
        // as actionValue. For example, indexX 100 and width 30 accept 52..178 for a left thumb and
        // 22..148 for a right one.
        float start = isLeft ? indexX : indexX - widthnormal;
        if(actionValue >= start-MINIMUM_TARGET_RADIUS_DP && actionValue <= start+widthnormal+MINIMUM_TARGET_RADIUS_DP)
            return true;
        else
            return false;
    }



    /**
     * Draws the thumb on the canvas
     * @param canvas Canvas object
     */
    public void draw(Canvas canvas)   {

        Bitmap image = isPressed? imagePressed : imageNormal;

        if(isPressed)  {
            // Centres the bitmap vertically: parentH 100 and thumbHeight 60 give a top of 20. A
            // thumb taller than the view gets a negative top and is clipped.
            float top = (parentH - thumbHeight) / 2;
            canvas.drawBitmap(image, isLeft ? indexX : indexX- widthnormal, top, null);
        } else{
            float top = (parentH - thumbHeight) / 2;
            canvas.drawBitmap(image, isLeft ? indexX : indexX- widthnormal, top, null);
        }
    }

/**配置-----------------------------------------*/

    public static int getDefaultThumbColorNormal() {
        return DEFAULT_THUMB_COLOR_NORMAL;
    }

    public static int getDefaultThumbColorPressed() {
        return DEFAULT_THUMB_COLOR_PRESSED;
    }

    public static float getMinimumTargetRadiusDp() {
        return MINIMUM_TARGET_RADIUS_DP;
    }
}
