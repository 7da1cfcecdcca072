/*
 * A ViewPager meant to sit inside MainActivity's pager and the discover fragment's scroll view. On
 * down, move, up and cancel events it tells both static parents not to intercept, so swipes stay
 * with this pager; the interception decision itself is left to ViewPager.
 */
package com.js.yingyukouyujinghua;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fragment.DiscoverFragment;

/**
 * 自定义ViewPager
 */

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The context check keeps the static MainActivity.vp and DiscoverFragment.sv from
			// being used when this pager is shown by another activity; each of the four actions
			// repeats the same request.
			if (getContext() instanceof MainActivity) {
				
				MainActivity.vp.requestDisallowInterceptTouchEvent(true);
				DiscoverFragment.sv.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (getContext() instanceof MainActivity) {
				
				MainActivity.vp.requestDisallowInterceptTouchEvent(true);
				DiscoverFragment.sv.requestDisallowInterceptTouchEvent(true);
			}

			break;
		case MotionEvent.ACTION_UP:
			if (getContext() instanceof MainActivity) {
				
				MainActivity.vp.requestDisallowInterceptTouchEvent(true);
				DiscoverFragment.sv.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (getContext() instanceof MainActivity) {
				
				MainActivity.vp.requestDisallowInterceptTouchEvent(true);
				DiscoverFragment.sv.requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
