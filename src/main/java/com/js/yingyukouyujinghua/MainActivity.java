/*
 * Hosts the app's four main tabs in a ViewPager and keeps the bottom bar in step with it. Tapping
 * a tab's layout or its checkbox moves the pager, and the page-change listener then checks the
 * matching box, sets the bar title and highlights that tab's label. The checkbox list and the
 * fragment list share one order (discover, categories, listen, personal), which the listener
 * relies on to map a page position to its box. onCreate also starts the push, share and Umeng
 * SDKs, and back must be pressed twice within three seconds to leave.
 */
package com.js.yingyukouyujinghua;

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
import com.tordanix.OralIELTS.R;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.fragment.CategoryFragment;
import com.tordanix.OralIELTS.fragment.LearningFragment;
import com.tordanix.OralIELTS.fragment.ListenFragment;
import com.tordanix.OralIELTS.fragment.PersionFragment;

import java.util.ArrayList;

import com.tordanix.OralIELTS.view.ViewPager;

/**
 * 功能：主页面(主界面)
 * 
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	// 四个选项卡下方文字
	private TextView tv_discover, tv_categorys, tv_listen, tv_my;
	// actionbar标题
	private TextView actionBarTitle;
	// 四个选项layou
	private RelativeLayout rl_discover, rl_categorys, rl_my, rl_listen;
	// 页面创建时置为true，销毁时置为false
	public static boolean isScroller = true;
	// 是否关闭程序的标志
	private boolean isExist;

	String phone, pwd, url;

	// viewpager的adapter
	private BookPageFragmentAdapter adapter;
	// 不预加载的viewpager
	public static ViewPager vp;
	// fragment的管理器
	private FragmentManager fManager;
	// 四个选项的checkbox
	private CheckBox discover, categorys, my, listen;
	// 四个fragment
	private LearningFragment discoverFragment;
	/**
	 * Each fragment is held both in its own field and in the fragments list; only the fields are
	 * cleared in onDestroy.
	 */
	private CategoryFragment categoryFragment;

	private ListenFragment listenFragment;

	private PersionFragment persionFragment;
	// 装checkbox的集合
	private ArrayList<CheckBox> checkBoxs;
	// 存储上面四个fragment
	private ArrayList<Fragment> fragments;

	SharedPreferences sharedPreferences;

	/**
	 * Created at field initialization but touches the views only when a page is selected, after
	 * initViews has assigned them. The position indexes checkBoxs directly, so positions 0 to 3
	 * must follow the fragments order; each branch colors the selected label text1 and the other
	 * three gray2.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			discover.setChecked(false);
			categorys.setChecked(false);
			my.setChecked(false);
			listen.setChecked(false);

			// Clearing all four first and then checking one leaves exactly one box checked
			// whatever page came before.
			checkBoxs.get(position).setChecked(true);
			if (position == 0) {
				actionBarTitle.setText("发现");
				tv_discover.setTextColor(getResources().getColor(R.color.text1));
				tv_categorys.setTextColor(getResources().getColor(R.color.gray2));
				tv_listen.setTextColor(getResources().getColor(R.color.gray2));
				tv_my.setTextColor(getResources().getColor(R.color.gray2));
			} else if (position == 1) {
				actionBarTitle.setText("分类");
				tv_categorys.setTextColor(getResources().getColor(R.color.text1));
				tv_discover.setTextColor(getResources().getColor(R.color.gray2));
				tv_listen.setTextColor(getResources().getColor(R.color.gray2));
				tv_my.setTextColor(getResources().getColor(R.color.gray2));
			} else if (position == 2) {
				// The listen tab's title comes from a string resource, while the other three
				// titles are literals.
				actionBarTitle.setText(getResources().getString(R.string.main_activity_tab_listen));
				tv_listen.setTextColor(getResources().getColor(R.color.text1));
				tv_my.setTextColor(getResources().getColor(R.color.gray2));
				tv_categorys.setTextColor(getResources().getColor(R.color.gray2));
				tv_discover.setTextColor(getResources().getColor(R.color.gray2));
			} else if (position == 3) {
				actionBarTitle.setText("个人中心");
				tv_my.setTextColor(getResources().getColor(R.color.text1));
				tv_categorys.setTextColor(getResources().getColor(R.color.gray2));
				tv_listen.setTextColor(getResources().getColor(R.color.gray2));
				tv_discover.setTextColor(getResources().getColor(R.color.gray2));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * requestWindowFeature must run before setContentView, or Android throws when the feature is
	 * requested.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Reset on every creation because the static flag outlives the activity and onDestroy sets
		// it false.
		isScroller = true;
		// Publishes this activity in a static MyApplication field; getActivity simply returns
		// this.
		MyApplication.myactivity = this.getActivity();
		JPushInterface.init(this);
		ShareSDK.initSDK(this);
		// Turns off Umeng's automatic per-activity page tracking, while onResume and onPause below
		// still report session time.
		MobclickAgent.openActivityDurationTrack(false);
		initViews();
	}

	public Activity getActivity() {
		return this;
	}

	/*
	 * 功能：找控件&添加控件。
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

		// The add order must match the fragments order below, since onPageSelected uses the page
		// position as an index into this list.
		checkBoxs = new ArrayList<>();
		checkBoxs.add(discover);
		checkBoxs.add(categorys);
		checkBoxs.add(listen);
		checkBoxs.add(my);

		vp = (ViewPager) findViewById(R.id.main_viewPager);// 找到viewpager
		// 实例化四个fragment
		discoverFragment = new LearningFragment();
		categoryFragment = new CategoryFragment();
		listenFragment = new ListenFragment();
		persionFragment = new PersionFragment();
		fragments = new ArrayList<>();
		// 并装入集合
		fragments.add(discoverFragment);
		fragments.add(categoryFragment);
		fragments.add(listenFragment);
		fragments.add(persionFragment);
		fManager = getSupportFragmentManager();

		// The adapter gets the four fragments in list order, so page 0 is discover and page 3 is
		// personal.
		adapter = new BookPageFragmentAdapter(fManager, fragments);// 实例化adapter
		vp.setAdapter(adapter);
		// Registered last, after the checkboxes and title views exist, since the listener
		// dereferences them.
		vp.setOnPageChangeListener(listener);
	}

	/*
	 * 功能：点击事件的监听
	 */
	public void onClick(View v) {
		// A tab's layout and its checkbox behave alike. A checkbox toggles itself when tapped, so
		// each case checks the tapped tab and clears the other three to keep exactly one checked,
		// while setCurrentItem moves the pager to page 0 to 3.
		switch (v.getId()) {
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
		}
	}

	/*
	 * 功能：back键，3秒内再按一次退出
	 */
	@Override
	public void onBackPressed() {
		// The first press sets isExist and schedules it to clear after 3000 ms; a second press
		// while it is still set finishes the activity. For example, presses at 0 s and 2 s exit,
		// while presses at 0 s and 4 s only show the toast twice.
		if (!isExist) {
			Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
			isExist = true;
			// The Handler is created on the main thread here, so the reset runs on the same thread
			// that reads isExist.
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

	/*
	 * 功能：恢复时通知推送与统计SDK
	 */
	@Override
	protected void onResume() {
		// Each resume reported to both SDKs is paired with a pause report in onPause so foreground
		// time can be counted.
		JPushInterface.onResume(MainActivity.this);
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	/*
	 * 功能：暂停时通知推送与统计SDK
	 */
	@Override
	protected void onPause() {
		JPushInterface.onPause(MainActivity.this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/*
	 * 功能：活动结束
	 */
	@Override
	public void onDestroy() {
		// Cleared so other classes reading the static flag see that the main screen is gone.
		isScroller = false;
		// Only these fields are nulled; the fragments list and the adapter are left as they are.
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
