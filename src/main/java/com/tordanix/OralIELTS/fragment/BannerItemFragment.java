/*
 * Shows one banner image and opens its link when tapped. A fragment comes from getInstance and
 * must receive its BannerItem through setBanner before onCreateView runs, because that is where
 * the picture URL is loaded into the image. onClick then sends the banner URL either to
 * BannerWebViewActivity or to the system browser, depending on its prefix.
 */
package com.tordanix.OralIELTS.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.BannerWebViewActivity;
import com.tordanix.OralIELTS.entity.BannerItem;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.io.Serializable;

/**
 * One instance per banner: each call to getInstance gives a new fragment, which shows the banner
 * set on it through setBanner.
 */
@SuppressLint("ValidFragment")
public class BannerItemFragment extends Fragment implements View.OnClickListener, Serializable {

	/**
	 * Prefix that picks the in-app web view route in onClick; the match is a plain startsWith, so
	 * an https link or another host goes to the browser.
	 */
	private final String URL_START = "http://m.oralapp.example";

	private static final long serialVersionUID = 1L;

	/**
	 * The image of this fragment's own view.
	 */
	public ImageView ad_img;

	private BannerItem bannerItem;


	public static BannerItemFragment getInstance() {
		return new BannerItemFragment();
	}

	public void setBanner(BannerItem bannerItem) {
		this.bannerItem = bannerItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_banner_item, container, false);
		ad_img = (ImageView) v.findViewById(R.id.banner_img);
		ad_img.setOnClickListener(this);

		// A missing banner or picture URL leaves the image empty, and any exception from loading
		// is printed and swallowed so the view is still returned.
		try {
			if (bannerItem != null) {
				if (bannerItem.getPicUrl() != null) {
					new ImageLoad().loadImage(getActivity(), ad_img, bannerItem.getPicUrl());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	@Override
	public void onClick(View v) {

		// Own site links open in the in-app web view, others in the system browser
		if (bannerItem != null && bannerItem.getUrl() != null && !bannerItem.getUrl().trim().equals("")) {
			if (bannerItem.getUrl().startsWith(URL_START)) {
				Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
				intent.putExtra("url", bannerItem.getUrl());
				getActivity().startActivity(intent);
			} else {
				Uri uri = Uri.parse(bannerItem.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		}

	}

}
