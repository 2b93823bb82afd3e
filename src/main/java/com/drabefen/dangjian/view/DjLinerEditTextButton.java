/*
 * A labelled input row with a send button that offers a countdown, read from the same djLinerEdit
 * attributes as the plain row: a red asterisk for required rows, a length limit and a hint. Clicks
 * on the button go to the IOnEvent given through setOnEvent, and startCountDownTime and
 * resetButton pass straight through to the button. setError clears the box, makes the hint
 * transparent and shows the tip; any text change, or a focus or click on an empty box, hides the
 * tip again.
 */
package com.drabefen.dangjian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;

public class DjLinerEditTextButton extends FrameLayout {

    private EditText etContent;
    private TextView tvName;
    private LinearLayout djErrorTips;
    private YzmTextView btSend;
    private IOnEvent onEvent;

    public DjLinerEditTextButton(Context context) {
        super(context);
        initView(context, null);
    }

    public DjLinerEditTextButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 布局指向方法
     * @param context
     * @param attrs
     */
    private void initView(final Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.dj_liner_edittext_button, this);
        etContent = view.findViewById(R.id.et_content);
        tvName = view.findViewById(R.id.tv_name);
        djErrorTips = view.findViewById(R.id.dj_error_tips);
        btSend = view.findViewById(R.id.bt_send);
        btSend.setOnEvent(onEvent);
        // onEvent is read at click time, so setOnEvent may be called after inflation, and rows
        // built in code without attrs get the listener too.
        btSend.setOnClickListener(v -> {
            if (onEvent != null) {
                onEvent.onButtonCleck(v);
            }
        });
        // The attributes are applied before the focus and click listeners below, which are
        // attached even when attrs is null.
        initAttribute(attrs);
        etContent.setOnClickListener(v -> resetErrorTips() );
        etContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                resetErrorTips();
            }
        });
    }


    /**
     * 获取到焦点后 去除错处消息提示
     */
    private void resetErrorTips(){
        if (djErrorTips.getVisibility() == VISIBLE) {
            // The tip is cleared only when the box is empty. setText("") fires the text watcher,
            // which restores the hint colour.
            if (etContent.getText().toString().equals("")) {
                djErrorTips.setVisibility(GONE);
                etContent.setText("");
            }
        }
    }

    /**
     * 初始化属性方法
     * @param attrs
     */
    private void initAttribute(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.djLinerEdit);

            // 是否为必填项
            boolean isNoNull = typedArray.getBoolean(R.styleable.djLinerEdit_djnonull, false);

            // title标题
            String title = typedArray.getString(R.styleable.djLinerEdit_djtitle);
            if (isNoNull){
                title = "*" + (TextUtils.isEmpty(title) ? "" : title);
            }else{
                title = TextUtils.isEmpty(title) ? "" : title;
            }
            SpannableString stringTxt = new SpannableString(title);
            int color = Color.parseColor("#ff0000");
            // The red span covers only the asterisk on required rows, index 0 to 1, and covers
            // nothing otherwise.
            stringTxt.setSpan(new ForegroundColorSpan(color), 0, isNoNull?1:0, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(stringTxt);

            // 动态设置可输入字符的长度
            int mLens = typedArray.getInt(R.styleable.djLinerEdit_djmaxlens, 100);
            // Defaults to 100 characters when djmaxlens is absent.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLens)});

            // hint提示
            String hint = typedArray.getString(R.styleable.djLinerEdit_djhint);
            etContent.setHint(TextUtils.isEmpty(hint) ? "" : hint);

            // 输入框文本变化监听
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    etContent.setHintTextColor(getResources().getColor(R.color.dj_guid_normal));
                    djErrorTips.setVisibility(GONE);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            typedArray.recycle();
        }
    }


    // 设置错误提示
    public void setError() {
        // The text is cleared before the tip is made visible, because clearing fires the watcher
        // that hides the tip.
        etContent.setText("");
        etContent.setHintTextColor(getResources().getColor(R.color.transparent));
        djErrorTips.setVisibility(VISIBLE);
    }

    // 获取输入框内容
    public String getText() {
        // The text is trimmed, so whitespace alone reads as empty.
        return etContent.getText().toString().trim();
    }

    // 设置内容
    public void setText(String text) {
        etContent.setText(text);
    }


    // 添加接口点击事件方法
    public void setOnEvent(IOnEvent listener) {
        this.onEvent = listener;
    }

    // 倒计时
    public void startCountDownTime() {
        // The countdown state is kept by the button itself; resetButton restores it.
        btSend.startCountTime();
    }

    /**
     * reset 发送验证码按钮
     */
    public void resetButton() {
        btSend.resetView();
    }




    /**
     * Callback for the send button; the view passed in is the button that was clicked.
     */
    public interface IOnEvent {
        void onButtonCleck(View view);
    }

}
