/*
 * Declares a public and an internal way for a view to set its empty view.
 */
package com.tordanix.OralIELTS.view.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
