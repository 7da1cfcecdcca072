package com.tordanix.OralIELTS.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tordanix.OralIELTS.R;

/**
 * 我的收藏弹窗，左上角按钮(collects_menu_left)关闭
 */
public class MyCollectsPopWindow extends PopupWindow {

	public MyCollectsPopWindow(Activity context) {
		super(LayoutInflater.from(context).inflate(R.layout.my_collects_pop_window, null),
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable()); // 设置PopupWindow的背景
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.left_popwindow_anim_style);
		getContentView().findViewById(R.id.collects_menu_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
