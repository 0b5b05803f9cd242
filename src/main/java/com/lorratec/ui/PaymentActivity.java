package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;

import com.lorratec.DamiTVAPP;
import com.lorratec.model.mall.UserOrder;

/**
 * The login user's mall orders of one state (all, to pay, to ship, to receive, to use, refund),
 * in the mall web view that also pays an order.
 */
public class PaymentActivity extends ProductDetailActivity {

	public static void actives(Context context, int index, UserOrder order) {
		Intent intent = new Intent(context, PaymentActivity.class);
		intent.putExtra("html", order.getUrl());
		intent.putExtra("userId", DamiTVAPP.getInstance().getUser_2().getUid());
		context.startActivity(intent);
	}
}
