package com.tordanix.OralIELTS.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 福利页的ViewPager；OnPageChangeListener即support包ViewPager的同名接口
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
