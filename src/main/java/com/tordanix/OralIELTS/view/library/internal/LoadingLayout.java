/*
 * Lays out a horizontal row with an arrow (or a small spinner), a main label and an optional
 * smaller sub-label below it, all centred. The caller moves it through the pull states:
 * pullToRefresh and releaseToRefresh only swap the main text, refreshing swaps the arrow for the
 * spinner, and reset restores the arrow and the pull text. The label setters only store text. A
 * new text appears on the next state call that uses it, so the row never changes on its own.
 */
package com.tordanix.OralIELTS.view.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordanix.OralIELTS.view.library.ILoadingLayout;

/**
 * 下拉刷新/上拉加载时露出的提示布局：箭头(刷新时为进度圈)、提示文字、上次更新时间
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	/**
	 * One default refreshing text serves both orientations, while the pull and release texts are
	 * chosen from start in the constructor.
	 */
	private CharSequence mRefreshingLabel = "正在加载...";

	/**
	 * @param start true为列表顶部的下拉布局，false为底部的上拉布局
	 */
	public LoadingLayout(Context context, boolean start) {
		super(context);
		setGravity(Gravity.CENTER);
		// 10 dp converted to pixels, e.g. density 2.0 gives 20 px of padding on every side and 20
		// px between the icon and the texts.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mImage = new ImageView(context);
		// start chooses the platform's down arrow for the top layout and the up arrow for the
		// bottom one.
		mImage.setImageResource(start ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(mImage);
		addView(mProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		mLabel = new TextView(context);
		mLabel.setTextColor(0xFF666666);
		mSubLabel = new TextView(context);
		mSubLabel.setTextColor(0xFF999999);
		mSubLabel.setTextSize(12);
		// Hidden until setLastUpdatedLabel receives non-empty text.
		mSubLabel.setVisibility(GONE);
		texts.addView(mLabel);
		texts.addView(mSubLabel);
		addView(texts);
		mPullLabel = start ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = start ? "释放立即刷新" : "释放加载更多";
		// Runs after the labels are assigned, so the first text shown is the pull label and the
		// spinner starts hidden.
		reset();
	}

	public void pullToRefresh() {
		mLabel.setText(mPullLabel);
	}

	public void releaseToRefresh() {
		mLabel.setText(mReleaseLabel);
	}

	public void refreshing() {
		mLabel.setText(mRefreshingLabel);
		// The arrow stays hidden until reset shows it again; pullToRefresh and releaseToRefresh do
		// not touch visibility.
		mImage.setVisibility(GONE);
		mProgress.setVisibility(VISIBLE);
	}

	public void reset() {
		mLabel.setText(mPullLabel);
		mImage.setVisibility(VISIBLE);
		mProgress.setVisibility(GONE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// Only stored; the label shows it on the next pullToRefresh or reset.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		// TextUtils.isEmpty is true for both null and "", so either one hides the sub-label
		// instead of leaving an empty line.
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}
}
