/*
 * Shows the wallet screen's total and today's balances and sends taps on its rows to bank binding,
 * withdrawal, profit history or a forum page. onCreate reads the logged-in user, wires the views,
 * then initData picks one of two network requests by the user's is_shop flag. Both request
 * callbacks write the same two TextViews and show "0.0" when a value is empty. Taps on the binding
 * and deposit rows first fetch bank info, and getBankInfo's callback then chooses a screen or a
 * confirmation dialog anchored to the tapped row.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.BankInfoResult;
import com.lorratec.http.rs.ProfitResult;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.Profit;
import com.lorratec.model.User;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;

/**
 * 功能:用户钱包功能实现界面
 * 收入明细/提现账户/入金记录
 */
public class UserWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Total balance: the shop's money for shops, the profit's rebate for ordinary users.
     */
    private TextView tvTotalWallet;
    private RelativeLayout rlIncome;//收入明细
    private RelativeLayout rlBindType;//绑定账户
    private RelativeLayout rlDeposit;//充值金额
    private RelativeLayout rlHead;
    private TextView dayWalletNum;//当日收益金额
    /**
     * Read once in onCreate and used for the is_shop check and, on the shop path, the uid sent to
     * the server.
     */
    private User loginUser;
    /**
     * Sent as the "url" extra to ForumActivity when the right-hand header title is clicked.
     */
    private String url = "http://www.ganji.com/newhelp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        // Must be set before initData, which calls getIs_shop on it at once.
        loginUser = DamiTVAPP.getInstance().getUser_2();

        // Runs before initData because the request callbacks write into tvTotalWallet and
        // dayWalletNum, which are assigned here.
        initView();
        setBarTitle("钱包");
        setBackClick();
        initData();
    }

    private void initView() {

        tvTotalWallet = (TextView)findViewById(R.id.total_wallet_num);
        rlIncome = (RelativeLayout)findViewById(R.id.rl_income);
        rlBindType = (RelativeLayout)findViewById(R.id.rl_binding_type);
        dayWalletNum = (TextView) getViewById(R.id.day_wallet_num);
        rlHead = (RelativeLayout) getViewById(R.id.head_layout);
        rlDeposit = (RelativeLayout) getViewById(R.id.rl_deposit);
        // The help label is inside the header layout, so it is looked up from rlHead rather than
        // from the activity's root.
        TextView tvRightTitle = (TextView) rlHead.findViewById(R.id.tv_right_title);
        tvRightTitle.setVisibility(View.GONE);
        tvRightTitle.setText("帮助");
        tvRightTitle.setOnClickListener(this);
        rlIncome.setOnClickListener(this);
        rlDeposit.setOnClickListener(this);
        rlBindType.setOnClickListener(this);
    }

    private void initData() {
        //如果用户用户为普通用户
        if(StringUtils.toInt(loginUser.getIs_shop()) == 0){
            getUserWallet();
        }else{ //店铺
            getShopWallet();
        }
    }


    /**
     * Takes no extras, since the screen reads its user from the application instance.
     */
    public static void actives(Context context){
        Intent intent = new Intent(context,UserWalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle the click first, then the switch acts on this screen's own ids.
        super.onClick(v);

        switch (v.getId()){
            case R.id.rl_binding_type://绑定账户
                // The row is passed as the dialog anchor; type 1 means binding and type 2 means
                // deposit, matching the branches in getBankInfo.
                getBankInfo(rlBindType, 1);
                break;
            //钱包充值
            case R.id.rl_deposit:
                getBankInfo(rlDeposit, 2);
                break;
            case R.id.rl_income://收益记录
                UserProfitActivity.actives(mContext);
                break;

            case R.id.tv_right_title:
                Intent formIntent = new Intent(mContext, ForumActivity.class);
                formIntent.putExtra("url",url);
                startActivity(formIntent);
                break;
        }
    }



    /** 请求网络,获取店铺当日收益*/
    private void getShopWallet() {
        // Shop path: asks for the user's details by uid, then shows money as the total and
        // today_get_coin as today's earnings.
        mRequest.loadDetailInfo(loginUser.getUid(), new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                if(result.isSuccess()){
                    User shop = result.getResult_data();
                    //当日收益
                    String todayCoin = shop.getToday_get_coin();
                    String shopTotal = shop.getMoney();
                    tvTotalWallet.setText(TextUtils.isEmpty(shopTotal)?"0.0":shopTotal);
                    dayWalletNum.setText(TextUtils.isEmpty(todayCoin)?"0.0":todayCoin);
                }else if(result.isNetworkErr()){
                    ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                }else{
                    // Failures other than network errors are only logged here, while the user path
                    // shows the server's message.
                    Log.i("UserWallet","后台没有返回数据");
                }
            }
        });

    }

    public void getUserWallet(){
        // The callback is a field created with the activity, so each call reuses the same
        // instance.
        mRequest.getProfit(callback);
    }
    /**
     * Ordinary-user path: the rebate field is shown as the total wallet.
     */
    ResultCallback<ProfitResult> callback = new ResultCallback<ProfitResult>() {
        @Override
        public void onCallback(ProfitResult result) {

            if (result.isSuccess()) {
                Profit profit = result.getResult_data();
                // 当日收益
                String userToday = profit.getToday_get_coin();
                // 总钱包
                String userTotal = profit.getRebate();
                tvTotalWallet.setText(TextUtils.isEmpty(userTotal)?"0.0":userTotal);
                dayWalletNum.setText(TextUtils.isEmpty(userToday)?"0.0":userToday);
            } else if(result.isNetworkErr()){
                ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
            }else{
                Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 1 绑定账户信息 2 钱包充值
    public void getBankInfo(final View view, final int type) {
        // Trace: on success with empty bank info, type 2 asks in a dialog before opening
        // BindBankActivity and type 1 opens it directly. With bank info present, type 1 still
        // opens BindBankActivity and type 2 opens WithdrawalsActivity, so the binding row lands on
        // binding either way.
        mRequest.getBankInfo(new ResultCallback<BankInfoResult>() {
            @Override
            public void onCallback(BankInfoResult result) {
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        if (type == 2) { //钱包充值
                            YSXDialogFragment dialog = new YSXDialogFragment.Builder(mContext)
                                    .setCancelable(true)
                                    .setTitle("提示")
                                    .setContent("你还未绑定银行卡,是否绑定银行卡?")
                                    .setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BindBankActivity.actives(mContext);
                                        }
                                    })
                                    .create();
                            // The dialog is built for the tapped row, so it belongs to whichever
                            // row started the request.
                            Dialog mConfirmDialog = dialog.createDialog(mContext,view,false);
                            mConfirmDialog.show();

                        } else {
                            BindBankActivity.actives(mContext);
                        }
                        // Without this return, the empty case would fall through to the launch
                        // below, and type 2 would open withdrawal with no card bound.
                        return;
                    }

                    if (type == 1) {//绑定账户
                        BindBankActivity.actives(mContext);
                    } else {//钱包充值
                        WithdrawalsActivity.actives(mContext);
                    }
                } else {
                    // 10133: 未实名认证
                    if(result.getResult_code() == 10133){
                        YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                                .setCancelable(true)
                                .setTitle("提示")
                                .setContent("你还未实名认证,是否申请实名认证?")
                                .setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        VerifiedAnchorActivity.actives(mContext);
                                    }
                                })
                                .create();
                        // Same dialog pattern as the empty-bank case; confirming opens
                        // VerifiedAnchorActivity.
                        Dialog mConfirmDialog = create.createDialog(mContext,view,false);
                        mConfirmDialog.show();
                    }else{
                        Log.i("UserWallet","毛都没有");
                    }
                }
            }
        });
    }

}
