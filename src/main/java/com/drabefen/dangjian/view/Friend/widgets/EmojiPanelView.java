/*
 * A reply bar with a text box and send button that slides up over the screen and sends a comment
 * or reply for one list item. It detects the soft keyboard by watching the activity's decor view
 * layout; on each change of keyboard state it hides or shows the view given to initEmojiPanel and
 * records the visible height. showEmojiPanel stores the target item and optional reply comment,
 * slides the panel in and opens the keyboard. Send closes the panel, posts the comment over HTTP
 * and passes the server result to IPanelAction. The context must be an Activity, and a
 * DjFrientActivity when sending, and initEmojiPanel must be called before the keyboard first
 * changes state.
 */
package com.drabefen.dangjian.view.Friend.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DjFrientActivity;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.view.Friend.beans.CommentBean;
import com.drabefen.dangjian.view.Friend.beans.FriendBean;
import com.drabefen.dangjian.view.Friend.beans.FriendInteractBean;
import com.drabefen.dangjian.view.Friend.beans.RequestCommenBean;
import com.drabefen.dangjian.view.Friend.interfaces.OnKeyBoardStateListener;
import com.drabefen.dangjian.view.Friend.utils.Utils;

/**
 * 回复编辑框
 *
 */
public class EmojiPanelView extends LinearLayout implements OnKeyBoardStateListener {

    private Button btSend;
    EditText editText;
    private LinearLayout layoutemojipanel;
    private LinearLayout layoutpanel;
    private FrameLayout layoutnull;
    private View hideView;
    /**
     * Keeps the last keyboard state so the listener is told only when it changes, not on every
     * layout pass.
     */
    boolean isVisiableForLast = false;//键盘是否上次是否显示
    private int displayHeight;
    /**
     * Comment being replied to, or null when commenting on the item itself.
     */
    private CommentBean checkreplyComment;
    /**
     * List position of the item being commented on.
     */
    int checkPos;
    IPanelAction ipanelaction;

    public EmojiPanelView(Context context) {
        super(context);
        init();
    }

    public EmojiPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch above the bottom 254dp while the panel is open closes it; on a 1920px screen at
        // density 3 that is any y below 1920 - 762 = 1158.
        if(event.getY()<(Utils.getScreenHeight()-Utils.dp2px(254)) && isShowing()){
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    public boolean isShowing(){
        return (layoutpanel!=null&&layoutpanel.getVisibility()==VISIBLE);
    }

    private void showSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && editText != null) {
            // Focus and showSoftInput are posted so they run after pending layout of the text box.
            editText.post(() -> {
                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, 0);
            });
            // After 200ms the spacer takes the remaining weight and the emoji area collapses to
            // zero height.
            new Handler().postDelayed(()->{
                changeLayoutNullParams(true);
                changeEmojiPanelParams(0);
            },200);
        }
    }

    private void hideSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_emoji_panel, this, false);
        btSend = view.findViewById(R.id.bt_send);
        editText = view.findViewById(R.id.edit_text);
        // Returning true consumes the touch, so the keyboard opens only through showSoftKeyBoard.
        editText.setOnTouchListener((v, event) -> {
            showSoftKeyBoard();
            return true;
        });
        btSend.setOnClickListener(v -> {
            // Dismissing first hides the panel and keyboard before the request starts.
            dismiss();
            DjFrientActivity djFrientActivity = (DjFrientActivity) getContext();
            FriendBean bean = djFrientActivity.getFriendItemBean(checkPos);
            DjUserInfoBean djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
            // A reply sends the parent comment id and targets that comment's author; without one
            // the parent id is null and the target is the item's publisher.
            RequestCommenBean mBean = new RequestCommenBean(
                    checkreplyComment != null ? checkreplyComment.getCommentId() : null,
                    bean.getGzlistId(),
                    djUserInfoBean.getMemberId(),
                    djUserInfoBean.getMemberName(),
                    djUserInfoBean.getHeadPortrait(),
                    editText.getText().toString().trim(),
                    checkreplyComment != null ? checkreplyComment.getPublishUserId() : bean.getPublishUserId(),
                    checkreplyComment != null ? checkreplyComment.getPublishUserName() : bean.getPublishUserName()
            );
            DjMainHttpClient.getDjMainHttpClient().comment(mBean)
                    .subscribe(new DJHttpResultSubscriber<FriendInteractBean>(){
                        @Override
                        public void onSuccess(DjResult<FriendInteractBean> data) {
                            // The text is cleared only on success, so failed input stays in the
                            // box.
                            editText.setText("");
                            if (ipanelaction != null)
                                ipanelaction.onCommenSend(data, checkPos);
                        }

                        @Override
                        public void onErrorMsg(String msg) {
                            Log.d("infelt","onErrorMsg");
                            ToastUtils.longToast(getContext(), msg);
                        }
                    });
        });
        layoutnull = view.findViewById(R.id.layout_null);
        layoutemojipanel = view.findViewById(R.id.layout_emoji_panel);
        layoutpanel = view.findViewById(R.id.layout_panel);

        // The listener is added to the hosting activity's decor view, which is why the context is
        // cast to Activity.
        addOnSoftKeyBoardVisibleListener((Activity) getContext(), this);

        addView(view);
    }


    public void initEmojiPanel(View hideView) {
        this.hideView = hideView;
    }

    /**
     * With the keyboard up the spacer fills the leftover space by weight; otherwise it takes the
     * fixed height recorded when the keyboard last appeared.
     */
    private void changeLayoutNullParams( boolean isShowKey) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutnull.getLayoutParams();
        if (isShowKey) {
            params.weight = 1;
            params.height = 0;
            layoutnull.setLayoutParams(params);
        } else {
            params.weight = 0 ;
            params.height = displayHeight;
            layoutnull.setLayoutParams(params);
        }
    }



    private void changeEmojiPanelParams( int height) {
        if (layoutemojipanel != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutemojipanel.getLayoutParams();
            params.height = height ;
            layoutemojipanel.setLayoutParams(params);
        }
    }

    public void addOnSoftKeyBoardVisibleListener(Activity act, final OnKeyBoardStateListener listener) {
        // 注册布局变化监听
        final View decorView = act.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            //获取当前界面可视部分
            decorView.getWindowVisibleDisplayFrame(rect);

            //获取屏幕的高度
            int screenHeight = decorView.getHeight();
            int statusBarHeight = Utils.calcStatusBarHeight(getContext());
            // Hidden height is screen height minus visible height minus status bar; with a 2000px
            // screen, visible frame 60 to 1200 and a 60px status bar, that gives 2000 - 1200 + 60
            // - 60 = 800.
            int keyBoardHeight = screenHeight - rect.bottom + rect.top - statusBarHeight;

            //判断键盘高度
            //键盘显示
            boolean visible;
            // The keyboard counts as shown when under 80% of the view stays visible, e.g. 1140 /
            // 2000 = 0.57.
            if((rect.bottom - rect.top) / (double)screenHeight < 0.8){
                visible= true;
            }else{
                visible = false;
            }
            if (visible != isVisiableForLast){
                // The height passed on is the visible frame less 48dp, which onSoftKeyBoardState
                // keeps as displayHeight.
                listener.onSoftKeyBoardState(visible, keyBoardHeight, rect.bottom - rect.top-Utils.dp2px(48));
            }
            isVisiableForLast = visible;
        });
    }


    @Override
    public void onSoftKeyBoardState(boolean visible, int softKeyBoardHeight, int displayHeight) {
        // hideView is used without a null check, so initEmojiPanel must have run.
        if (visible) {//键盘显示
            // Kept only while the keyboard is shown, so the spacer reuses the last shown value
            // after it hides.
            this.displayHeight = displayHeight;
            this.hideView.setVisibility(GONE);
        } else {//键盘隐藏
            this.hideView.setVisibility(VISIBLE);
        }
    }


    public void showEmojiPanel(int pos,CommentBean reply) {
        this.checkreplyComment = reply;
        this.checkPos = pos;
        if(layoutpanel!=null){
            layoutpanel.setVisibility(VISIBLE);
        }
        // Without a reply target the hint goes back to the plain comment hint.
        if(checkreplyComment!=null)
            editText.setHint("回复" + checkreplyComment.getPublishUserName() );
        else
            editText.setHint(R.string.circle_comment);
        // The panel is made visible before the slide-in and keyboard request, so both act on a
        // shown view.
        showOrHideAnimation(true);
        showSoftKeyBoard();
    }

    private void showOrHideAnimation(boolean isShow){
        // Y moves from one parent height below to its resting place when showing, and the reverse
        // when hiding.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0f,
                Animation.RELATIVE_TO_PARENT,
                0f,
                Animation.RELATIVE_TO_PARENT,
                isShow ? 1f : 0f,
                Animation.RELATIVE_TO_PARENT,
                isShow ? 0f : 1f
        );
        animation.setDuration(200);
        layoutpanel.startAnimation(animation);
    }


    public void dismiss(){
        // The slide-out starts just before the panel is set to GONE.
        showOrHideAnimation(false);
        if(layoutpanel!=null){
            layoutpanel.setVisibility(GONE);
        }
        hideSoftKeyBoard();
    }

    public void setIpanelAction(IPanelAction ipanelaction) {
        this.ipanelaction = ipanelaction;
    }

    /**
     * Receives the server result and the item position after a comment is sent successfully.
     */
    public interface IPanelAction {
        void onCommenSend(DjResult<FriendInteractBean> result, int position);
    }
}
