package com.drabefen.dangjian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DjViewPager extends ViewPager {

	/**
	 * While false, the pager never intercepts touches, so swipe paging is off and children get
	 * every event.
	 */
	private Boolean isScroll = false;
 
	public DjViewPager(Context context) {
		super(context);
	}

	public DjViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isScroll) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	/**
	 * Touches that no child consumes reach here; while false they are not taken, so they cannot
	 * page either.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isScroll) {
			return super.onTouchEvent(event);
		}
		return false;
	}
}
