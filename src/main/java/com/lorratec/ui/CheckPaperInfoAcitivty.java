/*
 * Shows the details of a PaperInfo so the user can check them before submitting. The PaperInfo
 * arrives as a serializable extra and is copied field by field into text views. Commit sends only
 * its money value through exchangeYb. On success the activity sets result code 10 for the caller
 * that used startActivityForResult, then closes. The call icon opens a customer service dialog
 * with a fixed number.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.model.PaperInfo;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.CustomerServiceDialog;

public class CheckPaperInfoAcitivty extends BaseActivity {
    private TextView accountTv;
    private TextView balanceTv;
    private TextView chaopiaoTv;
    private TextView mobileTv;
    private TextView nameTv;
    private TextView rmbTv;
    private PaperInfo paperinfo;
    private ImageView callIv;
    private TextView commitBtn;

    /**
     * Started for a result: the caller's onActivityResult gets code 10 only after a successful
     * commit.
     */
    public static void activies(Activity context, PaperInfo info, int requestCode) {
        Intent in = new Intent(context, CheckPaperInfoAcitivty.class);
        in.putExtra("paperinfo", info);
        context.startActivityForResult(in, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are filled; initDate dereferences it, so the extra must be
        // present.
        paperinfo = (PaperInfo) getIntent().getSerializableExtra("paperinfo");
        setContentView(R.layout.activity_paper_commit);
        initView();
        initDate();
    }

    /**
     * Needs initView to have run first, since it writes into the views found there.
     */
    private void initDate() {
        accountTv.setText(paperinfo.account);
        balanceTv.setText(paperinfo.balance);
        chaopiaoTv.setText(paperinfo.chaopiao);
        mobileTv.setText(paperinfo.mobile);
        nameTv.setText(paperinfo.name);
        rmbTv.setText(paperinfo.money);
    }

    private void initView() {
        setBackClick();
        setBarTitle("核对信息");
        ((TextView) findViewById(R.id.tv_right_title)).setVisibility(View.GONE);
        accountTv = (TextView) findViewById(R.id.paper_tv_account);
        balanceTv = (TextView) findViewById(R.id.paper_tv_balance);
        chaopiaoTv = (TextView) findViewById(R.id.paper_tv_chaopiao);
        mobileTv = (TextView) findViewById(R.id.paper_tv_mobile);
        nameTv = (TextView) findViewById(R.id.paper_tv_name);
        rmbTv = (TextView) findViewById(R.id.paper_tv_rmb);
        callIv = (ImageView) findViewById(R.id.paper_iv_call);
        commitBtn = (TextView) findViewById(R.id.paper_btn_commit);
        // The activity is the click listener for both views; onClick tells them apart by identity.
        commitBtn.setOnClickListener(this);
        callIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the two views are checked here.
        super.onClick(v);
        if (v == commitBtn) {
            commit();
        } else if (v == callIv) {
            String phoneNumber = "400-5550123";
            CustomerServiceDialog customerServiceDialog = new CustomerServiceDialog(this, phoneNumber);
            customerServiceDialog.show();
        }
    }

    private void commit() {
        // Only the money amount goes to the server; the other displayed fields are for checking
        // only.
        mRequest.exchangeYb(paperinfo.money, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(mContext, "提交成功", Toast.LENGTH_LONG);
                    // Result code 10 signals a successful submission to the caller before the
                    // screen closes.
                    setResult(10);
                    finish();
                } else {
                    // On failure the screen stays open, so the user can read the message and
                    // submit again.
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }

            }
        });
    }
}
