/*
 * Shows a grid of recommended users with a "next" control that pages through the "recommend_user"
 * ad list four at a time, going back to the first page once a page comes back short.
 */
package com.lorratec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.adapter.FousAnchorGridViewAdapter;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.model.User;
import com.lorratec.tools.ToastUtil;

import java.util.ArrayList;

public class RecommendAnchorItem extends LinearLayout implements
		View.OnClickListener {

	private TextView mNextTv;
	private GridView mGridView;
	protected ArrayList<User> mAdList;
	private FousAnchorGridViewAdapter mAdapter;
	private Request mRequest;
	private Context mContext;
	private int pageIndex;
	/**
	 * Page size for loadAdList, and also the full-page test in hasMoreData.
	 */
	private int offset = 4;

	public RecommendAnchorItem(Context context, Request request) {
		super(context);
		mContext = context;
		mRequest = request;
		createView();
	}

	private void createView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_recommend_anchor_header, this, true);

		mNextTv = (TextView) findViewById(R.id.tv_next);
		mNextTv.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gridview);
		mAdapter = new FousAnchorGridViewAdapter(getContext(), mRequest);
		mGridView.setAdapter(mAdapter);

	}

	/**
	 * Seeds the grid; its size also decides whether the first click moves forward or restarts.
	 */
	public void setData(ArrayList<User> data) {
		this.mAdList = data;
		mAdapter.changeData(data);
	}

	@Override
	public void onClick(View v) {
		// Example: page 2 returned 4 users, so page 3 is requested; if page 3 returns 3 or null,
		// the next click requests page 0. pageIndex changes before the request, so a failed
		// request still moves the index.
		boolean hasMoreData = hasMoreData();
		if (hasMoreData) {
			pageIndex++;
			getAdList();
		} else {
			pageIndex = 0;
			getAdList();
		}

	}

	private void getAdList() {
		mRequest.loadAdList("recommend_user", pageIndex, offset,
				new ResultCallback<AdResultList>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onCallback(AdResultList result) {
						if (result.isSuccess()) {
							// A null list leaves the grid as it was, but because mAdList is null
							// the next click restarts at page 0.
							mAdList = result.getResult_data();
							if (mAdList != null) {
								mAdapter.changeData(mAdList);
							}
						} else {
							ToastUtil.showToast(mContext,
									result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});
	}

	private boolean hasMoreData() {
		return mAdList != null && mAdList.size() == offset;
	}

}
