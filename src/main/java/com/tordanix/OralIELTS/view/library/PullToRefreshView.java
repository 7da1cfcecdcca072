package com.tordanix.OralIELTS.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tordanix.OralIELTS.view.library.internal.LoadingLayout;

/**
 * 下拉刷新布局：内容(布局中的列表或ScrollView子View)上方有一个在可见区域之外的刷新头，
 * 内容到顶时下拉露出刷新头，拉过其高度松手即回调OnHeaderRefreshListener。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	private final LoadingLayout mHeaderView;
	/** 到顶才能下拉的内容 */
	private View mAdapterView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private final int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new LoadingLayout(context, true);
		addView(mHeaderView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 1; i < getChildCount() && mAdapterView == null; i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView || child instanceof ScrollView) {
				mAdapterView = child;
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		mHeaderView.setLastUpdatedLabel(lastUpdated);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/**
	 * 刷新结束：收起刷新头
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
		mHeaderView.reset();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 负的上内边距把刷新头放到可见区域之外
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		setPadding(0, -mHeaderView.getMeasuredHeight(), 0, 0);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mIsBeingDragged = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			mIsBeingDragged = ev.getY() - mInitialY > mTouchSlop && !mAdapterView.canScrollVertically(-1);
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			onInterceptTouchEvent(ev);
			return ev.getAction() == MotionEvent.ACTION_DOWN || mIsBeingDragged;
		}
		int height = mHeaderView.getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 滚动手指移动距离的一半
			scrollTo(0, Math.min(Math.round((mInitialY - ev.getY()) / 2), 0));
			if (-getScrollY() >= height) {
				mHeaderView.releaseToRefresh();
			} else {
				mHeaderView.pullToRefresh();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (ev.getAction() == MotionEvent.ACTION_UP && -getScrollY() >= height) {
				mRefreshing = true;
				scrollTo(0, -height);
				mHeaderView.refreshing();
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}
}
