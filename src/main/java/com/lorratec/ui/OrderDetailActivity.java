/*
 * Shows one top-up order. It reads the order id from the intent, requests the order detail behind
 * a wait dialog, and fills eight text views from the result. Most rows are HTML strings with a
 * grey label and a dark value. Numeric fields arrive as strings and are converted with StringUtils
 * or Double.parseDouble. Status codes 1 and 2 map to fixed texts and any other value counts as
 * unpaid, both on the status line and in the payment-result row.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.OrderDetailResult;
import com.lorratec.model.OrderRecord;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;

public class OrderDetailActivity extends BaseActivity {
    private TextView tv_right_title;
    private TextView mStatuTv;
    private TextView mYbCountTv;
    private TextView mOrderNumberTv;
    private TextView mOrderMoneyTv;
    private TextView mGoodInfoTv;
    private TextView mPlayWayTv;
    private TextView mPlayResultTv;
    private TextView mPlayTimeTv;

    private String orderId;
    /**
     * Intent extra key shared by actives and onCreate.
     */
    private static final String EXTRA_ORDER_ID = "order_id";

    public static void actives(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Null if the screen was started without this extra; it is passed to the request as is.
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        initView();
        initData();
    }

    private void initView() {
        setBarTitle("充值详情");
        setBackClick();
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_right_title.setVisibility(View.GONE);
        mStatuTv = (TextView) findViewById(R.id.tv_statu);
        mYbCountTv = (TextView) findViewById(R.id.tv_yb_count);
        mOrderNumberTv = (TextView) findViewById(R.id.tv_order_number);
        mOrderMoneyTv = (TextView) findViewById(R.id.tv_order_money);
        mGoodInfoTv = (TextView) findViewById(R.id.tv_good_info);
        mPlayWayTv = (TextView) findViewById(R.id.tv_play_way);
        mPlayResultTv = (TextView) findViewById(R.id.tv_play_result);
        mPlayTimeTv = (TextView) findViewById(R.id.tv_play_time);
    }

    private void initData() {
        showWaitDialog();
        mRequest.loadOrderDetail(orderId, new ResultCallback<OrderDetailResult>() {

            @Override
            public void onCallback(OrderDetailResult result) {
                // The dialog closes before the result is checked, so it also closes on failure.
                hideWaitDialog();
                if (result.isSuccess()) {
                    OrderRecord orderRecord = result.getResult_data();
                    // For example, status "2" becomes 2 and shows the pending text, "1" shows
                    // success, and "0" or anything else shows unpaid.
                    int status = StringUtils.toInt(orderRecord.getStatus());
                    String statusStr = "";
                    if (status == 1) {
                        statusStr = "充值成功";
                    } else if (status == 2) {
                        statusStr = "待确认";
                    } else {
                        statusStr = "未支付";
                    }
                    mStatuTv.setText(statusStr);

                    String get_mb_number = orderRecord.getGet_number();

                    // An empty coin count is shown as "0" in the formatted string.
                    mYbCountTv.setText(getString(R.string.mb_count,
                            TextUtils.isEmpty(get_mb_number) ? "0" : get_mb_number));
                    // The label is grey and the value dark. &nbsp; is used because ordinary spaces
                    // collapse when the HTML is rendered.
                    mOrderNumberTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单编号</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + orderRecord.getOrder_no() + "</font>"));
                    mOrderMoneyTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单金额</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + orderRecord.getOrder_amount() + "元</font>"));
                    // Empty values count as 0; a non-numeric string makes parseDouble throw
                    // NumberFormatException inside the callback.
                    double additionalYb = TextUtils.isEmpty(orderRecord.getAdditional_yb()) ? 0 : Double
                            .parseDouble(orderRecord.getAdditional_yb());
                    double amountYb = TextUtils.isEmpty(get_mb_number) ? 0 : Double.parseDouble(get_mb_number);
                    // For example, 110 coins received with 10 additional gives 100.
                    double amountB = amountYb - additionalYb;
                    // Uses the raw coin string, so an empty count prints nothing between the two
                    // texts, unlike the coin line above.
                    mGoodInfoTv.setText(Html.fromHtml("<font color='#B4B4B4'>商品信息</font>" + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + orderRecord.getOrder_amount() + "元" + "购买" + get_mb_number
                            + "玩潮币</font>"));
                    // An empty payment type prints as an empty value.
                    mPlayWayTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付方式</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + (TextUtils.isEmpty(orderRecord.getPayment_type()) ? "" : orderRecord.getPayment_type())
                            + "</font>"));
                    // Uses the same status conversion as above, which palyResult maps to payment
                    // wording.
                    mPlayResultTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付结果</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + palyResult(StringUtils.toInt(orderRecord.getStatus())) + "</font>"));
                    // The payment time is read as a long and formatted as date plus 24-hour time.
                    mPlayTimeTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单时间</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + DateUtil.formatDate(StringUtils.toLong(orderRecord.getPayment_time()),
                            "yyyy-MM-dd HH:mm:ss") + "</font>"));

                } else {
                    // On failure the views keep their layout defaults and the server message is
                    // shown in a long toast.
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }

            }
        });
    }

    /**
     * Maps a numeric status to the payment-result text: 1 is complete, 2 is pending, and anything
     * else is unpaid.
     */
    private String palyResult(int status) {
        String str = "";
        if (status == 1) {
            str = "支付完成";
        } else if (status == 2) {
            str = "待确认";
        } else {
            str = "未支付";
        }
        return str;
    }

}
