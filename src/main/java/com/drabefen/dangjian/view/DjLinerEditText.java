/*
 * A labelled form row. It inflates a layout holding a title, an edit box, a show-password check
 * box and an error tip, then sets them up from the djLinerEdit XML attributes. Depending on those
 * attributes the box takes plain text, takes a password with a reveal toggle, or becomes a
 * read-only organisation picker. The picker opens a SelectDialog and gets the chosen item back
 * through the ISelect callbacks. setError shows the tip, and any text change, or a focus or click
 * on an empty box, hides it again; on its first measure pass the content area is resized from the
 * screen width.
 */
package com.drabefen.dangjian.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.NodeInfo;
import com.drabefen.dangjian.view.selectorwidget.ISelect;

import java.util.ArrayList;

/**
 * Implements OnCheckedChangeListener for the reveal check box, and ISelect so that SelectDialog
 * can hand the chosen organisation back to this row.
 */
public class DjLinerEditText extends FrameLayout implements CompoundButton.OnCheckedChangeListener, ISelect {

    private EditText etContent;
    private TextView tvName;
    private LinearLayout contentLayout;
    private CheckBox cbShowPasswd;
    private LinearLayout djErrorTips;
    private TextView tvErrorMsg;
    // 选中的组织ID
    private int selectId = -1;
    // 选择弹窗选中的NoteInfo
    private NodeInfo selectNodeInfo;
    // 判断是否需要真实的获取到当前view的宽高
    private boolean isFirstMeasure = false;
    // context
    private Context context;
    // 组织结构列表
    private ArrayList data;
    // 打开弹窗回调
    private IDjSelect idjselect;
    // view是否必须要有值
    private boolean isNoNull;
    // hint数据
    private String hint;

    /**
     * Rows built in code pass null attrs, so initAttribute does nothing for them: they get no
     * title, no length filter, no click or focus listeners and no text watcher.
     */
    public DjLinerEditText(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public DjLinerEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Inflating with this as the root makes the layout's views children of this FrameLayout. The
     * check box listener is attached before initAttribute decides whether the box is shown.
     */
    private void initView(final Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.dj_liner_edittext, this);
        etContent = view.findViewById(R.id.et_content);
        tvName = view.findViewById(R.id.tv_name);
        contentLayout = view.findViewById(R.id.content_layout);
        cbShowPasswd = view.findViewById(R.id.cb_show_passwd);
        djErrorTips = view.findViewById(R.id.dj_error_tips);
        tvErrorMsg = view.findViewById(R.id.tv_error_msg);
        cbShowPasswd.setOnCheckedChangeListener(this);
        initAttribute(attrs);
    }

    /**
     * 获取到焦点后 去除错处消息提示
     */
    private void resetErrorTips(){
        // The tip is cleared only when the box is empty; a box that still holds text keeps a
        // visible tip until the next edit fires the text watcher.
        if (djErrorTips.getVisibility() == VISIBLE) {
            if (etContent.getText().toString().equals("")) {
                djErrorTips.setVisibility(GONE);
                // setText fires onTextChanged even for empty text, and the watcher there puts back
                // the hint colour that setError made transparent.
                etContent.setText("");
            }
        }
    }

    /**
     * 初始化属性方法
     *
     * @param attrs
     */
    private void initAttribute(AttributeSet attrs) {
        // Every setting below depends on the attribute set; without it the row keeps the layout's
        // own defaults.
        if (attrs != null) {
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.djLinerEdit);

            // 是否为必填项
            isNoNull = typedArray.getBoolean(R.styleable.djLinerEdit_djnonull, false);

            // title标题
            String title = typedArray.getString(R.styleable.djLinerEdit_djtitle);
            if (isNoNull){
                title = "*" + (TextUtils.isEmpty(title) ? "" : title);
            }else{
                title = TextUtils.isEmpty(title) ? "" : title;
            }
            SpannableString stringTxt = new SpannableString(title);
            int color = Color.parseColor("#ff0000");
            // For a required row the red span covers index 0 to 1, which is only the asterisk, so
            // "Name" shows as "*Name" with a red star. For an optional row the range is 0 to 0 and
            // nothing is coloured.
            stringTxt.setSpan(new ForegroundColorSpan(color), 0, isNoNull ? 1: 0, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(stringTxt);
            hint = typedArray.getString(R.styleable.djLinerEdit_djhint);
            etContent.setHint(TextUtils.isEmpty(hint) ? "" : hint);

            // 是否隐藏、显示输入内容
            boolean isEditTextInput = typedArray.getBoolean(R.styleable.djLinerEdit_djpasswd,false);
            boolean isChinese = typedArray.getBoolean(R.styleable.djLinerEdit_djChinese,false);
            // djChinese takes priority over djpasswd: the box becomes plain text and the reveal
            // toggle is hidden.
            if (isChinese){
                cbShowPasswd.setVisibility(View.GONE);
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
            }else{
                if (isEditTextInput){
                    cbShowPasswd.setVisibility(View.VISIBLE);
                    etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // setInputType replaces the key listener, so the allowed characters are set after
                    // it; the digits listener reports a number class, so the text type is set back raw.
                    etContent.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.legal_text_password)));
                    etContent.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etContent.setTypeface(Typeface.DEFAULT);
                    // Moves the cursor to the end of any text the box already holds.
                    CharSequence text = etContent.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }else{
                    cbShowPasswd.setVisibility(View.GONE);
                    // Rows that are not passwords use the visible-password variation, so the
                    // characters appear as they are typed.
                    etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }

            // 动态设置可输入字符的长度
            int mLens = typedArray.getInt(R.styleable.djLinerEdit_djmaxlens, 100);
            // Defaults to 100 characters when djmaxlens is absent; setFilters replaces any filters
            // set in the layout.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLens)});
            boolean isOranization = typedArray.getBoolean(R.styleable.djLinerEdit_djoranization, false);
            // In organisation mode the box cannot take touch focus and has no key listener, so its
            // text changes only through onItemSelect or setContent.
            if (isOranization) {
                etContent.setFocusableInTouchMode(false);
                etContent.setKeyListener(null);
                setClickable(true);
                setFocusable(true);
                // idjselect is notified before the data field is read, so its onViewClick can
                // still call setData for this dialog. Each click builds a new SelectDialog and
                // registers this row as its ISelect after showing it.
                etContent.setOnClickListener(v -> {
                    if (idjselect != null) {
                        idjselect.onViewClick(DjLinerEditText.this);
                    }
                    SelectDialog sd = new SelectDialog((Activity) getContext());
                    sd.create();
                    if (data != null) {
                        sd.setData(data);
                    }
                    sd.show();
                    sd.setiSelect(DjLinerEditText.this);
                });

                // The row itself is made clickable above and runs the same handler, so taps
                // outside the edit box also open the picker.
                setOnClickListener(v -> {
                    if (idjselect != null) {
                        idjselect.onViewClick(DjLinerEditText.this);
                    }
                    SelectDialog sd = new SelectDialog((Activity) getContext());
                    sd.create();
                    if (data != null) {
                        sd.setData(data);
                    }
                    sd.show();
                    sd.setiSelect(DjLinerEditText.this);
                });
                // If the read-only box gains focus anyway, the soft keyboard is hidden so it does
                // not appear over a field the user cannot type in.
                etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            hideSoftInput();
                        }
                    }
                });
            }else{
                // Editable rows clear an error on an empty box when the box gains focus or is
                // clicked.
                etContent.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        resetErrorTips();
                    }
                });
                etContent.setOnClickListener(v -> {
                    resetErrorTips();
                });
            }


            // Any change to the text, whether typed, set by setContent or set by a picker
            // selection, restores the normal hint colour and hides the tip.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width adjustment runs only once per instance, on the first measure pass.
        if (isFirstMeasure) {
            return;
        }
        isFirstMeasure = true;

        // 以下代码需要真实的获取view的宽高才能获取到数据 减少错误操作
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int density = dm.densityDpi / 160;

        // The width is taken from the whole screen, not from the measure spec the parent passed
        // in.
        int width = dm.widthPixels;

        int htWidth = 0;
        // Both specs are UNSPECIFIED, so the title is measured at its natural width with no limit
        // from the parent.
        int widthMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                .UNSPECIFIED);
        int heightMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                .UNSPECIFIED);

        tvName.measure(widthMeasureSpec1, heightMeasureSpec1);
        int measuredWidth = tvName.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = tvName.getLayoutParams();
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            htWidth += ((MarginLayoutParams) layoutParams).getMarginStart();
        }
        if (params instanceof MarginLayoutParams) {
            htWidth += ((MarginLayoutParams) params).getMarginEnd();
        }

        // The content width is the screen width minus the title width, the title's start margin,
        // the content's end margin and 20 pixels. For example, 1080 - 200 - (30 + 30) - 20 = 800;
        // setLayoutParams asks for a new layout, so the new width applies on the next pass.
        params.width = width - measuredWidth - htWidth - 20;
        contentLayout.setLayoutParams(params);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the reveal check box in this row is handled; a callback from any other button does
        // nothing.
        int id = buttonView.getId();
        if (id == R.id.cb_show_passwd) {
            // setInputType replaces the key listener, so the row's listener (the allowed password
            // characters) is put back with the new type.
            KeyListener keyListener = etContent.getKeyListener();
            // Checked shows the characters as they are typed; unchecked masks them again.
            if (isChecked) {
                etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                        .TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Password input types switch the typeface to monospace; it is set back to the default.
            etContent.setTypeface(Typeface.DEFAULT);
            // The type is read back before the key listener is restored, because that listener
            // changes the input type; setRawInputType then puts the text type back without
            // replacing the listener.
            int inputType = etContent.getInputType();
            etContent.setKeyListener(keyListener);
            etContent.setRawInputType(inputType);
            etContent.requestFocus();
            // Keeps the cursor at the end of the text after the type change.
            etContent.setSelection(etContent.getText().toString().length());
        }
    }

    @Override
    public void onItemSelect(NodeInfo data) {
        // The stored NodeInfo takes priority in getSelectId. Setting the organisation name fires
        // the text watcher, which hides any error tip.
        this.selectNodeInfo = data;
        etContent.setText(data.getDjOrgInfo().getOrgName());
    }

    @Override
    public void onItemSelect(String data) {
        etContent.setText(data);
    }

    @Override
    public void onItemSelectId(int id) {
        // Stores only the raw id. getSelectId returns it only while no NodeInfo has been picked.
        this.selectId = id;
    }

    /**
     * 设置组织结构数据回调
     */
    public void setData(ArrayList data) {
        this.data = data;
    }

    /**
     * 打开弹窗回调接口
     *
     * @param idjselect
     */
    public void setIdjselect(IDjSelect idjselect) {
        this.idjselect = idjselect;
    }

    /**
     * 获取输入框内容
     *
     * @return
     */
    public String getText() {
        // The text is trimmed, so a box holding only spaces reads as empty to form checks.
        return etContent.getText().toString().trim();
    }

    /**
     * 获取选中的组织ID 方法
     *
     * @return
     */
    public int getSelectId() {
        // Once a NodeInfo has been picked, its organisation id is returned and any value from
        // setSelectId or onItemSelectId is ignored; the result is -1 when neither has been set.
        if (selectNodeInfo != null) {
            return selectNodeInfo.getDjOrgInfo().getId();
        }
        return selectId;
    }

    /**
     * 设置 组织机构id
     *
     * @param id
     */
    public void setSelectId(int id) {
        // This id is returned only while no NodeInfo has been selected.
        this.selectId = id;
    }

    /**
     * 错误提示
     */
    public void setError() {
        // The text is cleared before the tip is shown. Clearing fires the watcher, which hides the
        // tip; reversing the order would leave the tip hidden.
        etContent.setText("");
        etContent.setHintTextColor(getResources().getColor(R.color.transparent));
        djErrorTips.setVisibility(VISIBLE);
    }

    /**
     * 错误提示
     *
     * @param errorTip
     */
    public void setError(int errorTip) {
        // errorTip is a string resource id. The box text is kept, so the tip stays up until the
        // next text change.
        tvErrorMsg.setText(errorTip);
        etContent.setHintTextColor(getResources().getColor(R.color.transparent));
        djErrorTips.setVisibility(VISIBLE);
    }

    /**
     * 获取焦点
     */
    public void requestEditFocus() {
        etContent.requestFocus();
    }

    /**
     * 设置是否可编辑
     *
     */
    public void setEditable(boolean flag) {
        // Disabling the row also clears the hint, so a read-only empty row shows nothing.
        etContent.setEnabled(flag);
        etContent.setFocusable(flag);
        etContent.setFocusableInTouchMode(flag);
        etContent.setHint(flag ? hint : "");
        // Only required rows have their title changed. getText().toString() drops the old span, so
        // the red span is rebuilt each time: a disabled "*Name" becomes "Name", and enabling it
        // again gives "*Name" with a red star.
        if (isNoNull){
            String name = tvName.getText().toString();
            if (flag){
                SpannableString stringTxt;
                if (name.startsWith("*")){
                    stringTxt = new SpannableString(TextUtils.isEmpty(name) ? "" : name);
                }else{
                    stringTxt = new SpannableString("*" + (TextUtils.isEmpty(name) ? "" : name));
                }
                int color = Color.parseColor("#ff0000");
                stringTxt.setSpan(new ForegroundColorSpan(color), 0, 1, Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
                tvName.setText(stringTxt);
            }else{
                if (name.startsWith("*")){
                    tvName.setText(name.substring(1));
                }else{
                    tvName.setText(name);
                }
            }
        }
    }

    /**
     * 设置发送新内容
     *
     * @param content
     */
    public void setContent(String content) {
        // Setting the content fires the text watcher, which hides any error tip.
        etContent.setText(content);
    }

    /**
     * 隐藏键盘方法
     */
    private void hideSoftInput() {
        // The keyboard is hidden through the edit box's window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }


}
