/*
 * Displays the purse layout; no data or listeners are set up.
 */
package com.lorratec.ui;

import android.os.Bundle;

import com.lorratec.R;

public class MyPurseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_purse);
	}

}
