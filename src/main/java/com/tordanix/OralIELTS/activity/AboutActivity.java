/*
 * Fills the about screen with the app name from string resources and "版本 " followed by
 * SystemUtil.getVersion, and closes when the back icon is tapped.
 */
package com.tordanix.OralIELTS.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.SystemUtil;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {
	private TextView txt_about_name, txt_about_version;
	private ImageView speeking_iv_tool_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		txt_about_name = (TextView) findViewById(R.id.txt_about_name);
		txt_about_version = (TextView) findViewById(R.id.txt_about_version);
		speeking_iv_tool_back = (ImageView) findViewById(R.id.speeking_iv_tool_back);

		txt_about_name.setText(getString(R.string.app_name));
		// The label prefix is written in the code here, while the version number is fetched from
		// SystemUtil each time the screen is created.
		txt_about_version.setText("版本 " + SystemUtil.getVersion(this));
		speeking_iv_tool_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() returns to whatever screen opened this one.
				finish();
			}
		});
	}
}
