/*
 * Shows the user agreement text from string resources in the agreement layout and closes when the
 * back icon is tapped.
 */
package com.tordanix.OralIELTS.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;

/**
 * 用户协议
 */
public class AgreeActivity extends BaseActivity {
	private TextView txt_agree_content;
	private ImageView speeking_iv_tool_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree);
		txt_agree_content = (TextView) findViewById(R.id.txt_agree_content);
		speeking_iv_tool_back = (ImageView) findViewById(R.id.speeking_iv_tool_back);

		// The text is a string resource, so it is fixed at build time and needs no network load.
		txt_agree_content.setText(getString(R.string.user_agreement));
		speeking_iv_tool_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
