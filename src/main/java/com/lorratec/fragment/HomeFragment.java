/*
 * Hosts a two-tab home screen made of a custom navigation bar and a ViewPager showing
 * RecommendFragment and NearbyFragment. The bar and the pager are kept in step in both directions.
 * Tab labels come from the resources array, with one inflated navigation view per entry, in the
 * same order as the fragments added to the pager. Swiping moves the bar's selection through
 * onPageSelected, and tapping a tab moves the pager through onSelected. The header buttons open
 * the become-business and search screens through onClick.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.ui.BecomeBusinnesActivity;
import com.lorratec.ui.SearchActivity;
import com.lorratec.view.CustomNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener ,CustomNavigationBar.OnSelectedChangeListener {

	private ViewPager mViewPager;
	private ArrayList<Fragment> list;
	private TabAdapter mAdapter;
	private PopupWindow mPopupWindow;
	private List<String> mPopups ;
	private View mRootView;
	private CustomNavigationBar mNavigationLayout;
	private final String mPageName = "HomeFragment";
	/**
	 * Label order must match the fragment order in initView, since position i selects both.
	 */
	private int[]  resources = {R.string.hot_door , R.string.near};
	private final int[] ids = {R.id.navigation_bar_1,R.id.navigation_bar_2};
	private boolean isPrepared;
	private final static int SELECT_SEARCH_CODE = 1;
	private int resId = R.drawable.selector_follow_navigation_bar_btn;
	private int rb_text_color = R.drawable.selector_navigation_follow_color;
	/**
	 * Cleared in initView before being filled, so building the view again does not duplicate tabs.
	 */
	private List<View> childs = new ArrayList<View>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// An attached old root is detached and reused; otherwise a fresh root is inflated and
		// wired.
		if (mRootView != null  && mRootView.getParent() != null) {// 解决第二次创建该fragment时崩溃问题
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			parent.removeView(mRootView);
		} else {
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home, null);
			initView(mRootView,container);
		}
		isPrepared = true;
		return mRootView;
	}

	private void initView(View view, ViewGroup container) {
		mNavigationLayout = (CustomNavigationBar) view.findViewById(R.id.ll_navigation);
		view.findViewById(R.id.become_business).setOnClickListener(this);
		view.findViewById(R.id.ic_search).setOnClickListener(this);
		childs.clear();
		for (int i = 0; i < resources.length; i++) {
			// Passing container with attachToRoot false gives the tab view layout params without
			// adding it to the container.
			View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_navigation, container  , false);
			TextView tvTest = (TextView) mView.findViewById(R.id.tv_test);
			tvTest.setText(resources[i]);
			childs.add(mView);
		}
		mNavigationLayout.setChlid(childs);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		list = new ArrayList<Fragment>();
		list.add(new RecommendFragment());
		list.add(new NearbyFragment());
		// Both the pager and the bar start on position 0 so they agree before any user input.
		mViewPager.setCurrentItem(0);
		mNavigationLayout.setSelectedPosition(0);
		mAdapter = new TabAdapter(getActivity().getSupportFragmentManager(), list);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		mNavigationLayout.setOnSelectedChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first, then the clicked id picks the screen to open.
		super.onClick(v);
		if (R.id.become_business == v.getId()) {
			BecomeBusinnesActivity.actives(mContext);
		} else if (R.id.ic_search == v.getId()) {
			SearchActivity.actives(mContext);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	
	@Override
	public void onPageSelected(int position) {
		mNavigationLayout.setSelectedPosition(position);
	}

	@Override
	protected void lazyload() {
		// Nothing is loaded lazily here; the child fragments inside the pager handle their own
		// loading.
		if (isPrepared && !isVisible){
		}
	}

	@Override
	public void onSelected(int position) {
		mViewPager.setCurrentItem(position);
		
	}
	@Override
	public void onUnSelected(int position) {
		
	}

}
