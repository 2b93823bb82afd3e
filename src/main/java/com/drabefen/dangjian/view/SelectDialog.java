/*
 * A bottom-anchored dialog that hosts an AddressSelector for stepping down a tree of NodeInfo.
 * onCreate builds the content and wires the tab listener: tab 0 shows the top nodes from
 * DjMeetingModule, and any later tab shows the children of the node held in its tag. show() then
 * resizes the window to full display width and 80% of the height. setData and setiSelect reach
 * addressSelector, which exists only after onCreate has run, so they belong after show().
 */
package com.drabefen.dangjian.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.NodeInfo;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.view.selectorwidget.AddressSelector;
import com.drabefen.dangjian.view.selectorwidget.ISelect;

import java.util.ArrayList;

public class SelectDialog extends Dialog {
    private AddressSelector addressSelector;
    private Activity context;

    public SelectDialog(@NonNull Activity context) {
        super(context,R.style.djSelectDialog);
        this.context = context;
    }

    /**
     * show() sizes the window from the dialog's own window manager, so any constructor will do.
     */
    public SelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // super.show() comes first because it creates the dialog, running onCreate, and attaches
        // the window; the size is applied afterwards. E.g. a 1080×2000 display gives a 1080×1600
        // window.
        super.show();
        WindowManager.LayoutParams params=getWindow().getAttributes();
        Display display=getWindow().getWindowManager().getDefaultDisplay();
        Rect size = new Rect();
        display.getRectSize(size);
        params.height=(int)(size.height()*0.8);
        params.width=size.width();
        params.gravity=Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view= LayoutInflater.from(getContext()).inflate(R.layout.dj_select_dialog,null);
        addressSelector=view.findViewById(R.id.as_main);
        addressSelector.setDialog(this);
        addressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                if (tab.getIndex()==0){
                    selector.setData(DjMeetingModule.getDjMeetingModule().getTopNode());
                }else {
                    selector.setData(((NodeInfo)tab.getTag()).getChilds());

                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {
                Log.d("infelt", "onTabReselected");
            }
        });
        setContentView(view);
    }

    /**
     * list must not be null: its size is read for the log before it is handed to the selector.
     */
    public void setData(ArrayList<NodeInfo> list){
        Log.d("infelt", "setData "+list.size());
        addressSelector.setData(list);
    }

    public void setiSelect(ISelect iSelect){
        addressSelector.setIselect(iSelect);
    }

}
