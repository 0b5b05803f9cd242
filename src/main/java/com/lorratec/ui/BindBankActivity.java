/*
 * Lists the user's bound bank cards with masked numbers and offers a way to add a card.
 * getBankInfo fetches the cards through mRequest. An empty result shows the add row; otherwise the
 * row is hidden and a new BankAdapter renders mDatas. Both add controls start AddBankActivity for
 * a result, and onActivityResult fetches the list again when that screen reports success.
 * BankAdapter reuses rows through the ViewHolder stored in each row's tag.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.BankInfoResult;
import com.lorratec.model.BankInfo;
import com.lorratec.tools.ToastUtil;

import java.util.List;

public class BindBankActivity extends BaseActivity {
	/**
	 * Used both as the request code for AddBankActivity and as the value its "success" extra must
	 * carry before the list is reloaded.
	 */
	private static final int SUCCESS_CODE = 200;
	private ListView listView;
	private ImageView ivAddBank;
	private RelativeLayout rlAddBank;
	private List<BankInfo> mDatas;
	/**
	 * Shared across getView calls, it holds only the holder of the row currently being bound.
	 */
	private ViewHolder viewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bank);
		setBarTitle("绑定银行卡");
		setBackClick();
		rlAddBank = (RelativeLayout) findViewById(R.id.rl_add_bank);
		listView = (ListView) findViewById(R.id.bank_list_view);
		ivAddBank = (ImageView) findViewById(R.id.iv_add_bank);
		getBankInfo();
		rlAddBank.setOnClickListener(this);
		ivAddBank.setOnClickListener(this);
	}

	public static void actives(Context context) {
		Intent intent = new Intent(context, BindBankActivity.class);
		context.startActivity(intent);
	}

	public void getBankInfo() {
		mRequest.getBankInfo(new ResultCallback<BankInfoResult>() {
			@Override
			public void onCallback(BankInfoResult result) {
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						rlAddBank.setVisibility(View.VISIBLE);
					} else {
						rlAddBank.setVisibility(View.GONE);
						// The list is replaced and a new adapter set after each successful fetch,
						// so a reload after adding a card shows the server's full list.
						mDatas = result.getResult_data();
						listView.setAdapter(new BankAdapter());
					}
				} else if (result.isNetworkErr()) {
					ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
				} else {
					// Other failures are only logged, and the screen keeps what it showed before.
					Log.i("DevTag", "后台没有数据返回");
				}
			}
		});
	}

	class BankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bank, parent, false);
				viewHolder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
				viewHolder.bankType = (TextView) convertView.findViewById(R.id.bank_type);
				viewHolder.bankCard = (TextView) convertView.findViewById(R.id.bank_card);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.bankName.setText(mDatas.get(position).bank_name);
			String number = mDatas.get(position).card_number;
			// Mask the card number, showing only its last four digits
			StringBuffer sb=new StringBuffer();
			// Each digit before the last four becomes "*", with a space before every fourth one,
			// and the character at index length-5 becomes "* ", or "** " for numbers over 16
			// digits. Example: a 16-digit number gives "**** **** **** " followed by its last four
			// digits. A number of four digits or fewer is shown in full, because every index then
			// lies past length-5.
			for (int i = 0; i < number.length(); i++) {
				char chatCard = number.charAt(i);
				if (i> number.length()-5){
					sb.append(chatCard);
				}else if (i == number.length()-5){
					if (number.length()>16){
						sb.append("** ");
					}else {
						sb.append("* ");
					}
				}else{
					if (i%4 == 0&&i!=0){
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SUCCESS_CODE && resultCode == RESULT_OK) {
			// A missing "success" extra defaults to 0, so the list is fetched again only when
			// AddBankActivity returns 200.
			int success = data.getIntExtra("success", 0);
			if (success == SUCCESS_CODE) {
				getBankInfo();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The icon and the add row open the same screen with the same request code.
		if (v == ivAddBank) {
			Intent intent = new Intent(this, AddBankActivity.class);
			startActivityForResult(intent, SUCCESS_CODE);
		} else if (v == rlAddBank) {
			Intent intent = new Intent(this, AddBankActivity.class);
			startActivityForResult(intent, SUCCESS_CODE);
		}
	}

	public class ViewHolder {
		TextView bankName;
		TextView bankType;
		TextView bankCard;
	}
}
