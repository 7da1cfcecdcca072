/*
 * Groups one book item's cover image view with its title, tag and count text views.
 */
package com.tordanix.OralIELTS.util;

import android.widget.ImageView;
import android.widget.TextView;

public class Holder {

	public ImageView image_book_cover;
	 public TextView txt_title;
	 public TextView txt_book_tag;
	 public TextView txt_receiveCount;

}
