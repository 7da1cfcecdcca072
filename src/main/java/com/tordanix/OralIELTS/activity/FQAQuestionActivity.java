/*
 * Shows the FAQ text, stored as an HTML string resource and rendered into a TextView, with a back
 * button that closes the screen.
 */
package com.tordanix.OralIELTS.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;

public class FQAQuestionActivity extends BaseActivity {
	private TextView txt_faq_content;
	private ImageView speeking_iv_tool_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fqa_question);
		initView();
		initData();
	}
	
	private void initView() {
		txt_faq_content = (TextView) findViewById(R.id.txt_faq_content);
		speeking_iv_tool_back = (ImageView) findViewById(R.id.speeking_iv_tool_back);
	}
	private void initData(){
		// Html.fromHtml turns the resource's markup into styled text, so its tags are not shown
		// literally.
		txt_faq_content.setText(Html.fromHtml(getString(R.string.str_faq)));
		speeking_iv_tool_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FQAQuestionActivity.this.finish();
			}
		});
	}
	
}
