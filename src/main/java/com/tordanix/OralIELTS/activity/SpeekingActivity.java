/*
 * Hosts the speaking-practice view. It reads the start position, title and audio list from the
 * launching intent and hands them to VoiceActionsHelper, which is shown inside the container
 * layout. The helper is reset when the activity is destroyed, and page time is reported to Umeng
 * between onResume and onPause.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.AudioInfo;
import com.lansalix.recognition.helper.VoiceActionsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SpeekingActivity  extends BaseActivity {

    private int position;
    /**
     * Static, so it holds the title of the most recent launch and is shared with any code reading
     * SpeekingActivity.mTitle; a missing extra sets it to null.
     */
    public static String mTitle = null;//标题
    private ArrayList<AudioInfo> audioList;

    private VoiceActionsHelper voiceActionsHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_speeking);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        Intent intent = getIntent();

        // A missing position extra starts at index 0.
        position = intent.getIntExtra("position", 0);
        mTitle = intent.getStringExtra("title");
        audioList = (ArrayList<AudioInfo>) intent.getSerializableExtra("audiosList");

        voiceActionsHelper = new VoiceActionsHelper(this, getSupportFragmentManager(), audioList);
        voiceActionsHelper.setAudioModels(audioList);
        // The current position is set before showAt attaches the helper to container.
        voiceActionsHelper.setCurPosition(position);
        voiceActionsHelper.showAt(container);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // voiceActionsHelper is non-null here because onCreate always creates it.
        voiceActionsHelper.reset();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SpeekingActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SpeekingActivity");
        MobclickAgent.onPause(this);
    }
}
