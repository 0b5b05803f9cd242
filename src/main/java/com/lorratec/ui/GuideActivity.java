package com.lorratec.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.GPreferencesUtils;

/**
 * First run of a new version: records the version and goes back to WelcomeActivity.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GPreferencesUtils.putInt(mContext, "version_code", AndroidUtils.getAppVersionCode(mContext));
		startActivity(new Intent(mContext, WelcomeActivity.class));
		finish();
	}
}
