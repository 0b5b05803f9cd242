/*
 * Shows the user's earnings records as two ViewPager pages, gifts and business. A
 * SyncNavigationBar, built from the resources and ids arrays, serves as the tab row. Clicks on the
 * bar's items move the pager, and page changes check the matching item. Index i in ids, resources
 * and the fragment list must all mean the same tab.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lorratec.R;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.fragment.UserBusinessFragment;
import com.lorratec.fragment.UserGiftFragment;
import com.lorratec.model.EarningsRecord;
import com.lorratec.view.SyncNavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己的收益记录
 * */
public class UserProfitActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{

	private SyncNavigationBar mNavigationBar;
	private LinearLayout mNavigationLayout;
	private ViewPager mViewPager;

	private List<EarningsRecord> mGifts;
	private ArrayList<Fragment> list;
	private TabAdapter mAdapter;

	/**
	 * Parallel to ids and to the fragment list: entry 0 is the gift tab and entry 1 the business
	 * tab.
	 */
	private int[] resources =
		{ R.string.gift_profit, R.string.business_profit };

	private final int[] ids =
		{ R.id.navigation_bar_1, R.id.navigation_bar_2 };

	private int resId = R.drawable.selector_myfocus_btn;

	private int rb_text_color = R.drawable.selector_myfocus_tv_color;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earnings_record);
		setBarTitle("收益记录");
		// Hides the right-side title in the shared header layout.
		findViewById(R.id.head_layout).findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		setBackClick();
		initView();
	}

	public static void actives(Context context)
	{
		Intent intent = new Intent(context, UserProfitActivity.class);
		context.startActivity(intent);
	}

	private void initView()
	{
		mNavigationLayout = (LinearLayout) findViewById(R.id.ll_navigation);
		mNavigationBar = new SyncNavigationBar(mContext, resId, rb_text_color, resources, ids);
		// The bar's item clicks come to this activity's onClick, which maps the item id to a page.
		mNavigationBar.setOnClickListener(this);
		LinearLayout navigationBar = mNavigationBar.getNavigationBar();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins here are in pixels.
		params.setMargins(10, 0, 0, 20);
		navigationBar.setLayoutParams(params);
		mNavigationLayout.addView(navigationBar);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		list = new ArrayList<Fragment>();

		list.add(new UserGiftFragment());
		list.add(new UserBusinessFragment());

		mViewPager.setCurrentItem(0);
		mAdapter = new TabAdapter(getSupportFragmentManager(), list);
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(this);
		// Checks the first item to match the pager's first page.
		mNavigationBar.check(ids[0]);
	}

	@Override
	public void onClick(View v)
	{
		// The base class handles the click first, then the tab ids are matched.
		super.onClick(v);
		if (ids[0] == v.getId())
		{
			mViewPager.setCurrentItem(0);
		}
		else if (ids[1] == v.getId())
		{
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position)
	{
		// The position indexes ids directly. With two fragments it is always 0 or 1, so it stays
		// in range.
		mNavigationBar.check(ids[position]);
	}

}
