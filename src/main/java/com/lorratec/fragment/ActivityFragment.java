/*
 * Shows activities in a pull-to-refresh expandable list, grouped under three state labels. The
 * root view is inflated once and reused, and a newly built view starts a refresh by itself. Each
 * pull-down clears the shared map and requests the data again. The callback fills the map in a
 * fixed label order and skips empty groups. It then hands the map to the adapter and expands every
 * group, while group taps are swallowed so the groups stay open; tapping a child shows its URL in
 * a toast.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.adapter.HotActivityAdapter;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.HotActivityChildNodeResultList;
import com.lorratec.http.rs.HotActivityResult;
import com.lorratec.model.HotActivity;
import com.lorratec.tools.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ActivityFragment extends BaseFragment{
	private PullToRefreshExpandableListView mExpandableListView;
	private View mRootView;
	private ExpandableListView refreshableView;
	private HotActivityAdapter mAdapter;
	public static final String TYPE_NOTICE = "活动预告";
	public static final String TYPE_STARTED = "正在进行";
	public static final String TYPE_END = "活动结束";
	/**
	 * Insertion order fixes the group order as notice, started, end, matching the order initData
	 * puts them in; the same map is reused across refreshes.
	 */
	private LinkedHashMap<String, ArrayList<HotActivity>> map = new LinkedHashMap<String, ArrayList<HotActivity>>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When mRootView exists but has no parent, this test fails and the else branch inflates
		// and wires a fresh view.
		if (mRootView != null  && mRootView.getParent() != null) {// 解决第二次创建该fragment时崩溃问题
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			parent.removeView(mRootView);
		} else {
			mRootView = inflater.inflate(R.layout.fragment_hot_activity, null);
			initView(mRootView);
			// Only a newly built view starts a refresh here, so a reattached view keeps the data
			// it already shows.
			mExpandableListView.doPullRefreshing(true, 200);
		}
		return mRootView;
	}
	
	private void initView(View view) {
		TextView tvMidTitle = (TextView) view.findViewById(R.id.tv_mid_title);
		tvMidTitle.setText("活动");
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.GONE);
		TextView tvRight = (TextView) view.findViewById(R.id.tv_right_title);
		tvRight.setVisibility(View.GONE);
		mExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.expandable_listview);
		refreshableView = mExpandableListView.getRefreshableView();
		refreshableView.setDivider(null);
		refreshableView.setGroupIndicator(null);
		refreshableView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
				return true;
			}
		});
		refreshableView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				HotActivity hotActivity = mAdapter.getChild(groupPosition, childPosition);
				ToastUtil.showToast(mContext, hotActivity.getUrl(), 1);
				// Returning false leaves the click unconsumed after the toast.
				return false;
			}
		});
		mAdapter = new HotActivityAdapter(mContext);
		refreshableView.setAdapter(mAdapter);
		mExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Clearing before the request stops groups that are missing from the new response
				// from keeping stale entries.
				if (map != null) {
					map.clear();
				}
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				
			}
		});
	}

	private void initData() { 
		mRequest.loadHotActivity(new ResultCallback<HotActivityResult>() {
			
			@Override
			public void onCallback(HotActivityResult result) {
				// Both refresh indicators are ended first, whether the request succeeded or not.
				loadFinished();
				if (result.isSuccess()) {
					HotActivityChildNodeResultList mResultList = result.getResult_data();
					if (mResultList != null) {
						ArrayList<HotActivity> notices = mResultList.getNotice();
						ArrayList<HotActivity> starteds = mResultList.getStarted();
						ArrayList<HotActivity> ends = mResultList.getEnd();
						// A group is added only when its list is non-empty, so the adapter gets
						// zero to three groups; e.g. empty notices, three started and two ended
						// give the groups [started, end].
						if (notices != null && notices.size() > 0) {
							map.put(TYPE_NOTICE, notices);
						}
						if (starteds != null && starteds.size() > 0) {
							map.put(TYPE_STARTED, starteds);
						}
						if (ends != null && ends.size() > 0) {
							map.put(TYPE_END, ends);
						}
						mAdapter.changeData(map);
						// Every group is expanded after changeData, and group clicks are blocked,
						// so all activities stay visible.
						int count = mAdapter.getGroupCount();
						for (int i = 0; i < count; i++) {
							refreshableView.expandGroup(i);
						}
					}
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
				}
			}
		});
	}
	
	private void loadFinished(){
		// Both directions are completed whichever one started the load.
		mExpandableListView.onPullDownRefreshComplete();
		mExpandableListView.onPullUpRefreshComplete();
	}
	@Override
	protected void lazyload() {
	}

}
