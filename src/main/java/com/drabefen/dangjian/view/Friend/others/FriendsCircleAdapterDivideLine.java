/*
 * Spaces and draws separators for RecyclerView rows. getItemOffsets reserves a 10dp gap above and
 * below every row. In friend mode, the row at adapter position 0 instead gets four times that gap
 * on top. onDraw paints the line_divider drawable under each visible child, skipping that header
 * in friend mode.
 */
package com.drabefen.dangjian.view.Friend.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.view.Friend.utils.Utils;

/**
 * Description: RecyclerView的分割线
 */
public class FriendsCircleAdapterDivideLine extends RecyclerView.ItemDecoration {
    private Drawable mdivider;
    private int mdivideheight1;
    private boolean isFriend;

    public FriendsCircleAdapterDivideLine(Context context, boolean isFriend) {
        this.isFriend = isFriend;
        mdivider = context.getResources().getDrawable(R.drawable.line_divider);
        // A single base unit used for every gap. The header's enlarged top gap is a multiple of
        // it.
        mdivideheight1 = Utils.dp2px(10f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // In friend mode, the first adapter row gets a larger top offset. For example, if
        // dp2px(10f) returns 20, that row gets 80 on top and 20 below, and every other row gets 20
        // and 20.
        if (parent.getChildAdapterPosition(view) == 0 && isFriend) {
            outRect.set(0, 4 * mdivideheight1, 0, mdivideheight1);
        } else {
            outRect.set(0, mdivideheight1, 0, mdivideheight1);
        }
    }

    //画出分割线
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        // The divider spans the parent's width minus its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        int i = 0;
        // In friend mode the header (adapter position 0) draws no divider. getChildAt counts
        // on-screen children, so the first one is skipped only while it is that header.
        if (isFriend && childCount > 0 && parent.getChildAdapterPosition(parent.getChildAt(0)) == 0) {
            //如果是圈子头部,则跳过,不做操作
            i++;
        }

        for (; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts just below the child's bottom margin. Its height is the
            // drawable's intrinsic height, not the 10dp offset.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mdivider.getIntrinsicHeight();

            mdivider.setBounds(left, top, right, bottom);
            mdivider.draw(canvas);
        }
    }
}
