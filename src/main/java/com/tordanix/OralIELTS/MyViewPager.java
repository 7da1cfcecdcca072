/*
 * A ViewPager meant to sit inside the main screen. On each touch action it receives, it asks the
 * outer main pager and the discover scroll view not to intercept, so a drag inside it moves this
 * pager instead of those parents. Its own paging logic is left to the superclass.
 */
package com.tordanix.OralIELTS;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fragment.DiscoverFragment;

public class MyViewPager extends ViewPager{
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	// Keeps the main pager and the discover scroll view from taking over this pager's touches
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// All four actions take the same step. The instanceof check limits the calls to when this
		// view lives in MainActivity, where MainActivity.vp has been set. DiscoverFragment.sv must
		// also be non-null at that point, or the call throws.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(getContext() instanceof MainActivity){
				MainActivity.vp.requestDisallowInterceptTouchEvent(true);
				DiscoverFragment.sv.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(getContext() instanceof MainActivity){
				MainActivity.vp.requestDisallowInterceptTouchEvent(true);
				DiscoverFragment.sv.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if(getContext() instanceof MainActivity){
				MainActivity.vp.requestDisallowInterceptTouchEvent(true);
				DiscoverFragment.sv.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(getContext() instanceof MainActivity){
				MainActivity.vp.requestDisallowInterceptTouchEvent(true);
				DiscoverFragment.sv.requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		// The parents are only told to stop intercepting; this pager still runs its normal
		// intercept logic so it can start its own swipes.
		return super.onInterceptTouchEvent(ev);
	}
}
