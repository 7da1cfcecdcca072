/*
 * Supplies parallel arrays for the two tabs, matched by index: index 0 pairs the first label,
 * plain and highlighted icons and LearningFragment, and index 1 does the same with
 * PersionFragment.
 */
package com.tordanix.OralIELTS.util;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.fragment.LearningFragment;
import com.tordanix.OralIELTS.fragment.PersionFragment;

public class TabDb {

	public static String[] getTabsTxt(){
		String[] tabs={"学习","我的"};
		
		return tabs;
	}
	
	public static int[] getTabsImg(){
		int[] ids={R.mipmap.listen_noumal,R.mipmap.my_up};
		return ids;
	}
	
	public static int[] getTabsImgLight(){
		int[] ids={R.mipmap.listen_focus,R.mipmap.my_down};
		return ids;
	}
	
	public static Class[] getFragments(){
		Class[] classes={LearningFragment.class,PersionFragment.class};
		return classes;
	}
	
	
}
