/*
 * Lists recharge price options. Each row shows the option's description and its price with a yuan
 * sign in front, and tapping the price opens a payment-method dialog for that option's id. The
 * context, request, activity and recharge type given to the constructor are kept only to pass to
 * that dialog. Rows read from the list given to the constructor, which is held in this class's own
 * field and not in the base class's data list.
 */
package com.lorratec.recycleradapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.AccountHolder;
import com.lorratec.http.Request;
import com.lorratec.model.PayPriceOption;
import com.lorratec.model.RechargeType;
import com.lorratec.view.PaymentMethodDialog;

import java.util.List;

public class AccountAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder>{
	
	private Context mContext;
	private List<PayPriceOption> mDatas;
	private Request mRequest;
	private Activity mActivity;
	private RechargeType mRechargeType;

	public AccountAdapter(Context context,List<PayPriceOption> datas,Request mRequest,Activity activity,RechargeType rechargeType){
		mContext=context;
		mDatas=datas;
		this.mRequest=mRequest;
		this.mActivity=activity;
		this.mRechargeType=rechargeType;
	}
	

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AccountHolder mholder=(AccountHolder) holder;
		mholder.accountNum.setText(mDatas.get(position).getProduct_desc());
		// The price string is prefixed as it stands, so a price of "6" renders as "￥6".
		mholder.accountMoney.setText("￥"+mDatas.get(position).getPrice());
		String pay_id=mDatas.get(position).getId();
		String name=mDatas.get(position).getName();
		String price=mDatas.get(position).getPrice();
		// Each bind sets a new listener that captures this row's pay_id, so a recycled holder
		// always opens the dialog for the row it currently shows.
		mholder.accountMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentMethodDialog paymentMethodDialog=new PaymentMethodDialog(mContext, pay_id, mRequest, mActivity, mRechargeType);
				paymentMethodDialog.show();
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// Inflating against the parent with attach set to false applies the parent's layout params
		// without adding the view; RecyclerView adds the view itself.
		View view=LayoutInflater.from(mContext).inflate(R.layout.item_account, parent, false);
		AccountHolder holder=new AccountHolder(view);
		return holder;
	}

}
