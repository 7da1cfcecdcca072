/*
 * Shows a recommended-reading card: it inflates a layout, then fills the cover image and four text
 * fields from resources. Nothing is loaded from outside, and all four texts come from the same
 * string resource.
 */
package com.tordanix.OralIELTS.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordanix.OralIELTS.R;

public class RecReadFragment extends Fragment implements View.OnClickListener{

	private ImageView frag_read_iv;
	private TextView frag_read_title;
	private TextView frag_read_author;
	private TextView frag_read_press;
	private TextView frag_read_time;
	
	
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters from the XML are not
		// applied against a container.
		view = inflater.inflate(R.layout.rec_read_fragment, null);
		// The views are bound and filled at once, before the view is returned to the fragment
		// manager.
		setupStart(view);
		return view;
	}
	
	
	public void setupStart(View view) {

		frag_read_iv = (ImageView) view.findViewById(R.id.frag_read_iv);
		frag_read_title = (TextView) view.findViewById(R.id.frag_read_title);
		frag_read_author = (TextView) view.findViewById(R.id.frag_read_author);
		frag_read_press = (TextView) view.findViewById(R.id.frag_read_press);
		frag_read_time = (TextView) view.findViewById(R.id.frag_read_time);

		initData();
	}

	/**
	 * Lint's NewApi check is suppressed because View.setBackground exists only from API 16 onward.
	 */
	@SuppressLint("NewApi")
	public void initData() {
		// The image is set as the background, not as the ImageView's source drawable.
		frag_read_iv.setBackground(getResources().getDrawable(
				R.drawable.user_icon));
		frag_read_title
				.setText(getResources().getString(
						R.string.listen_fragment_subscribe_recommend));
		frag_read_author
				.setText(getResources().getString(
						R.string.listen_fragment_subscribe_recommend));
		frag_read_press
				.setText(getResources().getString(
						R.string.listen_fragment_subscribe_recommend));
		frag_read_time
				.setText(getResources().getString(
						R.string.listen_fragment_subscribe_recommend));
	}

	@Override
	public void onClick(View v) {
		// Shows a fixed toast; no view is registered with this listener.
		Toast.makeText(getActivity(), "我是一只只 小鸟，飞呀飞亚飞的高...", Toast.LENGTH_LONG).show();
	}

	
	
}
