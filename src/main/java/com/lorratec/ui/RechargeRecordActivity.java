/*
 * Shows the user's recharge records in a pull-to-refresh list that loads one page at a time. A
 * pull down resets pageIndex to 0 and reloads. A pull up asks for the next page only when the last
 * page came back full. The single initData callback either replaces or appends the adapter's rows,
 * depending on pageIndex. On failure it steps pageIndex back. pageIndex, pageSize and mCount are
 * the state shared between the refresh listener, the callback and hasMoreData.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.OrderRecordResultList;
import com.lorratec.model.OrderRecord;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class RechargeRecordActivity extends BaseActivity {

	private RefreshableListView mListView;
	private RechargeRecordAdapter mAdapter;
	/**
	 * Zero-based page number sent to loadOrderRecord; it is changed before the request goes out
	 * and rolled back if the request fails.
	 */
	private int pageIndex;
	/**
	 * Rows per request, set once in initView from the screen height.
	 */
	private int pageSize;
	/**
	 * Size of the most recent non-empty page; hasMoreData compares it with pageSize.
	 */
	private int mCount;

	public static void actives(Context context) {
		Intent intent = new Intent(context, RechargeRecordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		initView();
	}

	private void initView() {
		setBarTitle("充值记录");
		setBackClick();
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		mListView = (RefreshableListView) findViewById(R.id.listview);
		mAdapter = new RechargeRecordAdapter();
		mListView.setup(); // 初始化设置
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Going back to page 0 makes the callback replace the adapter's list
						// instead of appending to it.
						pageIndex = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Before any page has loaded, mCount is 0, so this is false unless
						// pageSize is also 0.
						boolean hasMoreData = hasMoreData();
						if (hasMoreData) {
							pageIndex++;
							initData();
						} else {
							// No request is made on this path, so the pull-up indicator has to be
							// stopped here; otherwise only the callback stops it.
							loadFinished();
							ToastUtil.showToast(mContext, R.string.no_more_data,
									Toast.LENGTH_SHORT);
						}
					}
				});
		mListView.setAdapter(mAdapter);
		mListView.openHeader();
		int heigth = AndroidUtils.dip2px(mContext, 50);
		// Integer division truncates; for example 50dp at density 3 is 150px, and 1920 / 150 gives
		// 12. A screen shorter than one row would give 0.
		pageSize = getResources().getDisplayMetrics().heightPixels / heigth;
		LogUtils.d("xx", "heigth =" + heigth + ",pageSize=" + pageSize);
	}
	
	
	private void initData() {
		mRequest.loadOrderRecord(pageIndex, pageSize,
				new ResultCallback<OrderRecordResultList>() {

					@Override
					public void onCallback(OrderRecordResultList result) {
						// Runs before any branch, so the refresh indicator stops on success, on an
						// empty page and on failure alike.
						loadFinished();
						if (result.isSuccess()) {
							if (result.isEmpty()) {
								// An empty page ends paging. On page 0 the empty state is shown;
								// on later pages the rows already loaded stay.
								mListView.setHasMoreData(false);
								if (pageIndex == 0) {
									mListView.noData();
								}
							} else {
								// mCount is updated before hasMoreData is called, so the check
								// uses this page's size. For example, 12 rows with pageSize 12
								// means more may follow, while 7 means none.
								mCount = result.getResult_data().size();
								mListView.setHasMoreData(hasMoreData());
								ArrayList<OrderRecord> list = result
										.getResult_data();
								if (pageIndex == 0) {
									if (result.isEmpty()) {
										mListView.noData();
									} else {
										// Page 0 hands the response list itself to the adapter;
										// later pages are added into that same list through
										// addData.
										mAdapter.changeData(list);
									}
								} else {
									mAdapter.addData(list);
								}
								// The measured total list height is only written to the log.
								int heigth = AndroidUtils.getTotalHeightofListView(
										mListView.getRefreshableView());
								LogUtils.d("xx", "heigth=" + heigth);
							}
						} else {
							// Stepping back lets a failed pull up be retried for the same page;
							// page 0 never goes negative.
							if (pageIndex > 0) {
								pageIndex--;
							}
							ToastUtil.showToast(mContext,
									result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});
	}


	/**
	 * For example, pageSize 12 with a last page of 12 gives true, and a last page of 11 gives
	 * false.
	 */
	private boolean hasMoreData() {
		// A full last page counts as "maybe more".
		return mCount == pageSize;
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * Keeps a single list reference: changeData swaps it and addData appends to it.
	 */
	private class RechargeRecordAdapter extends BaseAdapter {

		private ArrayList<OrderRecord> mlist;

		public void changeData(ArrayList<OrderRecord> list) {
			mlist = list;
			notifyDataSetChanged();
		}

		public void addData(ArrayList<OrderRecord> list) {
			// Appending is skipped until changeData has set a list, and whenever the new page is
			// null or empty.
			if (mlist != null && list != null && list.size() > 0) {
				mlist.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows, which is the state before the first page arrives.
			return mlist == null ? 0 : mlist.size();
		}

		@Override
		public OrderRecord getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_recharge_record, null);
			TextView timeTv = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView moneyTv = (TextView) convertView
					.findViewById(R.id.tv_money_record);
			OrderRecord orderRecord = getItem(position);
			// getAdd_time must be a numeric string, or Long.parseLong throws
			// NumberFormatException. The number is formatted as year-month-day.
			timeTv.setText(DateUtil.formatDate(Long.parseLong(orderRecord.getAdd_time()), "yyyy-MM-dd"));
			moneyTv.setText(orderRecord.getGet_number());
			return convertView;
		}
	}
}
