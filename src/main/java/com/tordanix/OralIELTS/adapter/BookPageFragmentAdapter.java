/*
 * Pages a ViewPager through a list of fragments supplied by the caller, one page for each list
 * element.
 */
package com.tordanix.OralIELTS.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 福利专区：每个图书专题一页
 */
public class BookPageFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public BookPageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so its order sets the page order and its size sets the
		// page count.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
