/*
 * Activity that only shows the activity_tesst layout; its two GIF view fields are declared but
 * never assigned here.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lorratec.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TesstActivity extends Activity {
	private GifImageView gif_test;
	private GifDrawable gifDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tesst);
	}

}
