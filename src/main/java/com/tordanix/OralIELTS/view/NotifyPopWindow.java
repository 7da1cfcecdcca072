/*
 * Popup window that takes focus, closes on touches outside it and uses the
 * left_popwindow_anim_style animation.
 */
package com.tordanix.OralIELTS.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tordanix.OralIELTS.R;

public class NotifyPopWindow extends PopupWindow {

	private Context mContext;
	private View mView;

	public NotifyPopWindow(Context context) {
		super(context);
		mContext = context;
	}

	public NotifyPopWindow(Context context, View v, int w, int h) {
		// Width always fills the parent; only h sets the height.
		super(v, WindowManager.LayoutParams.MATCH_PARENT, h);
		this.setBackgroundDrawable(new BitmapDrawable()); // 设置PopupWindow的背景

		this.setFocusable(true); // 设置是否可以获得焦点
		this.setOutsideTouchable(true); // 设置点击菜单以外其他地方时，关闭菜单
		this.setAnimationStyle(R.style.left_popwindow_anim_style);

		mContext = context;
		mView = v;
	}
}
