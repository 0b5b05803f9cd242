/*
 * Account screen that shows a coin balance passed in by the caller and lists the recharge price
 * options loaded from the server. actives puts the balance in the "coin" extra, and onCreate shows
 * it as given. loadPriceData then fills the list through an AccountAdapter. The right-hand title
 * opens the recharge record screen.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.RechargeTypeResultList;
import com.lorratec.model.PayPriceOption;
import com.lorratec.model.RechargeType;
import com.lorratec.recycleradapter.AccountAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;

import java.util.List;

/**
 * 账户
 */

public class AccountActivity extends BaseActivity {


    //账户总金币数
    private TextView accountTotal;
    //充值记录
    private TextView rechargerRecordtv;
    private RecyclerView recyclerView;

    /**
     * Price options of the first recharge type in the response. They are set only when the request
     * succeeds.
     */
    private List<PayPriceOption> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // The balance comes from the "coin" extra written by actives and is shown without parsing.
        String coin = getIntent().getStringExtra("coin");

        setBarTitle("账户");
        setBackClick();
        rechargerRecordtv = (TextView) findViewById(R.id.tv_right_title);
        rechargerRecordtv.setText("充值记录");
        accountTotal = (TextView) findViewById(R.id.account_total);
        accountTotal.setText(coin);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
        rechargerRecordtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeRecordActivity.actives(mContext);
            }
        });

        // Runs after the RecyclerView has its layout manager, because the callback attaches the
        // adapter to it.
        loadPriceData();

    }

    public static void actives(Context context, String coin) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("coin", coin);
        context.startActivity(intent);
    }


    private void loadPriceData() {

        mRequest.loadPriceOption(new ResultCallback<RechargeTypeResultList>() {
            @Override
            public void onCallback(RechargeTypeResultList result) {
                if (result.isSuccess()) {
                    // Only the first recharge type in the result is used. It is passed to the
                    // adapter along with its items, the request object and this activity.
                    RechargeType rechargeType = result.getResult_data().get(0);
                    items = result.getResult_data().get(0).getItems();
                    recyclerView.setAdapter(new AccountAdapter(mContext,items,mRequest,AccountActivity.this,rechargeType));
                } else {
                    // On failure no adapter is set, and the server's message is shown as a toast.
                    Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
