/*
 * Final step of registration or password reset, in which the user types a new password twice. The
 * input is checked locally and then sent with the phone number and code from the intent to
 * checkCodeAndSave. The is_reg extra picks the mode: TYPE_REGISTER means registration and any
 * other value means reset, and it controls the title, the request type and the messages shown. On
 * success the saved password in preferences is blanked and the app restarts at WelcomeActivity in
 * a new task.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;

/**
 * 修改注册密码界面
 * 
 */
public class RegisteSMSCodeActivity extends BaseActivity {

	private static String EXTRA_PHONE = "phone";
	private static String EXTRA_PASSWORD = "passwrod";
	private static String EXTRA_IS_REG = "is_reg";
	private static String EXTRA_CODE = "code";
	private static final int ERROR_USER_ALREADY_FORBIDDEN = 1102;
	/**
	 * Value of the is_reg extra that selects registration; every other value, including the
	 * default -1, follows the reset path.
	 */
	public static final int TYPE_REGISTER = 1;

	private Button btnFinish;
	private int intCode;
	private String code;
	private String strReg;
	private String phone;
	private String passwrod;
	private int is_reg;
	/** 输入新密码 **/
	private EditText etPassword;
	/** 再次输入密码 **/
	private EditText etAgainPassword;
	private long timeCount = 60000;
	private long intervalTime = 1000;
	/** 错误文字展示 **/
	private TextView tvError;

	/** 验证码 **/
	private EditText mSmsCodeEt;

	/**
	 * Only phone, code and isReg are put on the intent.
	 */
	public static void actives(Context context, String phone, int isReg,
			String code) {
		Intent intent = new Intent(context, RegisteSMSCodeActivity.class);
		intent.putExtra(EXTRA_PHONE, phone);
		intent.putExtra(EXTRA_CODE, code);
		intent.putExtra(EXTRA_IS_REG, isReg);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe_sms_code);
		phone = getIntent().getStringExtra(EXTRA_PHONE);
		passwrod = getIntent().getStringExtra(EXTRA_PASSWORD);
		is_reg = getIntent().getIntExtra(EXTRA_IS_REG, -1);
		// Decimal text of is_reg, for example "1" for registration; it is the type string sent
		// when registering.
		strReg = String.valueOf(is_reg);
		code = getIntent().getStringExtra(EXTRA_CODE);
		initView();
	}

	private void initView() {
		setBackClick();
		setBarTitle(is_reg == TYPE_REGISTER ? "设置密码" : "重新设置密码");
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		btnFinish = (Button) getViewById(R.id.btn_finish);
		etPassword = (EditText) getViewById(R.id.et_password);
		btnFinish.setOnClickListener(this);
		etAgainPassword = (EditText) getViewById(R.id.et_again_password);
		tvError = (TextView) getViewById(R.id.tv_error);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnFinish) {
			String strAgainPwd = etAgainPassword.getText().toString().trim();
			String strPwd = etPassword.getText().toString().trim();
			// The checks run in order and only the first failure is shown. Input is trimmed first,
			// so "  abc12  " becomes 5 characters and fails the length check.
			if (TextUtils.isEmpty(strPwd)) {
				tvError.setText("请输入密码");
			} else if (strPwd.length() < 6) {
				tvError.setText("密码长度需为六位或六位以上的数字或字母");
			} else if (TextUtils.isEmpty(strAgainPwd)) {
				tvError.setText("再次输入的密码为空");
			} else if (!strPwd.equals(strAgainPwd)) {
				tvError.setText("两次密码不一致");
			} else {
				// The old error text is cleared before the request goes out.
				tvError.setText("");
				if (is_reg == TYPE_REGISTER) {
					// Registration sends strReg ("1") and reset sends the literal "2"; both send
					// the password and its confirmation.
					mRequest.checkCodeAndSave(phone, strReg, code, strPwd,
							strAgainPwd, sendSMSCallback);
				} else {
					mRequest.checkCodeAndSave(phone, "2", code, strPwd,
							strAgainPwd, sendSMSCallback);
				}
			}
		}
	}

	/**
	 * The same callback serves both modes and uses is_reg again to pick its messages.
	 */
	private ResultCallback<SimpleResult> sendSMSCallback = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult result) {
			if (result.isSuccess()) {
				// 删除保存的密码
				SharedPreferences sp = getSharedPreferences("user_pref",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Blanks "userpwd" in the "user_pref" preferences, so the old password is no
				// longer stored.
				editor.putString("userpwd", "");
				// commit writes synchronously, so the blank value is saved before the task is
				// cleared.
				editor.commit();
				if (is_reg == TYPE_REGISTER) {
					Toast.makeText(mContext, "注册已成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "密码已修改", Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent(RegisteSMSCodeActivity.this,
						WelcomeActivity.class);
				// NEW_TASK plus CLEAR_TASK drops the whole back stack, so WelcomeActivity starts
				// alone.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else {
				// On failure this logs and tells the user the operation failed.
				Log.i("Alex*chen", "后台毛都没有返回");
				if (is_reg == TYPE_REGISTER) {
					Toast.makeText(mContext, "注册失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "密码修改失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
