/*
 * Start screen that reads a stream address from a text field and opens MainPlayerActivity with it.
 * One button starts live playback and the other on-demand playback; they differ only in the live
 * flag they pass.
 */
package com.ixsatro.streamingplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";
	
	private EditText mUrlET;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initControl();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

	private void initControl() {
		Button btnStartByLive = (Button) findViewById(R.id.btnLive);
		btnStartByLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnStart(true);
			}
		});
		
		Button btnStartByVod = (Button) findViewById(R.id.btnVod);
		btnStartByVod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnStart(false);
			}
		});		
		
		// Each setText replaces the previous one, so only the last address is in the field when
		// the screen opens.
		mUrlET = (EditText) findViewById(R.id.urlEditText);
        mUrlET.setText("http://media.example/14398919200.17293106974102557");
        mUrlET.setText("http://media.example/ec64079a4563aa705612d1b68b877f2d");
         mUrlET.setText("http://media-test.example" +
                 "/save/video.user.58363d0299eae5.39080769--20161126153804.mp4");
	}
	
	private void onBtnStart(boolean isLive) {
		// Trimming first means an address made only of spaces counts as blank, which starts
		// nothing and only writes a log entry.
		String url = mUrlET.getText().toString().trim();
		if (url.equals("")) {
			Log.d(TAG, "url is blank");
		} else {
			Intent intent = new Intent(MainActivity.this, MainPlayerActivity.class);
			intent.putExtra("url", url);
            // This second address is fixed and sent with every launch whatever the field holds,
            // and useTwoPlayer is always false here.
            intent.putExtra("url1", "rtmp://live-test.example" +
                    "/live/stream" +
                    ".dq3ogpvr.3fb7402c-4545-426b-8a8f-98171c19c519");
			intent.putExtra("live", isLive);
			intent.putExtra("useTwoPlayer", false);
			startActivity(intent);
		}
    }
	
}
