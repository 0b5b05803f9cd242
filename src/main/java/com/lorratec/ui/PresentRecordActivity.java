/*
 * Shows the withdrawal records page by page in a pull-to-refresh list, and opens a record's detail
 * screen when a row is tapped. Refresh resets beenPageIndex to 0 and load-more advances it, and
 * both then call initData. Its callback replaces the list for page 0 and appends for later pages.
 * mDatas mirrors the adapter's rows so a tapped position maps back to a record id, and the size of
 * the last page (mCount) decides whether more can be loaded.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.ExtractRecordResult;
import com.lorratec.model.ExtractRecord;
import com.lorratec.recycleradapter.ExtralListAdapter;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class PresentRecordActivity extends BaseActivity implements RefreshLayout.RefreshListener,MyOnItemClickListener {

	private RefreshLayout refreshLayout;
	private RecyclerView recyclerView;

	private ExtralListAdapter mAdapter;

	private List<ExtractRecord> mDatas;
	private int mCount;

	/**
	 * beenOffset is the page size sent with every request; beenPageIndex is the zero-based page
	 * most recently requested.
	 */
	private int beenOffset = 13, beenPageIndex = 0;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extral_list);
		setBarTitle("提现记录");
		setBackClick();
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);

		refreshLayout = (RefreshLayout) getViewById(R.id.refreshlayout);
		recyclerView = (RecyclerView) getViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.openRefresh();
	}
	public static void actives(Context context) {
		Intent intent = new Intent(context, PresentRecordActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		beenPageIndex = 0;
		initData();
	}

	@Override
	public void onloading() {
		boolean hasMoreData = hasMoreData();
		if (hasMoreData) {
			beenPageIndex++;
			initData();
		} else {
			refreshLayout.endLoading();
			Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
		}
	}

	private void initData() {
		mRequest.getExtractRecord(beenPageIndex, beenOffset, new ResultCallback<ExtractRecordResult>() {
			@Override
			public void onCallback(ExtractRecordResult result) {
				refreshLayout.endLoading();
				refreshLayout.endRefresh();
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						refreshLayout.setLoadingEnable(false);
						// An empty first page shows the no-data adapter; an empty later page only
						// disables loading and keeps the rows already shown.
						if (beenPageIndex == 0) {
							recyclerView.setAdapter(new NoDataAdapter(mContext, 0));
						}
					} else {
						List<ExtractRecord> page = result.getResult_data();
						mCount = page.size();
						if (beenPageIndex == 0) {
							// mDatas gets the same pages appended as the adapter, so a position in
							// OnItemClick indexes the same record.
							mDatas = new ArrayList<>(page);
							mAdapter = new ExtralListAdapter(page, mContext);
							recyclerView.setAdapter(mAdapter);
						} else {
							mDatas.addAll(page);
							mAdapter.addData(page);
						}
					}
					if (mAdapter != null) {
						mAdapter.setOnItemClickListener(PresentRecordActivity.this);
					}
				} else {
					// Stepping the page index back on failure makes the next load-more ask for the
					// same page again; page 0 stays at 0.
					if (beenPageIndex > 0) {
						beenPageIndex--;
					}
					Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private boolean hasMoreData() {
		// A full page means more may follow: with beenOffset 13, a page of 13 rows allows another
		// request, while a page of 9 ends paging.
		return mCount == beenOffset;
	}

	@Override
	public void OnItemClick(View view, int position) {
		ExtralRecordDetailActivity.actives(mContext,mDatas.get(position).getExtract_id());
	}
}
