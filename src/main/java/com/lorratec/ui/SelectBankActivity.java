/*
 * Fetches the user's bank cards, lists them with masked card numbers, and returns the tapped
 * card's name, full number and type to the caller. The request callback fills mDatas and only then
 * attaches BankAdapter, which reads that same list. On failure it only logs, and the list stays
 * without an adapter.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.BankInfoResult;
import com.lorratec.model.BankInfo;

import java.util.List;

public class SelectBankActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * One holder field shared by every getView call; each call reassigns it before using it.
	 */
	private ViewHolder viewHolder;
	private List<BankInfo> mDatas;
	private ListView listView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_select_bank);
		// 设置barlayout
		View viewById = findViewById(R.id.tv_right_title);
		viewById.setVisibility(View.GONE);
		setBarTitle("选择银行卡");
		setBackClick();
		listView = (ListView) findViewById(R.id.bank_list_view);
		getBankInfo();
		listView.setOnItemClickListener(this);

	}


    public static void actives(Context context) {
		Intent intent = new Intent(context, SelectBankActivity.class);
		context.startActivity(intent);
	}

	public void getBankInfo() {
		mRequest.getBankInfo(new ResultCallback<BankInfoResult>() {
			@Override
			public void onCallback(BankInfoResult result) {
				if (result.isSuccess()) {
					// Must be assigned before the adapter is set, because getCount reads mDatas
					// right away.
					mDatas = result.getResult_data();
					listView.setAdapter(new BankAdapter());
				} else {
					Log.i("BankDebug", "后台没有返回数据");
				}
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The result carries the full, unmasked card number under "bank_card".
		String bankName = mDatas.get(position).bank_name;
		String bankNumber = mDatas.get(position).card_number;
		String bankType = mDatas.get(position).card_type;
		Intent intent = new Intent();
		intent.putExtra("bank_name", bankName);
		intent.putExtra("bank_card", bankNumber);
		intent.putExtra("bank_type", bankType);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts the shared list that was filled just before this adapter was created.
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when none is recycled; recycled rows take their
			// holder back from the view tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_bank, parent, false);
				viewHolder.bankName = (TextView) convertView
						.findViewById(R.id.bank_name);

				viewHolder.bankType = (TextView) convertView
						.findViewById(R.id.bank_type);
				viewHolder.bankCard = (TextView) convertView
						.findViewById(R.id.bank_card);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.bankName.setText(mDatas.get(position).bank_name);

			// 处理卡号--------------------------------
			String number = mDatas.get(position).card_number;
			// Masking keeps the last four characters and turns the rest into stars in groups of
			// four. For a 16-character number, indexes 0 to 10 give "**** **** ***" (a space
			// before indexes 4 and 8), index 11 gives "* ", and 12 to 15 show the digits: "****
			// **** **** 7890". Numbers longer than 16 get "** " at the fifth-from-last position. A
			// number of four or fewer characters is shown whole.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < number.length(); i++) {
				char chatCard = number.charAt(i);
				if (i > number.length() - 5) {
					sb.append(chatCard);
				} else if (i == number.length() - 5) {
					if (number.length() > 16) {
						sb.append("** ");
					} else {
						sb.append("* ");
					}
				} else {
					if (i % 4 == 0 && i != 0) {
						sb.append(" ");
					}
					sb.append("*");
				}
			}
			viewHolder.bankCard.setText(sb.toString());
			viewHolder.bankType.setText(mDatas.get(position).card_type);
			return convertView;
		}

	}

	/**
	 * Row views cached in each convert view's tag.
	 */
	public class ViewHolder {
		TextView bankName;// 银行名字
		TextView bankCard;// 银行账户
		TextView bankType;// 银行卡类型
	}
}
