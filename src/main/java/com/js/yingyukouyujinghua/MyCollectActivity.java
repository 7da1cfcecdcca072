/*
 * Shows the recommend layout full screen without a title bar; init() and onClick are empty, so the
 * screen wires up no controls or behaviour of its own.
 */
package com.js.yingyukouyujinghua;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.tordanix.OralIELTS.R;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {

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
		switch (v.getId()) {
		default:
			break;
		}
	}
}
