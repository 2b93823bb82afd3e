/*
 * Draws a step indicator of three or four numbered steps joined by connector lines, highlighting
 * the current step and every step before it. The step count comes from an XML attribute read
 * before inflation, because it picks the layout and decides whether the fourth-step views are
 * bound. Tapping a step's number or label reports its zero-based index through IOnEvent, and only
 * the first step also repaints itself. setGuidChecked paints progress and enables the step it
 * reaches without disabling others, so enabled steps accumulate until resetView disables steps two
 * onward and returns to step one.
 */
package com.drabefen.dangjian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.dangjian.R;

public class DjGuildView extends RelativeLayout  implements View.OnClickListener{

    /**
     * Number circles and labels for each step; line1 joins steps 1 and 2, line2 steps 2 and 3,
     * line3 steps 3 and 4. tvNum4, tvContent4 and line3 stay null in the three-step layout.
     */
    private TextView tvNum1, tvNum2, tvNum3,tvNum4, tvContent1, tvContent2, tvContent3, tvContent4;
    private View line1, line2,line3;

    /**
     * Position painted once the views are inflated; initView passes it to setGuidChecked.
     */
    private int checkId = 0;

    /**
     * Defaults to 3; only the value 4 selects the four-step layout, and any other value gets the
     * three-step one.
     */
    private int stepNum = 3;

    /**
     * Listener set through setOnItemClick and called by onClick for every step tap.
     */
    private IOnEvent ionevent;

    /**
     * Built from code there are no attributes, so stepNum stays 3 and the three-step layout is
     * used.
     */
    public DjGuildView(Context context) {
        super(context);
        initView(context,null);
    }

    public DjGuildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initView, since initView chooses the layout from stepNum.
        initAttribute(attrs);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View inflate;
        // Only the four-step branch binds the fourth-step views, which is why later code guards
        // them with stepNum == 4.
        if(stepNum == 4){
            inflate = inflate(context, R.layout.dj_guid_view_4, this);
            tvNum4 = (TextView) inflate.findViewById(R.id.tv_num4);
            tvContent4 = (TextView) inflate.findViewById(R.id.tv_content4);
            line3 = inflate.findViewById(R.id.line_3);
            tvNum4.setOnClickListener(this);
            tvContent4.setOnClickListener(this);
        }else {
            inflate = inflate(context, R.layout.dj_guid_view, this);
        }

        tvNum1 = (TextView) inflate.findViewById(R.id.tv_num1);
        tvNum2 = (TextView) inflate.findViewById(R.id.tv_num2);
        tvNum3 = (TextView) inflate.findViewById(R.id.tv_num3);

        tvContent1 = (TextView) inflate.findViewById(R.id.tv_content1);
        tvContent2 = (TextView) inflate.findViewById(R.id.tv_content2);
        tvContent3 = (TextView) inflate.findViewById(R.id.tv_content3);

        line1 = inflate.findViewById(R.id.line_1);
        line2 = inflate.findViewById(R.id.line_2);
        
        tvNum1.setOnClickListener(this);
        tvNum2.setOnClickListener(this);
        tvNum3.setOnClickListener(this);

        tvContent1.setOnClickListener(this);
        tvContent2.setOnClickListener(this);
        tvContent3.setOnClickListener(this);

        // Runs after all views are bound because setGuidChecked writes to every one of them.
        setGuidChecked(checkId);
    }

    private void initAttribute(AttributeSet attrs) {
        if(attrs != null) {
            // Reads djstepnum from the djLinerEdit styleable, falling back to 3; recycle releases
            // the TypedArray after the single read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.djLinerEdit);
            stepNum = typedArray.getInteger(R.styleable.djLinerEdit_djstepnum, 3);
            typedArray.recycle();
        }
    }

    /**
     * Position is zero-based. Steps up to and including it get the selected circle and checked
     * colours; later steps get the transparent circle and normal colour. A line takes color5 once
     * both its ends are reached. For position 1, steps 1 and 2 are highlighted, line1 is color5
     * and line2 stays normal. Position 3 needs stepNum 4, since that case writes the fourth-step
     * views without the guard the other cases use.
     */
    public void setGuidChecked(int position){
        Log.d("infelt", "setGuidChecked " + position);
        switch (position){
            case 0:
                //当前位置1
                tvNum1.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum2.setBackgroundResource(R.drawable.dj_circle_selecter_transport);
                tvNum3.setBackgroundResource(R.drawable.dj_circle_selecter_transport);
                tvNum1.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvNum2.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                tvNum3.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                tvContent1.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                tvContent2.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                tvContent3.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                line1.setBackgroundColor(getResources().getColor(R.color.dj_guid_normal));
                line2.setBackgroundColor(getResources().getColor(R.color.dj_guid_normal));

                // Only the current step is enabled here; steps enabled by earlier calls keep their
                // state.
                tvNum1.setEnabled(true);
                tvContent1.setEnabled(true);

                // In the four-step layout the fourth step and line3 are painted as not yet
                // reached.
                if(stepNum == 4){
                    tvNum4.setBackgroundResource(R.drawable.dj_circle_selecter_transport);
                    tvNum4.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                    tvContent4.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                    line3.setBackgroundColor(getResources().getColor(R.color.dj_guid_normal));
                }
                break;
            case 1:
                //当前位置2
                tvNum1.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum2.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum3.setBackgroundResource(R.drawable.dj_circle_selecter_transport);
                tvNum1.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvNum2.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvNum3.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                tvContent1.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                tvContent2.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                tvContent3.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                // Steps 1 and 2 are both reached, so the line between them is coloured.
                line1.setBackgroundColor(getResources().getColor(R.color.color5));
                line2.setBackgroundColor(getResources().getColor(R.color.dj_guid_normal));

                tvNum2.setEnabled(true);
                tvContent2.setEnabled(true);

                if(stepNum == 4){
                    tvNum4.setBackgroundResource(R.drawable.dj_circle_selecter_transport);
                    tvNum4.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                    tvContent4.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                    line3.setBackgroundColor(getResources().getColor(R.color.dj_guid_normal));
                }
                break;
            case 2:
                //当前位置 3
                tvNum1.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum2.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum3.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum1.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvNum2.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvNum3.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvContent1.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                tvContent2.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                tvContent3.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                line1.setBackgroundColor(getResources().getColor(R.color.color5));
                line2.setBackgroundColor(getResources().getColor(R.color.color5));

                // Steps 1 and 2 may still be disabled if this position was reached without passing
                // through them.
                tvNum3.setEnabled(true);
                tvContent3.setEnabled(true);

                if(stepNum == 4){
                    tvNum4.setBackgroundResource(R.drawable.dj_circle_selecter_transport);
                    tvNum4.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                    tvContent4.setTextColor(getResources().getColor(R.color.dj_guid_normal));
                    line3.setBackgroundColor(getResources().getColor(R.color.dj_guid_normal));
                }
                break;
            // Every step and every line is marked reached.
            case 3:
                //当前位置 4
                tvNum1.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum2.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum3.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum4.setBackgroundResource(R.drawable.dj_circle_selecter);
                tvNum1.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvNum2.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvNum3.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvNum4.setTextColor(getResources().getColor(R.color.dj_guid_num_checked));
                tvContent1.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                tvContent2.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                tvContent3.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                tvContent4.setTextColor(getResources().getColor(R.color.dj_guid_name_checked));
                line1.setBackgroundColor(getResources().getColor(R.color.color5));
                line2.setBackgroundColor(getResources().getColor(R.color.color5));
                line3.setBackgroundColor(getResources().getColor(R.color.color5));

                tvNum4.setEnabled(true);
                tvContent4.setEnabled(true);
                break;
            // Any other position leaves the view unchanged.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A number and its label share one index. Only index 0 is repainted here; for 1 to 3 the
        // listener decides whether to call setGuidChecked. A listener must be set before the first
        // tap.
        int id = v.getId();
        if (id == R.id.tv_num1 || id == R.id.tv_content1) {
            setGuidChecked(0);
            ionevent.onItemClick(0);
        } else if (id == R.id.tv_num2 || id == R.id.tv_content2) {
            ionevent.onItemClick(1);
        } else if (id == R.id.tv_num3 || id == R.id.tv_content3) {
            ionevent.onItemClick(2);
        } else if (id == R.id.tv_num4 || id == R.id.tv_content4) {
            ionevent.onItemClick(3);
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setOnItemClick(IOnEvent onItemIOnEvent){
        this.ionevent = onItemIOnEvent;
    }

    /**
     * onItemClick gets the tapped step's zero-based index, from 0 to 3.
     */
    public interface IOnEvent{
        void onItemClick(int position);
    }

    /**
     * Step 1 is not disabled here; setGuidChecked(0) then enables it and paints the first step as
     * current, leaving only step 1 tappable.
     */
    public void resetView(){
        tvNum2.setEnabled(false);
        tvContent2.setEnabled(false);
        tvNum3.setEnabled(false);
        tvContent3.setEnabled(false);
        if(stepNum == 4){
            tvNum4.setEnabled(false);
            tvContent4.setEnabled(false);
        }
        setGuidChecked(0);
    }
}
