package com.tordanix.OralIELTS.view.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines how the View interacts. An IPullToRefresh View should
 * call whichever methods apply
 *
 */
public interface ILoadingLayout {

	/**
	 * Set the Drawable to be shown underneath the Refreshable View.
	 * 
	 * @param drawable
	 *            - Background Drawable
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Change the label that's shown when the user has pulled the
	 * Pull-To-Refresh View the correct amount to refresh.
	 * 
	 * @param releaseLabel
	 *            - Label
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Change the label that's shown when the user pulls down, but not far
	 * enough to initiate a Refresh.
	 * 
	 * @param pullLabel
	 *            - Label
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Change the label that's shown when the Pull-To-Refresh View is actually
	 * refreshing.
	 * 
	 * @param refreshingLabel
	 *            - Label
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label that talks about when the view was last updated.
	 * 
	 * @param label
	 *            - Label
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the Typeface to use for all of the text in this view.
	 * 
	 * @param tf
	 *            - Typeface
	 */
	public void setTextTypeface(Typeface tf);
}
