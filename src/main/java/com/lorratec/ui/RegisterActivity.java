/*
 * Collects a phone number and an SMS code for either new registration or password recovery, chosen
 * by an int extra. The code button asks the server to send a code and disables itself; a
 * successful send stores the current time in preferences and starts a 60-second countdown task
 * that relabels the button each second. The next button checks phone and code locally, has the
 * server verify the code, and on success opens RegisteSMSCodeActivity with phone, mode and code.
 * onStop ends the countdown loop through a shared flag, and onResume restarts it with the seconds
 * left from the stored send time.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.tools.Validator;

import java.util.Date;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Extra key for the mode; actives writes it and onCreate reads it.
     */
    private static final String EXTRA_IS_REG = "is_reg";
    public static final int TYPE_REGISTER = 1;//注册
    public static final int TYPE_FORGOT_PASSWORD = 2;//忘记密码

    private ImageView ivClose;
    private TextView tvError;
    private EditText mPhoneEt;
    private LinearLayout mPwdLayout;
    private EditText mSmsCode;
    private Button btnNext;
    private Button btnCode;
    /**
     * Seconds left as last written by the countdown loop; onPostExecute puts it back to 0.
     */
    private int resendTime = 0;//验证码已经倒记时的时间
    /**
     * Holds TYPE_REGISTER, TYPE_FORGOT_PASSWORD or -1 when the extra is missing; any value other
     * than TYPE_REGISTER gets the recovery title and SMS type 2.
     */
    private int is_reg;

    private String smsCode;
    private String phone;
    private CountTimeTask countTimeTask;
    /*****
     * 验证验证码请求回调
     ******/
    private ResultCallback<SimpleResult> checkSmsCallback = new ResultCallback<SimpleResult>() {
        // Both branches close the wait dialog opened in onClick; only a verified code moves on,
        // carrying the phone, mode and code saved by that click.
        @Override
        public void onCallback(SimpleResult result) {
            if (result.isSuccess()) {
                hideWaitDialog();
                RegisteSMSCodeActivity.actives(mContext, phone,is_reg,smsCode);
            } else {
                hideWaitDialog();
                ToastUtil.showToast(mContext,result.getMsg(mContext),Toast.LENGTH_LONG);
            }
        }
    };
    /*****
     * 发送验证码请求回调
     ******/
    private ResultCallback<SimpleResult> sendSMSCallback = new ResultCallback<SimpleResult>() {
        // A successful send posts message 2 so the handler stores the time and starts the
        // countdown; a failed send re-enables the button so the user can ask again.
        @Override
        public void onCallback(SimpleResult result) {
            RegisterActivity.this.hideWaitDialog();
            if (result.isSuccess()) {
                handler.sendEmptyMessage(2);
            }else{
                btnCode.setEnabled(true);
                Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
            }

        }
    };

    public static void actives(Context context,int is_reg) {
        Intent intent = new Intent(context,RegisterActivity.class);
        intent.putExtra(EXTRA_IS_REG,is_reg);//1.注册      2忘记密码
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Falls back to -1 when the caller did not use actives.
        is_reg = getIntent().getIntExtra(EXTRA_IS_REG,-1);
        initView();
    }

    private void initView(){
        setBackClick();
        setBarTitle(is_reg == TYPE_REGISTER ? "新用户注册" : "忘记密码");
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        tvError = (TextView) findViewById(R.id.regist_error);
        mSmsCode = (EditText) findViewById(R.id.et_sms_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnCode = (Button) findViewById(R.id.btn_sms_code);
        ivClose = (ImageView) findViewById(R.id.et_clear);
        btnNext.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in order (empty phone, phone format, empty code); the first failure shows its
        // message and returns before any request or dialog.
        if (v == btnNext) {
            phone = mPhoneEt.getText().toString().trim();
            smsCode = mSmsCode.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                tvError.setText(getString(R.string.phone_not_empty));
                return;
            }
            if (!Validator.isMobileNum(phone)) {
                tvError.setText(getString(R.string.phone_error));
                return;
            }
            if(TextUtils.isEmpty(smsCode)){
                tvError.setText(getString(R.string.pw_not_empty));
                return;
            }
            tvError.setText("");
            showWaitDialog();
            // The server reply arrives in checkSmsCallback, which hides the dialog shown just
            // above.
            mRequest.checkSMSCode(phone,smsCode,checkSmsCallback);
        }else if(v == btnCode){//发送验证码，注册和忘记密码使用不同的类型
            phone = mPhoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                tvError.setText("手机号码为空");
                return;
            }else {
                // The button stays disabled until sendSMSCallback runs; registration sends is_reg
                // (1), and every other mode, including -1, sends 2.
                if(is_reg == TYPE_REGISTER){//注册
                    mRequest.sendSMSToMobile(phone,is_reg,sendSMSCallback);
                    btnCode.setEnabled(false);
                }else {//忘记密码
                    mRequest.sendSMSToMobile(phone,TYPE_FORGOT_PASSWORD,sendSMSCallback);
                    btnCode.setEnabled(false);
                }
            }
        }else if(v == ivClose){
            mPhoneEt.setText("");
        }
    }
    /**
     * Message 2 means the server accepted a code send.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:

                    Date date = new Date();      //获取当前时间
                    long preDate = date.getTime();
                    // Saves the send time in milliseconds under "smscode_save" so onResume can
                    // work out how much of the 60 seconds is left.
                    GPreferencesUtils.putLong(RegisterActivity.this, "smscode_save", preDate);

                    countTimeTask = new CountTimeTask();
                    // On API 11 and above the task goes to the thread pool explicitly; older
                    // versions use plain execute.
                    if (Build.VERSION.SDK_INT>=11)
                        countTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 60);
                    else
                        countTimeTask.execute(60);
                    break;
            }
        }
    };
    /**
     * Shared with the background loop in CountTimeTask; false makes the loop stop at its next
     * check.
     */
    private boolean countinueRun = true;
    @Override
    protected void onStop() {
        super.onStop();
        // The loop ends within about a second, and onPostExecute then re-enables the button with
        // the plain resend label.
        countinueRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        countinueRun = true;
        int time;                  //倒记时剩余的时间
        Date nowtime = new Date();                   //获取当前时间
        long nowTime = nowtime.getTime();
        long preTime = GPreferencesUtils.getLong(RegisterActivity.this, "smscode_save", 0L);
        // Example: a code sent 15,000 ms ago gives 60 - 15 = 45 seconds. With no stored time,
        // preTime is 0 and the result is far below zero.
        time = 60 - (int) ((nowTime - preTime)/1000);
        // Restarts only for 1 to 59 seconds left and when no task is running, so two tasks never
        // write the button at once.
        if (time<60&&time>0&&(countTimeTask == null || countTimeTask.getStatus() == AsyncTask.Status.FINISHED)){
            countTimeTask = new CountTimeTask();
            if (Build.VERSION.SDK_INT>=11)
                countTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, time);
            else
                countTimeTask.execute(time);
        }
    }


    /**
     * Counts down from the seconds passed to execute, showing each value on the code button and
     * keeping it disabled until the count ends.
     */
    private class CountTimeTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            // Publishes, sleeps one second, then decrements. Example: a start of 3 shows 3, 2, 1
            // over about three seconds, then the task finishes.
            while (params[0] > 0&&countinueRun) {
                publishProgress(params[0]);
                resendTime = params[0];
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Decrements the varargs array element in place, so the loop condition sees the
                // new value.
                params[0]--;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the loop: greys and disables the button.
            btnCode.setTextColor(getResources().getColor(R.color.color_969696));
            btnCode.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Void values) {
            // Runs both when the count reaches zero and when onStop ends the loop early.
            resendTime = 0;
            btnCode.setText(getText(R.string.resend_code));
            btnCode.setTextColor(Color.parseColor("#26a80c"));
            btnCode.setEnabled(true);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Label is the resend text followed by the seconds in brackets, for example "(45)".
            btnCode.setText(getText(R.string.resend_code) + "(" + values[0]
                    + ")");
        }

    }
}
