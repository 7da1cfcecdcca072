/*
 * Stacks a header above the content child and a footer below it, then shifts all three by one
 * vertical offset during layout. A drag is claimed once the finger passes the touch slop while the
 * content cannot scroll further in that direction. The offset then follows half the finger's
 * travel. Releasing past the header's or footer's height calls setRefreshing(true) or
 * setLoadingMore(true), which pin the offset at that view's height and notify the listener until
 * the caller passes false. The content child must carry the id swipe_target, because measuring and
 * layout use it without a check.
 */
package com.tordanix.OralIELTS.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;

/**
 * 下拉刷新、上拉加载更多的布局。内容是id为swipe_target的子View；内容到顶时下拉露出刷新头，
 * 到底时上拉露出加载尾，拉过其高度松手即开始刷新(OnRefreshListener)或加载更多(OnLoadMoreListener)，
 * 由setRefreshing(false)/setLoadingMore(false)结束。设置了OnLoadMoreListener且未禁用时才能加载更多。
 */
public class SwipeToLoadLayout extends ViewGroup {

	private final TriggerView mHeaderView;
	private final TriggerView mFooterView;
	private View mTargetView;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mLoadMoreEnabled = true;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	/** 内容下移的距离：正数露出刷新头，负数露出加载尾 */
	private int mOffset;
	private final int mTouchSlop;
	/**
	 * Y of the last ACTION_DOWN; every drag distance is measured from it.
	 */
	private float mInitialY;
	private boolean mIsBeingDragged;
	/**
	 * Fixed per gesture by the latest move; chooses the header or the footer for the whole drag
	 * and clamps the offset's sign.
	 */
	private boolean mDragDown;

	public SwipeToLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new TriggerView(context, "下拉刷新", "释放刷新", "正在刷新...");
		mFooterView = new TriggerView(context, "上拉加载更多", "释放加载更多", "正在加载...");
		// MATCH_PARENT width with WRAP_CONTENT height, so measureChild gives each trigger its
		// natural text height, which is also its trigger distance.
		addView(mHeaderView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mFooterView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTargetView = findViewById(R.id.swipe_target);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setLoadMoreEnabled(boolean enable) {
		mLoadMoreEnabled = enable;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public boolean isLoadingMore() {
		return mLoadingMore;
	}

	/**
	 * Loading more needs both the enabled flag and a listener; refreshing has no such gate.
	 */
	private boolean canLoadMore() {
		return mLoadMoreEnabled && mLoadMoreListener != null;
	}

	public void setRefreshing(boolean refreshing) {
		// A repeated call with the current value does nothing, so the listener fires once per
		// start.
		if (refreshing == mRefreshing) {
			return;
		}
		mRefreshing = refreshing;
		if (refreshing) {
			// Uses the measured height; before the first measure this is 0, so the header stays
			// hidden although the state is refreshing.
			setOffset(mHeaderView.getMeasuredHeight());
			mHeaderView.onRelease();
			mHeaderView.onRefresh();
			if (mRefreshListener != null) {
				// The listener is optional; the state and the offset change regardless.
				mRefreshListener.onRefresh();
			}
		} else {
			// Order: onComplete, then the offset back to 0, then onReset restores the pull text
			// for the next drag.
			mHeaderView.onComplete();
			setOffset(0);
			mHeaderView.onReset();
		}
	}

	public void setLoadingMore(boolean loadingMore) {
		// && binds tighter than ||, so only starting is refused when load-more is unavailable;
		// stopping is always allowed.
		if (loadingMore == mLoadingMore || loadingMore && !canLoadMore()) {
			return;
		}
		mLoadingMore = loadingMore;
		if (loadingMore) {
			// A negative offset moves the content up by the footer's height, uncovering the
			// footer.
			setOffset(-mFooterView.getMeasuredHeight());
			mFooterView.onRelease();
			mFooterView.onLoadMore();
			// Needs no null check, because the guard above already required canLoadMore().
			mLoadMoreListener.onLoadMore();
		} else {
			mFooterView.onComplete();
			setOffset(0);
			mFooterView.onReset();
		}
	}

	private void setOffset(int offset) {
		mOffset = offset;
		// Only stores the value and requests layout; onLayout applies it to all three children.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The content is always sized exactly to this layout; the offset moves it without resizing
		// it.
		mTargetView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		measureChild(mFooterView, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// Example with h = 800, header 60, offset 60: content spans 60–860, header 0–60, and the
		// footer sits at 860, off screen.
		mTargetView.layout(0, mOffset, w, h + mOffset);
		mHeaderView.layout(0, mOffset - mHeaderView.getMeasuredHeight(), w, mOffset);
		mFooterView.layout(0, h + mOffset, w, h + mOffset + mFooterView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// DOWN only records the start and clears the drag; it never intercepts, so the content
		// still receives the gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mIsBeingDragged = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && !mLoadingMore) {
			float dy = ev.getY() - mInitialY;
			mDragDown = dy > 0;
			// Down needs more than the slop while the content is at its top (cannot scroll by -1).
			// Up needs the slop, load-more availability and the content at its bottom. Example
			// with slop 8: dy = +20 at the top starts a downward drag.
			mIsBeingDragged = dy > mTouchSlop && !mTargetView.canScrollVertically(-1)
					|| -dy > mTouchSlop && canLoadMore() && !mTargetView.canScrollVertically(1);
			if (mIsBeingDragged) {
				(mDragDown ? mHeaderView : mFooterView).onPrepare();
			}
		}
		// Returning true takes the rest of the gesture away from the content.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events the content did not consume arrive here directly. Consuming DOWN keeps later
		// moves coming so they can still start a drag.
		if (!mIsBeingDragged) {
			// 内容没有接收的事件也照样判断是否开始拉动
			onInterceptTouchEvent(ev);
			return ev.getAction() == MotionEvent.ACTION_DOWN || mIsBeingDragged;
		}
		TriggerView trigger = mDragDown ? mHeaderView : mFooterView;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 内容移动手指距离的一半
			int offset = Math.round((ev.getY() - mInitialY) / 2);
			// Clamps the offset so a downward drag never uncovers the footer and an upward one
			// never uncovers the header.
			setOffset(mDragDown ? Math.max(offset, 0) : Math.min(offset, 0));
			trigger.onMove(mOffset, false, false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Only UP past the trigger's full height starts the action. With a 60 px header, an
			// offset of 75 refreshes and 50 springs back; CANCEL always springs back.
			if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= trigger.getHeight()) {
				if (mDragDown) {
					setRefreshing(true);
				} else {
					setLoadingMore(true);
				}
			} else {
				setOffset(0);
				trigger.onReset();
			}
			break;
		}
		return true;
	}

	/**
	 * 刷新头、加载尾：按拉动状态显示提示文字
	 */
	private static class TriggerView extends TextView implements SwipeTrigger, SwipeRefreshTrigger, SwipeLoadMoreTrigger {

		private final String mPull;
		private final String mRelease;
		private final String mLoading;

		TriggerView(Context context, String pull, String release, String loading) {
			super(context);
			mPull = pull;
			mRelease = release;
			mLoading = loading;
			// The 15 dp vertical padding plus the text sets the trigger's height, which is how far
			// the user must pull.
			int pad = (int) (15 * getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			setGravity(Gravity.CENTER);
			setTextColor(0xFF666666);
			setText(pull);
		}

		@Override
		public void onPrepare() {
			setText(mPull);
		}

		@Override
		public void onMove(int y, boolean isComplete, boolean automatic) {
			// Shows the release text once the pull reaches the view's own height, the same test
			// the release check in onTouchEvent uses.
			setText(Math.abs(y) >= getHeight() ? mRelease : mPull);
		}

		@Override
		public void onRelease() {
		}

		@Override
		public void onRefresh() {
			setText(mLoading);
		}

		@Override
		public void onLoadMore() {
			setText(mLoading);
		}

		@Override
		public void onComplete() {
		}

		@Override
		public void onReset() {
			setText(mPull);
		}
	}
}
