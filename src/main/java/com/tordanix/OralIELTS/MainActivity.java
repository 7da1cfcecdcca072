/*
 * Hosts the main screen: a four-page pager with the pages LearningFragment, CategoryFragment,
 * ListenFragment and PersionFragment, plus a bottom bar of four tabs, each made of a layout and a
 * check box. onCreate starts the push, share and analytics libraries and then calls initViews,
 * which fills every field the listeners read, so no listener can run before it. Tab clicks move
 * the pager. Page changes reported to the page-change listener check the matching box, set the
 * title and recolour the tab labels. The pager is published in a static field, and leaving takes
 * two back presses within three seconds.
 */
package com.tordanix.OralIELTS;

import com.tordanix.OralIELTS.adapter.BookPageFragmentAdapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.MyApplication;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.fragment.CategoryFragment;
import com.tordanix.OralIELTS.fragment.LearningFragment;
import com.tordanix.OralIELTS.fragment.ListenFragment;
import com.tordanix.OralIELTS.fragment.PersionFragment;

import java.util.ArrayList;

import com.tordanix.OralIELTS.view.ViewPager;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Same order as the fragments list (discover, categorys, listen, my), so a pager position from
	 * 0 to 3 indexes the box of the tab for that page.
	 */
	private ArrayList<CheckBox> checkBoxs;
	private RelativeLayout rl_discover, rl_categorys, rl_listen, rl_my;
	private TextView tv_discover, tv_categorys, tv_listen, tv_my;
	CheckBox discover, categorys, listen, my;

	/**
	 * Static so other classes, such as MyViewPager, can reach the pager as MainActivity.vp. It is
	 * assigned in initViews and holds the pager of the most recently created instance.
	 */
	public static ViewPager vp;

	private FragmentManager fManager;
	private ArrayList<Fragment> fragments;
	private LearningFragment discoverFragment;
	private CategoryFragment categoryFragment;
	private ListenFragment listenFragment;
	private PersionFragment persionFragment;
	private BookPageFragmentAdapter adapter;
	private TextView actionBarTitle;
	SharedPreferences sharedPreferences;
	/**
	 * True only during the 3000 ms window after a first back press; onBackPressed reads it to
	 * decide between showing a toast and finishing.
	 */
	private boolean isExist;
	/**
	 * Set in onCreate and cleared in onDestroy so code reading it can tell whether the main screen
	 * is shown.
	 */
	public static boolean isScroller = true;
	String phone, pwd, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		isScroller = true;
		// Publishes this activity through a static field of MyApplication.
		MyApplication.myactivity = getActivity();
		// 注册极光推送
		JPushInterface.init(this);

		ShareSDK.initSDK(this);

		// Turns off the analytics library's automatic per-activity duration tracking; session
		// timing is still reported from onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);

		initViews();
	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * 初始化控件以及一些数据
	 */
	private void initViews() {
		tv_discover = (TextView) findViewById(R.id.tv_discover);
		tv_categorys = (TextView) findViewById(R.id.tv_category);
		tv_listen = (TextView) findViewById(R.id.tv_listen);
		tv_my = (TextView) findViewById(R.id.tv_my);
		actionBarTitle = (TextView) findViewById(R.id.actionbar_titile);
		rl_discover = (RelativeLayout) findViewById(R.id.discover_layout);
		rl_categorys = (RelativeLayout) findViewById(R.id.categorys_layout);
		rl_my = (RelativeLayout) findViewById(R.id.my_layout);
		rl_listen = (RelativeLayout) findViewById(R.id.listen_layout);
		rl_listen.setOnClickListener(this);
		rl_discover.setOnClickListener(this);
		rl_categorys.setOnClickListener(this);
		rl_my.setOnClickListener(this);
		discover = (CheckBox) findViewById(R.id.discover);
		categorys = (CheckBox) findViewById(R.id.categorys);
		listen = (CheckBox) findViewById(R.id.listen);
		my = (CheckBox) findViewById(R.id.my);
		listen.setOnClickListener(this);
		discover.setOnClickListener(this);
		categorys.setOnClickListener(this);
		my.setOnClickListener(this);
		checkBoxs = new ArrayList<CheckBox>();
		checkBoxs.add(discover);
		checkBoxs.add(categorys);
		checkBoxs.add(listen);
		checkBoxs.add(my);
		vp = (ViewPager) findViewById(R.id.main_viewPager);
		discoverFragment = new LearningFragment();
		categoryFragment = new CategoryFragment();
		listenFragment = new ListenFragment();
		persionFragment = new PersionFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(discoverFragment);
		fragments.add(categoryFragment);
		fragments.add(listenFragment);
		fragments.add(persionFragment);
		fManager = getSupportFragmentManager();
		// The adapter gets the fragments in the same order as checkBoxs, which keeps page index
		// and tab index equal.
		adapter = new BookPageFragmentAdapter(fManager, fragments);
		vp.setAdapter(adapter);
		// listener is a field initializer, so it is already non-null when this runs.
		vp.setOnPageChangeListener(listener);
	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// All four boxes are cleared before the one at position is checked, so exactly one tab
			// stays checked. For example, selecting page 2 leaves only listen checked.
			discover.setChecked(false);
			categorys.setChecked(false);
			my.setChecked(false);
			listen.setChecked(false);
			checkBoxs.get(position).setChecked(true);
			// The selected tab's label gets R.color.text1 and the other three get R.color.gray2;
			// the title string changes per page.
			if (position == 0) {
				actionBarTitle.setText("发现");
				tv_discover.setTextColor(getResources()
						.getColor(R.color.text1));
				tv_categorys.setTextColor(getResources().getColor(
						R.color.gray2));
				tv_listen.setTextColor(getResources().getColor(R.color.gray2));
				tv_my.setTextColor(getResources().getColor(R.color.gray2));
			} else if (position == 1) {
				actionBarTitle.setText("分类");
				tv_categorys.setTextColor(getResources().getColor(
						R.color.text1));
				tv_discover.setTextColor(getResources()
						.getColor(R.color.gray2));
				tv_listen.setTextColor(getResources().getColor(R.color.gray2));
				tv_my.setTextColor(getResources().getColor(R.color.gray2));
			} else if (position == 2) {
				actionBarTitle.setText("福利");
				tv_listen.setTextColor(getResources().getColor(R.color.text1));
				tv_my.setTextColor(getResources().getColor(R.color.gray2));
				tv_categorys.setTextColor(getResources()
						.getColor(R.color.gray2));
				tv_discover.setTextColor(getResources().getColor(R.color.gray2));
			} else if (position == 3) {
				actionBarTitle.setText("个人中心");
				tv_my.setTextColor(getResources().getColor(R.color.text1));
				tv_categorys.setTextColor(getResources()
						.getColor(R.color.gray2));
				tv_listen.setTextColor(getResources().getColor(R.color.gray2));
				tv_discover.setTextColor(getResources().getColor(R.color.gray2));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab has two ids, its layout and its check box, and both are handled alike, so
		// tapping the row or the box gives the same result.
		case R.id.discover_layout:
			vp.setCurrentItem(0);
			discover.setChecked(true);
			categorys.setChecked(false);
			listen.setChecked(false);
			my.setChecked(false);
			break;
		case R.id.discover:
			vp.setCurrentItem(0);
			discover.setChecked(true);
			my.setChecked(false);
			categorys.setChecked(false);
			listen.setChecked(false);
			break;
		case R.id.categorys_layout:
			vp.setCurrentItem(1);
			categorys.setChecked(true);
			discover.setChecked(false);
			listen.setChecked(false);
			my.setChecked(false);
			break;
		case R.id.categorys:
			vp.setCurrentItem(1);
			categorys.setChecked(true);
			discover.setChecked(false);
			listen.setChecked(false);
			my.setChecked(false);
			break;
		case R.id.listen_layout:
			vp.setCurrentItem(2);
			listen.setChecked(true);
			categorys.setChecked(false);
			discover.setChecked(false);
			my.setChecked(false);
			break;
		case R.id.listen:
			vp.setCurrentItem(2);
			categorys.setChecked(false);
			discover.setChecked(false);
			listen.setChecked(true);
			my.setChecked(false);
			break;
		case R.id.my_layout:
			vp.setCurrentItem(3);
			my.setChecked(true);
			discover.setChecked(false);
			categorys.setChecked(false);
			listen.setChecked(false);
			break;
		case R.id.my:
			vp.setCurrentItem(3);
			my.setChecked(true);
			discover.setChecked(false);
			categorys.setChecked(false);
			listen.setChecked(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 3秒内再按一次返回键才退出
		if (!isExist) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			isExist = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExist = false;
				}
			}, 3000);
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		// The push and analytics calls run before super.onResume; onPause mirrors this so each
		// resume is paired with a pause.
		JPushInterface.onResume(this);
		// 统计时长
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		// 统计时长
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cleared first so code that reads isScroller sees the main screen as gone while teardown
		// continues.
		isScroller = false;
		if (discoverFragment != null) {
			discoverFragment = null;
		}
		if (persionFragment != null) {
			persionFragment = null;
		}
		if (listenFragment != null) {
			listenFragment = null;
		}
		if (categoryFragment != null) {
			categoryFragment = null;
		}
		super.onDestroy();
	}
}
