/*
 * Lets the user enter an Alipay account and the account holder's name, then submits them with
 * mRequest.addBankInfo. Clicks on the submit button reach this activity's onClick, which checks
 * that both texts are non-empty and then shows a confirmation dialog. The request is sent only
 * when the user confirms, and the screen closes on success.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;

public class BindAlipayActivity extends BaseActivity {
    private TextView accountTv;
    private TextView nameTv;
    private Button commitBtn;
    /**
     * Captured on each submit click and read later by the dialog's confirm listener, so the values
     * sent are those present when the button was pressed.
     */
    private String account;
    private String name;

    public static void activies(Context context) {
        Intent intent = new Intent(context, BindAlipayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        initView();
    }

    private void initView() {
        setBackClick();
        setBarTitle("绑定支付宝");
        ((TextView) findViewById(R.id.tv_right_title)).setVisibility(View.GONE);
        accountTv = (TextView) findViewById(R.id.alipay__tv_account);
        nameTv = (TextView) findViewById(R.id.alipay__tv_user_name);
        commitBtn = (Button) findViewById(R.id.alipay__btn_commit);
        // The activity itself is registered as the listener, which requires BaseActivity to
        // implement View.OnClickListener. onClick calls the base version first.
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitBtn) {
            account = accountTv.getText().toString();
            name = nameTv.getText().toString();
            // The name is checked before the account, so when both are empty only the name message
            // appears.
            if (StringUtils.isEmpty(name)) {
                ToastUtil.showToast(mContext, "姓名不能为空", Toast.LENGTH_LONG);
            } else if (StringUtils.isEmpty(account)) {
                ToastUtil.showToast(mContext, "账号不能为空", Toast.LENGTH_LONG);
            } else {
                showDialog();
            }
        }
    }

    private void showDialog() {
        YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                .setTitle("温馨提示")
                .setContent("请确定你的支付宝账号是否正确")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Arguments go in the order name then account, the reverse of the order in
                        // which they were read.
                        mRequest.addBankInfo(name, account, new ResultCallback<SimpleResult>() {
                            @Override
                            public void onCallback(SimpleResult result) {
                                if (result.isSuccess()) {
                                    // Success closes the screen without setting a result. A
                                    // failure shows the server's message and leaves the screen
                                    // open for another try.
                                    finish();
                                } else {
                                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .create();
        Dialog dialog = create.createDialog(mContext, null, false);
        dialog.show();
    }
}
