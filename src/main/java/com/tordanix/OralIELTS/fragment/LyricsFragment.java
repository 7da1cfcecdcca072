/*
 * Shows a title plus the English and Chinese phrases of one AudioInfo. newInstance stores the
 * AudioInfo in the arguments under "lyrics", onCreate reads it back, and onCreateView writes it
 * into three text views.
 */
package com.tordanix.OralIELTS.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.SpeekingActivity;
import com.tordanix.OralIELTS.entity.AudioInfo;

public class LyricsFragment extends Fragment{

    private TextView lyric_title;
    private TextView lyric_content_e;
    private TextView lyric_content_z;
    private AudioInfo audioInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null ){
            // Without arguments audioInfo stays null, and setDatatoView then throws on
            // getPhraseEN, so instances must come from newInstance.
            audioInfo = (AudioInfo)bundle.getSerializable("lyrics");
        }

    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lyrics_fragment, container, false);
        initView(view);
        setDatatoView();
        return view;
    }

    public void initView(View view){
        lyric_title = (TextView)view.findViewById(R.id.lyrics_title);
        lyric_content_e = (TextView)view.findViewById(R.id.lyrics_content_e);
        lyric_content_z = (TextView)view.findViewById(R.id.lyrics_content_z);
    }


    public void setDatatoView(){
        // The title comes from the static SpeekingActivity.mTitle, not from the arguments.
        lyric_title.setText(SpeekingActivity.mTitle);
        lyric_content_e.setText(audioInfo.getPhraseEN());
        lyric_content_z.setText(audioInfo.getPhraseCN());
    }


    //创建新的实例
    public static LyricsFragment newInstance(AudioInfo audioInfo){
        Bundle bundle = new Bundle();
        bundle.putSerializable("lyrics",audioInfo);
        LyricsFragment fragment = new LyricsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Both overloads write to the view found in initView, so they only work after onCreateView;
     * this one keeps any color spans.
     */
    public void setEnglishText(SpannableStringBuilder colerdPhraseEN) {
        lyric_content_e.setText(colerdPhraseEN);
    }

    public void setEnglishText(String text) {
        lyric_content_e.setText(text);
    }
}
