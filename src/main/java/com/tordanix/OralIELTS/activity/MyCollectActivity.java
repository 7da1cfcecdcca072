package com.tordanix.OralIELTS.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.tordanix.OralIELTS.R;

public class MyCollectActivity extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend);
		init();
	}

	private void init() {
	}

	@Override
	public void onClick(View v) {
	}
}
