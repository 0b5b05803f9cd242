/*
 * Builds the home recommendation list. A refresh requests banner ads for the home banner sign
 * (page 0, 5 items), and that callback goes on to the nearby live list, using the location and
 * address read from the app object when the view was first built. The first live page creates a
 * new HomeRecommendAdapter with the banners and lives; later pages append to videoList and refresh
 * the adapter. Load-more continues while the last live page held exactly 13 items.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.HomeRecommendAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements RefreshLayout.RefreshListener{
	/** 首页Banner广告位 */
	private static final String TYPE_BANNER_AD_POSITION_SIGN = "home_banner";
	/** 直播间Banner广告位 */
	private static final String TYPE_RECOMMEND_AD_POSITION_SIGN = "recommend_live";
	/** 首页视频Banner广告位 */
	private static final String TYPE_RECOMMEND_VIDEO_AD_POSITION_SIGN = "recommend_video";
	private HomeRecommendAdapter mAdapter ;
	private RecyclerView recyclerView ;
	private RefreshLayout refreshLayout ;
	/** Fragment的View */
	private View mRootView ;
	/**
	 * Live page size; hasMoreData compares the last page count to it.
	 */
	private int mLiveOffset = 13 ;
	private int mVideoOffset = 12 ;
	private int mLivePageIndex= 0 ;
	private int mRecommentLivePageIndex = 0 ;
	private int mLiveMaxPageIndex = 8 ;
	private int mVideoPageIndex = 0 ;
	private DamiTVAPP tvapp  ;
	private boolean isPrepared;
	/**是否已被加载过一次，第二次就不再去请求数据了*/
	private boolean mHasLoadedOnce ;
	private int mCount ;
	private List<User> bannerList = new ArrayList<>();
	private List<User> videoList = new ArrayList<>();
	private double mlatitude,mlongtitude ;
	private String mAddress ;
	private boolean hasMoreRecommetLiveData = true ;
	private boolean hasMoreVideoData = true ;
	private boolean hasRecommetLiveData = true ;

	public RecommendFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view and app reference are set up once and the view is reused on later calls.
		if(null == mRootView){
			tvapp  = DamiTVAPP.getInstance() ;
			mRootView = inflater.inflate(R.layout.recyclerview_refresh,null);
			initView(mRootView);
		}
		if(null != mRootView && null != mRootView.getParent() ){
			((ViewGroup)mRootView.getParent()).removeView(mRootView);
		}
		isPrepared = true ;
		lazyload() ;
		return mRootView;
	}

	private void initView(View view ){
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new MyLinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false));
		refreshLayout.setOnRefreshListener(this);
		// Location and address are read only here, so requests use the values held when the view
		// was first built.
		mAddress = DamiTVAPP.getInstance().address ;
		mlatitude = DamiTVAPP.getInstance().latitude  ;
		mlongtitude = DamiTVAPP.getInstance().longtitude ;
	}

	/**
	 * A non-null ad list replaces the banners; a null list keeps the old ones. In every case the
	 * live list is requested next, so a banner failure does not block it.
	 */
	public void getAdList(String sign, int pageIndex ,int offset) {
		mRequest.loadAdList(sign, pageIndex, offset, new ResultCallback<AdResultList>() {
			@Override
			public void onCallback(AdResultList result) {
				if(result.isSuccess()) {
					ArrayList<User> adList = result.getResult_data();
					if(adList != null ) {
						bannerList = adList;
					}else {
						Toast.makeText(mContext,"没有活动",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
				}
				getLiveList();

			}
		});
	}

	private void initData() {
		// Resetting to page 0 makes getLiveList take its first-page path.
		mLivePageIndex = 0 ;
		hasRecommetLiveData = true ;
		getAdList(TYPE_BANNER_AD_POSITION_SIGN,0,5);
	}

	/**
	 * Creates the adapter if none exists, otherwise hands it videoList again, then ends both
	 * indicators.
	 */
	private void notifyData(){
		if(mAdapter == null){
			mAdapter = new HomeRecommendAdapter(bannerList,videoList, (BaseActivity) getActivity());
			recyclerView.setAdapter(mAdapter);
		}else{
			mAdapter.refreshData(videoList);
		}
		/** 关闭刷新的View*/
		endRefresh();
	}

	public void endRefresh(){
		refreshLayout.endRefresh();
		refreshLayout.endLoading();
	}

	public void getLiveList() {
		mRequest.loadHomeList(mlongtitude, mlatitude, mLivePageIndex, mLiveOffset, new ResultCallback<AdResultList>() {
			@Override
			public void onCallback(AdResultList result) {
				if (result.isSuccess()) {
					refreshLayout.endRefresh();
					refreshLayout.endLoading();
					// An empty first page shows the no-data view and turns load-more off; an empty
					// later page only shows a toast.
					if (result.isEmpty()) {
						if (mLivePageIndex == 0) {
							refreshLayout.setLoadingEnable(false);
							recyclerView.setAdapter(new NoDataAdapter(mContext,2));
						}else{
							Toast.makeText(mContext,"没有更多的数据",Toast.LENGTH_SHORT).show();
						}
					} else {
						ArrayList<User> liveList = result.getResult_data();
						mCount = liveList.size() ;
						// On page 0 videoList becomes the returned list and a new adapter is built
						// from it, so notifyData then takes its refresh branch. Later pages append
						// to that same list before notifyData.
						if (mLivePageIndex == 0) {
							videoList = liveList;
							refreshLayout.setLoadingEnable(true);
							mAdapter = new HomeRecommendAdapter(bannerList,liveList, (BaseActivity) getActivity());
							recyclerView.setAdapter(mAdapter);
							mAdapter.setAddress(mAddress) ;
							mAdapter.setLatlng(mlongtitude, mlatitude);
						} else {
							videoList.addAll(liveList);
						}
						notifyData();
					}
				}else{
					// On failure the indicators close and the page index steps back so the next
					// load-more retries it.
					endRefresh();
					if (mLivePageIndex > 0) {
						mLivePageIndex -= 1 ;
					}
					ToastUtil.showToast(mContext,result.getMsg(mContext),Toast.LENGTH_LONG) ;
				}
			}

		});
	}

	private void networkErr(){
		if(mLivePageIndex > 0 || mVideoPageIndex > 0 ){
			ToastUtil.showToast(mContext,R.string.not_active_network,Toast.LENGTH_SHORT) ;
		} else{
			ToastUtil.showToast(mContext,R.string.not_active_network,Toast.LENGTH_SHORT) ;
		}
	}

	@Override
	protected void lazyload() {
		// Runs only on the first load, after the view is built and while the fragment is visible.
		if(isPrepared && isVisible && !mHasLoadedOnce){
			/* Fragment的布局加载完成
			 * 第一次请求数据
			 */
			if (refreshLayout.getWindowToken() != null) {
				// Already attached to a window, so the refresh opens at once; otherwise it waits
				// for attachment.
				refreshLayout.openRefresh();
				return;
			}
			refreshLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewDetachedFromWindow(View v) { }

				@Override
				public void onViewAttachedToWindow(View v) {
					// The listener removes itself so the refresh opens only on the first attach.
					refreshLayout.removeOnAttachStateChangeListener(this);
					refreshLayout.openRefresh();
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		mHasLoadedOnce = true ;
		initData();
	}

	@Override
	public void onloading() {
		// With 13 items on the last page the next page is requested; with 7 paging stops and a
		// toast shows.
		boolean hasMoreData = hasMoreData();
		if (hasMoreData) {
			mLivePageIndex+=1 ;
				getLiveList();

		} else {
			refreshLayout.endLoading();
			Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
		}
	}
	/* 是否还有数据 */
	private boolean hasMoreData() {
		return mCount == mLiveOffset;
	}

}
