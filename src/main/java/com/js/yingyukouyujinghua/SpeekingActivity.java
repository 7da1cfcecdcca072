/*
 * Hosts the speaking practice screen. It reads the audio list, start position and title from the
 * launching Intent and hands them to VoiceActionsHelper, which shows itself inside the container
 * layout. The title is also copied into a static field of the other SpeekingActivity class. A
 * background thread reports the current audio's ID to a statistics URL. onDestroy resets the
 * helper, and the onResume/onPause pair drives Umeng page and duration tracking.
 */
package com.js.yingyukouyujinghua;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.tordanix.OralIELTS.R;
import com.lansalix.recognition.helper.VoiceActionsHelper;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.AudioInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.tordanix.OralIELTS.util.URLS;

public class SpeekingActivity extends FragmentActivity {
	private String mTitle = null;
	private VoiceActionsHelper voiceActionsHelper = null;
	private ArrayList<AudioInfo> audioList;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_speeking);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.container);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent. The same index sets the helper's current item
		// and picks the audio whose ID is reported.
		position = intent.getIntExtra("position", 0);
		mTitle = intent.getStringExtra("title");

		audioList = (ArrayList<AudioInfo>) intent
				.getSerializableExtra("audiosList");
		com.tordanix.OralIELTS.activity.SpeekingActivity.mTitle = mTitle;
		voiceActionsHelper = new VoiceActionsHelper(this, getSupportFragmentManager(), audioList);
		voiceActionsHelper.setAudioModels(audioList);
		voiceActionsHelper.setCurPosition(position);
		voiceActionsHelper.showAt(container);
		// The request runs on its own thread because HttpClient.execute blocks, and Android
		// forbids network calls on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendStatistical(audioList.get(position).getID());
			}
		}).start();
	}
	private void sendStatistical(int audioID) {

		// Posts audio_id as a UTF-8 URL-encoded form. On status 200 the body is read and
		// discarded, and any exception is only printed.
		HttpPost httpRequest = new HttpPost(URLS.AUDIO_STATISTICAL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("audio_id", "" + audioID));
		try {

			HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				EntityUtils.toString(entity);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the helper when the activity is torn down.
		voiceActionsHelper.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SpeekingActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onResume, so Umeng can pair the start and end of the page
		// visit.
		MobclickAgent.onPageEnd("SpeekingActivity");
		MobclickAgent.onPause(this);
	}
}
