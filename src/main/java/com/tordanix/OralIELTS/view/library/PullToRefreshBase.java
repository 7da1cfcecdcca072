package com.tordanix.OralIELTS.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.tordanix.OralIELTS.view.library.internal.LoadingLayout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 可拉动刷新的容器：顶部加载布局、可刷新的View、底部加载布局竖直排列，头尾在可见区域之外；
 * 内容到顶(或到底)时继续拉动，整体滚动露出加载布局，拉过其高度松手即刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** 到顶下拉 */
		PULL_FROM_START,
		/** 到底上拉 */
		PULL_FROM_END
	}

	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private final int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * 返回同时设置所选加载布局(顶部/底部)的代理
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
		if (includeStart) {
			layouts.add(mHeaderLayout);
		}
		if (includeEnd) {
			layouts.add(mFooterLayout);
		}
		return (ILoadingLayout) Proxy.newProxyInstance(ILoadingLayout.class.getClassLoader(),
				new Class<?>[] { ILoadingLayout.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						for (LoadingLayout layout : layouts) {
							method.invoke(layout, args);
						}
						return null;
					}
				});
	}

	/**
	 * 刷新结束：收起加载布局
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 负的上下内边距把头尾加载布局放到可见区域之外，可刷新的View正好占满
		measureChild(mHeaderLayout, widthMeasureSpec, heightMeasureSpec);
		measureChild(mFooterLayout, widthMeasureSpec, heightMeasureSpec);
		setPadding(0, -mHeaderLayout.getMeasuredHeight(), 0, -mFooterLayout.getMeasuredHeight());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mIsBeingDragged = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = ev.getY() - mInitialY;
			mIsBeingDragged = mMode == Mode.PULL_FROM_START
					? dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)
					: -dy > mTouchSlop && !mRefreshableView.canScrollVertically(1);
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			// 内容没有接收的事件也照样判断是否开始拉动
			onInterceptTouchEvent(ev);
			return ev.getAction() == MotionEvent.ACTION_DOWN || mIsBeingDragged;
		}
		boolean start = mMode == Mode.PULL_FROM_START;
		LoadingLayout layout = start ? mHeaderLayout : mFooterLayout;
		int height = layout.getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 滚动手指移动距离的一半
			int scroll = Math.round((mInitialY - ev.getY()) / 2);
			scrollTo(0, start ? Math.min(scroll, 0) : Math.max(scroll, 0));
			if (Math.abs(getScrollY()) >= height) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(getScrollY()) >= height) {
				mRefreshing = true;
				scrollTo(0, start ? -height : height);
				layout.refreshing();
				if (mOnRefreshListener2 != null) {
					if (start) {
						mOnRefreshListener2.onPullDownToRefresh(this);
					} else {
						mOnRefreshListener2.onPullUpToRefresh(this);
					}
				}
			} else {
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}
}
