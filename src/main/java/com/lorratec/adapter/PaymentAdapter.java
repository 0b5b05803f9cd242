/*
 * Lists either payment methods (RechargeType) or price options (PayPriceOption), switched by
 * whichever add method was called last, and keeps a single selected row. Each click deselects the
 * previous view, selects the tapped one and stores that row's item as its tag, which
 * getCurrentSelectViewData returns. While isDefaultSelect holds, binding the default row simulates
 * a click, so a default is chosen without user input; the first click clears the flag. Choosing a
 * payment method also calls PaymentCallBack.refreshPrice.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.PayPriceOption;
import com.lorratec.model.RechargeType;
import com.lorratec.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {

	private boolean isRechargeType;
	private Context mContext;
	private List<PayPriceOption> mPriceData;

	/**
	 * mRechargeType and mPayPriceOption only hold the item of the row currently being bound in
	 * getView.
	 */
	private RechargeType mRechargeType;
	private PayPriceOption mPayPriceOption;
	private ArrayList<RechargeType> mRechargeData;
	/**
	 * Stays true until the first click, whether simulated or made by the user.
	 */
	private boolean isDefaultSelect = true;
	private int mPriceDefaultViewPosition = 0;
	/**
	 * The one selected row view; its tag holds the chosen RechargeType or PayPriceOption.
	 */
	private View mCurrentSelectView;
	private PaymentCallBack mCallBack;

	public PaymentAdapter(Context context) {
		mContext = context;
		mPriceData = new ArrayList<PayPriceOption>();
		mRechargeData = new ArrayList<RechargeType>();
	}

	/**
	 * Stores the list reference and switches to price mode. It does not call notifyDataSetChanged,
	 * so the caller has to refresh the list.
	 */
	public void addPriceData(List<PayPriceOption> data) {
		mPriceData = data;
		isRechargeType = false;
	}

	public void addRechargeData(ArrayList<RechargeType> data) {
		mRechargeData = data;
		isRechargeType = true;

	}

	public void setCallback(PaymentCallBack callback) {
		mCallBack = callback;
	}

	/**
	 * Takes effect only while no click has happened yet, so call it before the price rows are
	 * first bound.
	 */
	public void setPriceDefaultSelectedView(int position) {
		mPriceDefaultViewPosition = position;
	}

	/**
	 * Returns null until some row has been clicked. Otherwise it returns a RechargeType or a
	 * PayPriceOption, depending on the mode of the clicked row.
	 */
	public Object getCurrentSelectViewData() {
		return mCurrentSelectView == null ? null : mCurrentSelectView.getTag();
	}

	@Override
	public int getCount() {
		return isRechargeType ? mRechargeData.size() : mPriceData.size();
	}

	@Override
	public Object getItem(int position) {
		return isRechargeType ? mRechargeData.get(position) : mPriceData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_option, parent, false);
			holder = new Holder();

			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.img = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (isRechargeType) {
			mRechargeType = (RechargeType) getItem(position);
			holder.text.setText(mRechargeType.getPayment_name());
			ImageUtils.getImageLoader().displayImage(mRechargeType.getImage(), holder.img);

			holder.layout.setOnClickListener(new onPaymentClickListener(mRechargeType));
			// In recharge mode the default is always position 0. performClick runs the listener
			// set just above, which also calls refreshPrice.
			if (position == 0 && isDefaultSelect) {
				holder.layout.performClick();
			}
		} else {
			mPayPriceOption = (PayPriceOption) getItem(position);
			// The price is formatted into the pay_price_option string, and the product description
			// is appended in parentheses.
			holder.text.setText(mContext.getResources().getString(R.string.pay_price_option, mPayPriceOption.getPrice())
					+ "(" + mPayPriceOption.getProduct_desc() + ")");
			holder.img.setVisibility(View.GONE);

			holder.layout.setOnClickListener(new onPriceClickListener(mPayPriceOption));
			if (position == mPriceDefaultViewPosition && isDefaultSelect) {
				holder.layout.performClick();
			}
		}
		return convertView;
	}

	private class onPriceClickListener implements View.OnClickListener {
		private PayPriceOption mPayPriceOption;

		public onPriceClickListener(PayPriceOption option) {
			mPayPriceOption = option;
		}

		@Override
		public void onClick(View v) {

			if (mCurrentSelectView != null) {
				// Deselecting the previous view keeps at most one row selected.
				mCurrentSelectView.setSelected(false);
			}

			mCurrentSelectView = v;
			mCurrentSelectView.setTag(mPayPriceOption);

			mCurrentSelectView.setSelected(true);
			if (isDefaultSelect) {
				isDefaultSelect = false;
			}
		}

	}

	private class onPaymentClickListener implements View.OnClickListener {

		private RechargeType mType;

		public onPaymentClickListener(RechargeType type) {
			mType = type;
		}

		@Override
		public void onClick(View v) {

			if (mCurrentSelectView != null) {
				mCurrentSelectView.setSelected(false);
			}

			mCurrentSelectView = v;
			mCurrentSelectView.setTag(mType);

			mCurrentSelectView.setSelected(true);
			if (isDefaultSelect) {
				isDefaultSelect = false;
			}
			// Only payment-method clicks notify the callback; price clicks just change the
			// selection.
			if (mCallBack != null) {
				mCallBack.refreshPrice(mType);
			}
		}
	}

	public interface PaymentCallBack {
		public void refreshPrice(RechargeType type);
	}

	private final static class Holder {

		ImageView img;
		LinearLayout layout;
		TextView text;

	}
}
