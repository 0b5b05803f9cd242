/*
 * Binds a mobile number to the logged-in account. Tapping the code button validates the number,
 * has the server check it, and on success requests an SMS code. A successful SMS send starts a
 * 60-second countdown on that button, driven by the handler. Tapping commit validates the number
 * and the 4-character code and submits them; on success it writes the number into the stored user.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.model.User;
import com.lorratec.tools.ToastUtil;
import com.lorratec.tools.Validator;

public class PhoneNumActivity extends BaseActivity {
	private EditText numEt;
	private EditText vertifyEt;
	private Button vertifyBtn;
	private Button commitBtn;
	/**
	 * The what value of the countdown message; the 1000 ms tick delay is a separate literal.
	 */
	private static final int COUNTDOWN = 1000;
	/**
	 * Passed to the server as the registration flag in both the SMS request and the save request.
	 */
	public int is_reg = 3;
	private String phone;
	private String smsCode;
	/**
	 * Remaining countdown in milliseconds, reduced by 1000 on each tick.
	 */
	private int time = 60 * 1000; // 总时长
	/**
	 * Each tick subtracts one second and, while time stays above zero, reschedules itself and
	 * shows the seconds left on a disabled button. The first tick shows 59 and the last shows 1;
	 * the next tick resets time to 60000 and re-enables the button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == COUNTDOWN) {
				time -= 1000;
				if (time > 0) {
					sendEmptyMessageDelayed(COUNTDOWN, 1000);
					vertifyBtn.setText(time / 1000+"");
					vertifyBtn.setEnabled(false);
				} else {
					time = 60 * 1000;
					vertifyBtn.setText("获取");
					vertifyBtn.setEnabled(true);
				}
			}
		}
	};
	
	public static void actives(Context context){
		Intent intent = new Intent(context,PhoneNumActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler stops updating the button after the screen is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		setBackClick();
		setBarTitle("绑定手机号"); 
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		numEt = (EditText) findViewById(R.id.phone_et_num);
		vertifyEt = (EditText) findViewById(R.id.phone_et_vertify);
		vertifyBtn = (Button) findViewById(R.id.phone_btn_vertify);
		commitBtn = (Button) findViewById(R.id.phone_btn_commit);
		vertifyBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == vertifyBtn){
			// The number is read again on every tap, so the code is requested for whatever the
			// field holds now.
			phone = numEt.getText().toString().trim();
			if (!Validator.isMobileNum(phone)) {
				Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_LONG).show();
				return;
			} 
			// The number is checked with an empty password before any SMS is sent; the chain
			// continues in checkMobleCallback.
			mRequest.checkMobileAndPwd(phone, "", checkMobleCallback);
		}else if(v == commitBtn){
			phone = numEt.getText().toString().trim();
			if (!Validator.isMobileNum(phone)) {
				Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_LONG).show();
				return;
			} 
			
			smsCode = vertifyEt.getText().toString().trim();
			if (TextUtils.isEmpty(smsCode)) {
				ToastUtil.showToast(mContext, "验证码不能为空!", Toast.LENGTH_LONG);
				return;
			}
			// Only the length is checked here.
			if (smsCode.length() != 4) {
				ToastUtil.showToast(mContext, "验证码必须是4位数字!", Toast.LENGTH_LONG);
				return;
			}
			// Saves the number just read from the field, which may differ from the one the code
			// was sent to if it was edited.
			checkCodeAndSave();
		}
	}
	
	private void checkCodeAndSave(){
		mRequest.checkCodeAndSave(phone, String.valueOf(is_reg), smsCode, "", "", new ResultCallback<SimpleResult>() {
			@Override
			public void onCallback(SimpleResult result) {
				hideWaitDialog();
				if (result.isSuccess()) {
					// On success the number is written into the app's current user and stored back
					// through setUser.
					User user = DamiTVAPP.getInstance().getUser_2();
					user.setMobile(phone);
					DamiTVAPP.getInstance().setUser(user);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	/**
	 * Second step of the code request: only a successful check leads to sending the SMS.
	 */
	private ResultCallback<SimpleResult> checkMobleCallback = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult result) {
			if (result.isSuccess()) {
				mRequest.sendSMSToMobile(phone, is_reg, sendSMSCallback);
			} else {
				hideWaitDialog();
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};

	private ResultCallback<SimpleResult> sendSMSCallback = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				// The first tick runs at once; the handler then reschedules itself every second.
				mHandler.sendEmptyMessage(COUNTDOWN);
			} else {
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};
}
