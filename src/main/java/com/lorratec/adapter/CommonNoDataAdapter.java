/*
 * Shows a single placeholder row whose text follows the reason passed in or set later: a
 * no-network message, the not_conten string resource for no data, or empty text for any other
 * value. setNoDataReason stores the new reason and triggers a redraw, so the row updates in place.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratec.R;

public class CommonNoDataAdapter extends BaseAdapter {
	/** 没有数据原因: 无数据 */
	public static final int REASON_NO_DATA = 0;
	/** 没有数据原因: 无网络 */
	public static final int REASON_NO_NETWORK = 1;
	private int mNoDataReason;
	private Context mContext;

	public CommonNoDataAdapter(Context context, int noDataReason) {
		this.mNoDataReason = noDataReason;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Always exactly one row, whatever the reason.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The placeholder row has no backing item, so its id is -1.
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	static final class ViewHolder {
		/** 无数据提示文字 */
		TextView tvNoData;
	}

	/**
	 * @param reason
	 *            无数据原因
	 */
	public void setNoDataReason(int reason) {
		this.mNoDataReason = reason;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_common_no_data, null);
			holder.tvNoData = (TextView) convertView
					.findViewById(R.id.tv_no_data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mNoDataReason == REASON_NO_NETWORK) {
			holder.tvNoData.setText("网络不给力, 再刷新一下吧");
		} else if (mNoDataReason == REASON_NO_DATA) {
			holder.tvNoData.setText(R.string.not_conten);
		} else {
			holder.tvNoData.setText("");
		}
		return convertView;
	}

}
