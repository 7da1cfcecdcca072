package com.tordanix.OralIELTS.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * 用于解决控件重叠点击冲突的问题，重写onTouchEvent(MotionEvent ev)和onInterceptTouchEvent(MotionEvent ev)
 * 方法，扩展ViewGroup，使该ViewGroup的onTouchEvent(MotionEvent
 * ev)方法只作用于包含在该ViewPageGroup里的控件上
 * 
 */
public class myViewPager extends ViewPager {
	/**
	 * Context for the toast shown when swiping past the first or last page.
	 */
	private Context mContext;

	PointF downP = new PointF();
	PointF curP = new PointF();
	/**
	 * Whether this gesture has already shown the end-of-pages toast.
	 */
	private boolean edgeToastShown;

	public myViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public myViewPager(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Intercepts every touch so that all events reach onTouchEvent below, never the child views.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 必须为true并且实现onInterceptTouchEvent(MotionEvent ev)
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// 记录当前触点
		curP.x = ev.getX();
		curP.y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is truncated to whole pixels, so the tap test at ACTION_UP compares
			// only an integer position.
			downP.x = (int) ev.getX();
			downP.y = (int) ev.getY();
			edgeToastShown = false;
			// 请求父控件不要拦截事件
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		// Horizontal drags keep the parent from intercepting, except at either end, where the
		// parent may take over and one toast per gesture says so; mostly vertical drags are always
		// released to the parent.
		case MotionEvent.ACTION_MOVE:
			// 请求父控件不要拦截事件
			getParent().requestDisallowInterceptTouchEvent(true);
			int xlen = (int) ev.getX();
			int ylen = (int) ev.getY();
			int xMoveLenght = (int) (xlen - downP.x);
			int yMoveLenght = (int) (ylen - downP.y);
			if (Math.abs(xMoveLenght) > Math.abs(yMoveLenght)) {
				if (xMoveLenght > 0) {
					if (getCurrentItem() == 0) {
						// 请求父控件拦截事件
						getParent().requestDisallowInterceptTouchEvent(false);
						if (!edgeToastShown) {
							Toast.makeText(mContext, "前面没有了", Toast.LENGTH_SHORT)
									.show();
						}
						edgeToastShown = true;
					}
				} else {
					// With an empty adapter, the count minus one is -1 and never matches.
					if (getCurrentItem() == getAdapter().getCount() - 1) {
						// 请求父控件拦截事件
						getParent().requestDisallowInterceptTouchEvent(false);
						if (!edgeToastShown) {
							Toast.makeText(mContext, "后面没有了", Toast.LENGTH_SHORT)
									.show();
						}
						edgeToastShown = true;
					}
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only an exact return to the down pixel counts as a tap; the tap is consumed and not
			// passed to ViewPager.
			if (downP.x == (int) curP.x && downP.y == (int) curP.y) {
				onSingleTouch();// 设置点击事件
				return true;
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);

	}

	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	OnSingleTouchListener onSingleTouchListener;

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
