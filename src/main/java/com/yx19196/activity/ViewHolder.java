/*
 * Plain container pairing one image view with one text view.
 */
package com.yx19196.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView imageView;
	TextView textView;
}
