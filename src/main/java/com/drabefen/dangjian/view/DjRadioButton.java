/*
 * A labelled two-option choice that inflates dj_radio_button into itself, applies a title, option
 * texts and a default selection from XML attributes, and reports the selection as 0, 1 or -1. An
 * error hint is shown by setError and hidden again by the group's check-change listener as soon as
 * an option is checked. Callers can therefore validate, call setError, and rely on the next user
 * choice to clear the hint.
 */
package com.drabefen.dangjian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;

public class DjRadioButton extends LinearLayout {

    private TextView tvName;
    private RadioButton rbLeft;
    private RadioButton rbRight;
    private RadioGroup rgMain;
    /**
     * Error hint row; its visibility is the only state that setError and the check listener
     * change.
     */
    private LinearLayout djErrorTips;


    public DjRadioButton(Context context) {
        super(context);
        initView(context,null);
    }

    public DjRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }


    /**
     * Inflation must come first because every lookup and the listener need the inflated children;
     * attributes are applied last, so the initial setChecked already passes through the listener
     * and hides the hint.
     */
    private void initView(Context context, AttributeSet attrs) {
        View view=inflate(context, R.layout.dj_radio_button,this);
        tvName=view.findViewById(R.id.tv_name);
        rbLeft=view.findViewById(R.id.rb_left);
        rbRight=view.findViewById(R.id.rb_right);
        rgMain=view.findViewById(R.id.rg_main);
        djErrorTips=view.findViewById(R.id.dj_error_tips);
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                djErrorTips.setVisibility(GONE);
            }
        });
        initAttribute(attrs);
    }


    private void initAttribute(AttributeSet attrs) {
        // Without attributes (the code-only constructor) no title or option text is set and no
        // button is checked here.
        if (attrs!=null){
            TypedArray typedArray=getContext().obtainStyledAttributes(attrs,R.styleable.djLinerEdit);

            boolean nonull=typedArray.getBoolean(R.styleable.djLinerEdit_djnonull,false);
            String title=typedArray.getString(R.styleable.djLinerEdit_djtitle);
            // A required field gets a leading asterisk; e.g. title "Name" becomes "*Name", and a
            // missing or empty title becomes just "*".
            if (nonull){
                title="*"+(TextUtils.isEmpty(title)?"":title);
            }else {
                title=TextUtils.isEmpty(title)?"":title;
            }
            SpannableString spannableString=new SpannableString(title);
            String color="#ff0000";
            int colorInt = Color.parseColor(color);
            // The red span covers characters 0 to 1, the asterisk, only when nonull; otherwise its
            // end is 0 and it colours no text.
            spannableString.setSpan(new ForegroundColorSpan(colorInt),0,nonull?1:0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(spannableString);

            final CharSequence[] radioncontent=typedArray.getTextArray(R.styleable.djLinerEdit_djradioncontent);
            // Option texts are applied only when exactly two are given; any other count leaves the
            // layout's own texts.
            if (radioncontent!=null && radioncontent.length==2){
                rbLeft.setText(radioncontent[0]);
                rbRight.setText(radioncontent[1]);
            }
            // The left option is checked when the attribute is absent.
            final boolean radioleftcheck=typedArray.getBoolean(R.styleable.djLinerEdit_djradioleftcheck,true);
            if (radioleftcheck){
                rbLeft.setChecked(true);
            }else {
                rbRight.setChecked(true);
            }
            typedArray.recycle();
        }
    }

    /**
     * Maps the checked id to an index: left gives 0, right gives 1, and -1 covers no selection
     * (RadioGroup reports -1) or any other id.
     */
    public int getCheckItem(){
        int checkId=rgMain.getCheckedRadioButtonId();
        if (checkId ==R.id.rb_left){
            return 0;
        }else if (checkId ==R.id.rb_right){
            return 1;
        }else {
            return -1;
        }
    }

    /**
     * true checks the left option and false the right; the check fires the listener, which hides
     * the error hint.
     */
    public void setCheckItem(boolean flag){
        rgMain.check(flag?R.id.rb_left:R.id.rb_right);
    }

    public void setError(){
        djErrorTips.setVisibility(VISIBLE);
    }

}
