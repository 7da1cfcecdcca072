/*
 * Shows three swipeable introduction images with a circle page indicator, and two buttons that
 * both lead to the quick login screen. initView inflates the layout before looking up its views.
 * initData then builds one ImageView per entry in dataSource, hands them to GuideAdapter and binds
 * the indicator to the pager.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.GuideAdapter;
import com.tordanix.OralIELTS.view.CirclePageIndicator;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	private Context context;
	private ViewPager main_viewPager;
	private Button btn_zhuce,btn_denglu;
	private int[] dataSource = new int[]{R.mipmap.yindao1,R.mipmap.yindao2,R.mipmap.yindao3};
	private CirclePageIndicator cpi;
	private ArrayList<ImageView> views;
	private GuideAdapter adapter;
	private ViewOnClick viewOnClick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
		
	private void initView() {
		setContentView(R.layout.activity_guide);
		main_viewPager = (ViewPager) findViewById(R.id.main_viewPager);
		cpi = (CirclePageIndicator) findViewById(R.id.circlePageIndicator1);		
		btn_denglu=(Button)findViewById(R.id.btn_denglu);
		btn_zhuce=(Button)findViewById(R.id.btn_zhuce);
	}
	
	private void initData() {
		this.context = this;
		viewOnClick = new ViewOnClick();
		cpi.setFillColor(getResources().getColor(R.color.text1));
		views=new ArrayList<ImageView>();
		
		// Creates one page per drawable in dataSource, so adding a drawable there adds a page.
		for(int i=0;i<dataSource.length;i++){
			ImageView image=new ImageView(this);
			image.setImageResource(dataSource[i]);
			views.add(image);
		}
		
		adapter=new GuideAdapter(views);
		main_viewPager.setAdapter(adapter);
		cpi.setViewPager(main_viewPager);		
		btn_zhuce.setOnClickListener(viewOnClick);
		btn_denglu.setOnClickListener(viewOnClick);
	}
	
	/**
	 * Both buttons share this listener and behave the same way. It passes the start_main_activity
	 * flag to QuickLoginActivity, and finish removes the guide from the back stack.
	 */
	class ViewOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, QuickLoginActivity.class);
			intent.putExtra("start_main_activity", true);
			startActivity(intent);
			finish();
		}	
	}	
}
