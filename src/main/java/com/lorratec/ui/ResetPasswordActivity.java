/*
 * Final step of password recovery: receives a phone number and SMS code from extras and reuses the
 * registration layout, turning the phone box into the new-password box and the second box into the
 * confirmation box. On confirm it checks the new password locally, then sends phone, mode 2, code
 * and both passwords to the server in one call. Success opens WelcomeActivity and closes this
 * screen; failure shows the server message.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.tools.Validator;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity {
    /**
     * Extra keys shared by actives and onCreate.
     */
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_SMS_CODE = "sms_code";
    private TextView mConfirmTv;
    private EditText mNewPwdEt;
    private EditText mConfirmPwdEt;

    private String phone;
    private String smsCode;

    private String userpwd;
    private String con_userpwd;

    public static void actives(Context context, String phone, String smsCode){
        Intent intent = new Intent(context,ResetPasswordActivity.class);
        intent.putExtra(EXTRA_PHONE,phone);
        intent.putExtra(EXTRA_SMS_CODE,smsCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_register, so initView repurposes its et_phone and et_password fields.
        setContentView(R.layout.activity_register);
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        smsCode = getIntent().getStringExtra(EXTRA_SMS_CODE);
        initView();
    }

    private void initView() {
        setBackClick();
        setBarTitle("重置密码");
        mConfirmTv = (TextView)findViewById(R.id.tv_right_title);
        mConfirmTv.setOnClickListener(this);
        mNewPwdEt = (EditText)findViewById(R.id.et_phone);
        // Masks the new password, since the reused field was a phone input.
        mNewPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mNewPwdEt.setHint("请输入新密码");
        // The cast needs the field's parent to be a LinearLayout; the margin is cleared because
        // this field no longer sits beside a prefix.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mNewPwdEt.getLayoutParams();
        lp.leftMargin = 0;
        mNewPwdEt.setLayoutParams(lp);
        // Only the hint changes here; the input type comes from the layout.
        mConfirmPwdEt = (EditText)findViewById(R.id.et_password);
        mConfirmPwdEt.setHint("请再次输入密码");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == mConfirmTv){
            userpwd = mNewPwdEt.getText().toString();
            con_userpwd = mConfirmPwdEt.getText().toString();
            // Checks run in order (empty password, length and blank, empty confirmation,
            // equality); the first failure shows a toast and returns with no request.
            if (TextUtils.isEmpty(userpwd)) {
                ToastUtil.showToast(mContext, "请填写密码", Toast.LENGTH_LONG);
                return;
            }
            // Length comes from StringUtils.calcTextSize, not String.length; the allowed range is
            // 6 to 30 inclusive.
            int size = StringUtils.calcTextSize(userpwd);
            if (size < 6 || size > 30 || Validator.isBlank(userpwd)) {
                Toast.makeText(mContext, R.string.pw_length_err, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(con_userpwd)) {
                ToastUtil.showToast(mContext, "请确认密码", Toast.LENGTH_LONG);
                return;
            }

            if (!userpwd.equals(con_userpwd)) {
                ToastUtil.showToast(mContext, "两次密码必须一致", Toast.LENGTH_LONG);
                return;
            }
            showWaitDialog();
            // The recovery mode is sent as the string "2", and the code travels with the new
            // password so the server checks and saves in one step.
            mRequest.checkCodeAndSave(phone, String.valueOf(RegisterActivity.TYPE_FORGOT_PASSWORD),smsCode,userpwd,con_userpwd, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    hideWaitDialog();
                    if(result.isSuccess()){
                        ToastUtil.showToast(mContext, "重置密码成功!", Toast.LENGTH_LONG);
                        // After a reset the user goes to WelcomeActivity rather than back through
                        // the recovery screens.
                        Intent intent = new Intent(mContext,WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        }

    }
}
