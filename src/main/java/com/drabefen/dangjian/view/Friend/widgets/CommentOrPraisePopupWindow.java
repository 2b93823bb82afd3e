/*
 * A popup that offers praise (or cancel praise) and comment actions next to a clicked view, for a
 * list item chosen by its position. Callers set the position and listener through the chainable
 * setters, then call showPopupWindow, which sets the praise label and places the popup to the left
 * of the view. A tap on either action closes the popup first and then reports the stored position
 * to the listener.
 */
package com.drabefen.dangjian.view.Friend.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.view.Friend.interfaces.OnPraiseOrCommentClickListener;
import com.drabefen.dangjian.view.Friend.utils.Utils;

/**
 * 评论或赞 对话框
 *
 */
public class CommentOrPraisePopupWindow extends PopupWindow implements View.OnClickListener{

    /**
     * List position handed back to the listener, so it must be set before each show.
     */
    private int currentPosition;
    private OnPraiseOrCommentClickListener onPraiseOrCommentClickListener;
    private int popupWindowHeight;
    private int popupWindowWidth;
    private TextView tvThumup;//点赞 或 取消点赞提示

    public CommentOrPraisePopupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_praise_or_comment_view,null);
        setContentView(view);
        view.findViewById(R.id.layout_praise).setOnClickListener(this);
        view.findViewById(R.id.layout_comment).setOnClickListener(this);
        tvThumup =  view.findViewById(R.id.tv_thumup);
        // Pixel sizes are kept because showPopupWindow uses them to place the popup.
        popupWindowHeight = Utils.dp2px(38);
        popupWindowWidth = Utils.dp2px(190);
        setHeight(popupWindowHeight);
        setWidth(popupWindowWidth);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PraiseOrCommentAnimationStyle);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public CommentOrPraisePopupWindow setCurrentPosition(int position) {
        currentPosition = position;
        return this;
    }

    public CommentOrPraisePopupWindow setOnPraiseOrCommentClickListener(OnPraiseOrCommentClickListener onPraiseOrCommentClickListener){
        this.onPraiseOrCommentClickListener = onPraiseOrCommentClickListener;
        return this;
    }

    /**
     * A null view shows nothing; isPraise true means the item is already praised, so the label
     * offers cancelling instead.
     */
    public void showPopupWindow(View clickView,boolean isPraise){
        if(clickView == null){
            return;
        }
       if(isPraise){
           tvThumup.setText(R.string.cancle);
       }else{
           tvThumup.setText(R.string.dj_friend_zan);
       }
        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        // The popup sits 10dp left of the view and is centred on it vertically; at density 2 with
        // the view at x=500, x = 500 - 380 - 20 = 100, and a 60px-tall view gives y = top + (60 -
        // 76) / 2 = top - 8.
        showAtLocation(
                clickView,
                Gravity.NO_GRAVITY,
                location[0] - popupWindowWidth - Utils.dp2px(10),
                location[1] + (clickView.getHeight() - popupWindowHeight) / 2
        );
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback closes the popup even if the listener is null or the id
        // matches neither action.
        dismiss();
        if(v.getId()==R.id.layout_praise){
            if(onPraiseOrCommentClickListener!=null){
                onPraiseOrCommentClickListener.onPraiseClick(currentPosition);
            }
        }else if(v.getId()==R.id.layout_comment){
            if(onPraiseOrCommentClickListener!=null){
                onPraiseOrCommentClickListener.onCommentClick(currentPosition);
            }
        }
    }
}
