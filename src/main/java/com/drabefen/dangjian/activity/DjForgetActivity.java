/*
 * Forgot-password wizard: a DjViewPager holds three fragments, and a DjGuildView shows and selects
 * the step. djForgetInfo and loginTools are public fields created once in initValues and kept for
 * the whole wizard. djForgetInfo.isHaveCardNum decides whether step two's card-number field is
 * enabled. enterNextPage moves one step forward and, past the last page, opens DjFinishActivity in
 * reset mode.
 */
package com.drabefen.dangjian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.adapter.DjFragmentPagerAdapter;
import com.drabefen.dangjian.bean.DjForgetInfo;
import com.drabefen.dangjian.fragment.DjForgetFragment1;
import com.drabefen.dangjian.fragment.DjForgetFragment2;
import com.drabefen.dangjian.fragment.DjForgetFragment3;
import com.drabefen.dangjian.utils.LoginTools;
import com.drabefen.dangjian.view.DjGuildView;
import com.drabefen.dangjian.view.DjViewPager;

import java.util.ArrayList;

public class DjForgetActivity extends BaseActivity {

    private DjViewPager vpContainer;
    private DjGuildView rgGuide;
    private TextView tvToolbar;
    private DjForgetFragment1 fragment1;
    private DjForgetFragment2 fragment2;
    private DjForgetFragment3 fragment3;
    private ImageButton myIbToolbarBack;
    public DjForgetInfo djForgetInfo;
    public LoginTools loginTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_forget);
        initViews();
        initValues();
        initListeners();
    }


    @Override
    protected void initViews() {
        rgGuide = (DjGuildView) findViewById(R.id.rg_guide);
        vpContainer = (DjViewPager) findViewById(R.id.vp_container);
        tvToolbar = (TextView) findViewById(R.id.my_tv_toolbar);
        myIbToolbarBack = (ImageButton) findViewById(R.id.my_ib_toolbar_back);

        tvToolbar.setText(R.string.dj_forget_passwd);
    }

    @Override
    protected void initValues() {
        djForgetInfo = new DjForgetInfo();
        loginTools =  new LoginTools(this);

        fragment1 = new DjForgetFragment1();
        fragment2 = new DjForgetFragment2();
        fragment3 = new DjForgetFragment3();

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        DjFragmentPagerAdapter adapter = new DjFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vpContainer.setAdapter(adapter);
        vpContainer.setCurrentItem(0);
        // A limit of 5 is above the three pages, so all three fragments stay alive and keep what
        // was entered in earlier steps.
        vpContainer.setOffscreenPageLimit(5);
        vpContainer.setWillNotCacheDrawing(true);
    }

    @Override
    protected void initListeners() {
        myIbToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rgGuide.setOnItemClick(new DjGuildView.IOnEvent() {
            @Override
            public void onItemClick(int position) {
                // Tapping the indicator just after the current page hands control to the current
                // page's fragment onNext instead of switching pages. For example, on page 1 a tap
                // on 2 calls fragment2.onNext. Any other tap, backwards or further ahead, jumps
                // straight to that page.
                if(position == vpContainer.getCurrentItem() + 1){
                    switch (position){
                        case 0:
                            vpContainer.setCurrentItem(position);
                            break;
                        case 1:
                            // Step two's card-number field is disabled before that page is reached
                            // when no card number is held.
                            if(!djForgetInfo.isHaveCardNum()){
                                fragment2.setDltCardNumEnable(false);
                            }
                            fragment1.onNext();
                            break;
                        case 2:
                            fragment2.onNext();
                            break;
                        case 3:
                            fragment3.onNext();
                            break;
                    }
                }else{
                    rgGuide.setGuidChecked(position);
                    vpContainer.setCurrentItem(position);
                }
            }
        });
    }

    /**
     * Moves the indicator first, then either shows the next page or, after the last one, ends the
     * wizard.
     */
    public void enterNextPage() {
        int position = vpContainer.getCurrentItem() + 1;
        rgGuide.setGuidChecked(position);
        if(position==1&&!djForgetInfo.isHaveCardNum()){
            fragment2.setDltCardNumEnable(false);
        }
        // getChildCount counts the pager's attached page views, all three here because of the
        // offscreen limit. On page 2, position 3 is not below 3, so DjFinishActivity opens with
        // dj_isRegist false and this screen closes.
        if (position < vpContainer.getChildCount()) {
            vpContainer.setCurrentItem(position);
        } else {
            Intent intent = new Intent(this, DjFinishActivity.class);
            intent.putExtra("dj_isRegist", false);
            startActivity(intent);
            finish();
        }
    }
}
