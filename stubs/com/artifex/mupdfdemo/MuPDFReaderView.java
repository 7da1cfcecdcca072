package com.artifex.mupdfdemo;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

/** Stand-in for MuPDF's MuPDFReaderView: a list of the adapter's page views; onMoveToChild tells the page shown. */
public class MuPDFReaderView extends ListView {

	private int current = -1;

	public MuPDFReaderView(Context context) {
		super(context);
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires for the first visible row.
				if (total > 0 && first != current) {
					current = first;
					onMoveToChild(first);
				}
			}
		});
	}

	protected void onMoveToChild(int i) {
	}
}
