/*
 * A labelled date row. Tapping anywhere on it opens a CustomDatePicker that shows year, month and
 * day only, and the chosen date is written into a text view while the error tip is hidden. The
 * picker range starts at a fixed early date and ends at the time the view was built, unless
 * djfuturetime moves the end to a fixed later time. setEditable controls whether taps open the
 * picker, whether the hint shows and, for required rows, the red asterisk.
 */
package com.drabefen.dangjian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.view.datawidget.CustomDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DjLinerTimerPick extends FrameLayout implements View.OnClickListener {

    private TextView dataPicker;
    private TextView tvName;
    private LinearLayout errorTips;
    private ImageView tvSelect;
    private CustomDatePicker customDatePicker;
    private boolean editable = true;
    private boolean isNoNull;
    private String hint;

    /**
     * 构造方法
     */
    public DjLinerTimerPick(Context context) {
        super(context);
        initView(context, null);
    }

    public DjLinerTimerPick(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    /**
     * 初始化View方法
     * @param context
     * @param attrs
     */
    private void initView(final Context context, AttributeSet attrs) {
        // The whole row is made clickable and focusable, with this class as the click handler, so
        // a tap on the title or the icon also opens the picker.
        setClickable(true);
        setFocusable(true);

        View view = inflate(context, R.layout.dj_liner_timer_pick, this);
        tvName = view.findViewById(R.id.tv_name);
        dataPicker = view.findViewById(R.id.tv_data_picker);
        errorTips = view.findViewById(R.id.dj_error_tips);
        tvSelect = view.findViewById(R.id.tv_select);
        setOnClickListener(this);

        // 当前时间字符串 初始化
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // now is computed once, at construction, and becomes the end of the picker range, so the
        // latest selectable time is the moment the view was created.
        customDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                errorTips.setVisibility(GONE);
                // The picker returns "yyyy-MM-dd HH:mm"; only the part before the space, the date,
                // is shown.
                dataPicker.setText(time.split(" ")[0].trim());
            }
        }, "1900-01-01 00:00", now);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
        initAttribute(attrs);
    }


    private void initAttribute(AttributeSet attrs) {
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
            // Only the asterisk is red on required rows; for optional rows the range 0 to 0
            // colours nothing.
            stringTxt.setSpan(new ForegroundColorSpan(color), 0, isNoNull ? 1: 0, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(stringTxt);
            hint = typedArray.getString(R.styleable.djLinerEdit_djhint);
            dataPicker.setHint(TextUtils.isEmpty(hint) ? "" : hint);

            // When djfuturetime is set, the end of the range is moved past the current time.
            boolean futureTime = typedArray.getBoolean(R.styleable.djLinerEdit_djfuturetime,
                    false);
            if (futureTime){
                try {
                    // resetEndTime can throw ParseException; it is caught and printed, and the end
                    // stays at the construction time.
                    customDatePicker.resetEndTime("2099-01-01 00:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            typedArray.recycle();
        }
    }

    /**
     * 边框红色错误提示文字显示方法
     */
    public void setError(){
        // A single space hides the hint, which shows only for empty text, while getText trims the
        // space to "" so checks still see the row as empty.
        dataPicker.setText(" ");
        errorTips.setVisibility(View.VISIBLE);
    }

    public String getText() {
        return dataPicker.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // A row that is not editable ignores taps.
        if (!editable) {
            return ;
        }
        // 日期格式为yyyy-MM-dd HH:mm
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        customDatePicker.show(now);
    }

    public void setEditable(boolean flag) {
        editable = flag;
        // Clears the hint while the row is read-only and restores the attribute hint when it
        // becomes editable again.
        dataPicker.setHint(flag ? hint : "");
        if (isNoNull){
            // Only required rows change their title. The span is lost in toString, so it is
            // rebuilt: a disabled "*Date" becomes "Date", and enabling it again gives "*Date" with
            // a red star.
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

    public void setContent(String content) {
        // Unlike a picker selection, this does not hide the error tip.
        dataPicker.setText(content);
    }

    public void setSelectVisible(int visible) {
        // Takes a View visibility constant such as VISIBLE or GONE for the selector icon.
        tvSelect.setVisibility(visible);
    }

}
