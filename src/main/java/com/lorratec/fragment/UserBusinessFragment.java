/*
 * Shows a paged list of rebate earnings records. A refresh resets the page index to 0 and calls
 * getRebateProfit with a page size of 20. Load-more moves to the next page while the last page
 * held exactly 20 records. Results go into mGifts, the list the ProfitAdapter was built with, and
 * notifyDataSetChanged redraws it; an empty first page swaps in the no-data view until a later
 * non-empty result puts the adapter back.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.EarningsRecordResult;
import com.lorratec.model.EarningsRecord;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.recycleradapter.ProfitAdapter;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class UserBusinessFragment extends BaseFragment implements RefreshLayout.RefreshListener{

	private ProfitAdapter mAdapter ;
	private RefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private View mRootView;
	private boolean isPrepared;
	private boolean mHasLoadedOnce ;
	private int mCount ;
	private int rebateOffset = 20 ;
	private int rebatePageIndex= 0 ;

	private List<EarningsRecord> mGifts = new ArrayList<>();

	public UserBusinessFragment() { }

	@Override
	protected void lazyload() {
		// openRefresh is called directly, without waiting for the view to be attached to a window.
		if(isPrepared && isVisible && !mHasLoadedOnce){
			/*Fragment的布局加载完成
			* 第一次请求数据
			*/
			refreshLayout.openRefresh();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The else branch runs on the first call and whenever the cached view has no parent,
		// inflating a new view and adapter each time.
		if(null != mRootView && null != mRootView.getParent()){
			((ViewGroup)mRootView.getParent()).removeView(mRootView);
		}else{
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_refresh,null);
			recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
			refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.refreshlayout);
			recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
			refreshLayout.setOnRefreshListener(this);
			isPrepared = true ;
			lazyload();
			mAdapter = new ProfitAdapter(mContext, mGifts,2) ;
			recyclerView.setAdapter(mAdapter);
		}
		return mRootView;
	}

	public void getRebateProfit (){
		mRequest.getRebateProfit(rebateOffset,rebatePageIndex, new ResultCallback<EarningsRecordResult>() {
			@Override
			public void onCallback(EarningsRecordResult result) {
				refreshLayout.endRefresh();
				refreshLayout.endLoading();
				if(result.isSuccess()){
					// An empty first page swaps in the no-data view and turns load-more off; an
					// empty later page only ends paging.
					if(result.isEmpty()){
						mCount = 0 ;
						if(rebatePageIndex == 0){
							refreshLayout.setLoadingEnable(false);
							recyclerView.setAdapter(new NoDataAdapter(mContext,0));
						}
					}else{
						// Puts the list adapter back if the no-data view had replaced it, and
						// turns load-more on again.
						if(recyclerView.getAdapter() != mAdapter){
							recyclerView.setAdapter(mAdapter);
							refreshLayout.setLoadingEnable(true);
						}
						List<EarningsRecord> gifts = result.getResult_data();
						mCount = gifts.size() ;
						// The list is cleared and refilled rather than replaced, because the
						// adapter holds this same list object.
						if(rebatePageIndex == 0 ){
							mGifts.clear() ;
							mGifts.addAll(gifts) ;
							mAdapter.notifyDataSetChanged();
						}else{
							mGifts.addAll(gifts) ;
							mAdapter.notifyDataSetChanged();
						}
					}
				}else{
					// On failure the page index steps back so the next load-more retries the same
					// page.
					if(rebatePageIndex > 0){
						rebatePageIndex -= 1 ;
					}
					Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Ends only the refresh indicator, not load-more.
	 */
	public void endRefresh() {
		refreshLayout.endRefresh();
	}

	@Override
	public void onRefresh() {
		mHasLoadedOnce = true ;
		rebatePageIndex = 0 ;
		getRebateProfit();
	}

	@Override
	public void onloading() {
		boolean hasMoreData = hasMoreData() ;
		if (hasMoreData) {
			rebatePageIndex += 1 ;
			getRebateProfit();
		} else {
			refreshLayout.endLoading();
			Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
		}
	}
	/* 是否还有数据 */
	private boolean hasMoreData() {
		// With 20 records on the last page another page is requested; with 13 paging stops, and an
		// empty result sets mCount to 0, which also stops it.
		return mGifts != null ? mCount == rebateOffset : false ;
	}

}
