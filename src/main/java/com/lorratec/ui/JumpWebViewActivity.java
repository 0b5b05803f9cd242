package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a link followed from another web page in a web view of its own.
 */
public class JumpWebViewActivity extends ForumActivity {

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, JumpWebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
