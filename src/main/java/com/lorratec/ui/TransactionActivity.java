package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;

import com.lorratec.DamiTVAPP;
import com.lorratec.model.User;

/**
 * A shop's mall page (type 0 transactions or logistics, 1 goods on shelf), in the mall web view.
 */
public class TransactionActivity extends ProductDetailActivity {

	public static void actives(Context context, String url, int type) {
		User user = DamiTVAPP.getInstance().getUser_2();
		Intent intent = new Intent(context, TransactionActivity.class);
		intent.putExtra("html", url);
		intent.putExtra("userId", user.getUid());
		intent.putExtra("shopId", user.getShop_id());
		context.startActivity(intent);
	}
}
