/*
 * Shows the user's coupons in three swipeable pages: not used, used and expired. A caller passes a
 * list of UserOrder entries through start, and the first three entries give each page its
 * coupon_url and number arguments. setupTabs builds a SyncNavigationBar and one CouponFragment per
 * page, then wires a TabAdapter into the ViewPager. Tab taps move the pager in onClick, and page
 * changes re-check the matching tab in onPageSelected, keeping the two in step.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.fragment.CouponFragment;
import com.lorratec.model.User;
import com.lorratec.model.mall.UserOrder;
import com.lorratec.view.SyncNavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券页面
 */
public class CouponActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Tab titles, tab view ids and pages share one index order: 0 not used, 1 used, 2 expired.
     */
    private int[] titleResIds = {R.string.coupon_not_used, R.string.coupon_used, R.string.coupon_expired};
    private final int[] tabIds = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};
    private SyncNavigationBar tabBar;
    private int tabBackground = R.drawable.selector_myfocus_btn;
    private int tabTextColor = R.drawable.selector_myfocus_tv_color;
    private LinearLayout navigationLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    // 页卡切换的Adapter
    private TabAdapter tabAdapter;
    private CouponFragment notUsedFragment;
    private CouponFragment usedFragment;
    private CouponFragment expiredFragment;
    private List<UserOrder> coupons;
    private String uid;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        View headLayout = findViewById(R.id.head_layout);
        headLayout.findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        setBarTitle("我的优惠券");
        setBackClick();
        // Requires a logged-in user in the application object, since getUid is called on it below.
        user = DamiTVAPP.getInstance().getUser_2();
        // Must hold at least three entries; setupTabs reads indexes 0 to 2 and throws for a
        // shorter or null list.
        coupons = (ArrayList<UserOrder>) getIntent().getSerializableExtra("listcoupon");

        uid = user.getUid();
        setupTabs();
    }

    /**
     * Pass an ArrayList: the list is cast to Serializable here and back to ArrayList in onCreate.
     */
    public static void start(Context context, List<UserOrder> coupons) {
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("listcoupon", (Serializable) coupons);
        context.startActivity(intent);
    }

    // 页卡标题
    private void setupTabs() {
        navigationLayout = (LinearLayout) findViewById(R.id.ll_navigation);
        // The bar reports tab clicks to this activity's onClick, matched through the shared tab id
        // array.
        tabBar = new SyncNavigationBar(mContext, tabBackground, tabTextColor, titleResIds, tabIds);
        tabBar.setOnClickListener(this);
        LinearLayout navigationView = tabBar.getNavigationBar();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Margins are raw pixels: 10 on the left and 20 on the bottom.
        params.setMargins(10,0,0,20);
        navigationView.setLayoutParams(params);
        navigationLayout.addView(navigationView);

        // 布局对象
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 初始化Fragment列表
        fragments = new ArrayList<>();

        // 页卡
        if (notUsedFragment == null) {
            // onCreate calls setupTabs once, so the null checks always pass and each page is built
            // here.
            notUsedFragment = new CouponFragment();
            Bundle notUsedBundle = new Bundle();
            // Entry 0 feeds the not-used page, entry 1 the used page and entry 2 the expired page.
            notUsedBundle.putString("coupon_url", coupons.get(0).getUrl());
            notUsedBundle.putString("number", coupons.get(0).getNumber());
            notUsedFragment.setArguments(notUsedBundle);
        }

        if (usedFragment == null) {
            usedFragment = new CouponFragment();
            Bundle usedBundle = new Bundle();
            usedBundle.putString("coupon_url", coupons.get(1).getUrl());
            usedBundle.putString("number", coupons.get(1).getNumber());
            usedFragment.setArguments(usedBundle);
        }

        if (expiredFragment == null) {
            expiredFragment = new CouponFragment();
            Bundle expiredBundle = new Bundle();
            expiredBundle.putString("coupon_url", coupons.get(2).getUrl());
            expiredBundle.putString("number", coupons.get(2).getNumber());
            expiredFragment.setArguments(expiredBundle);
        }
        // The add order sets the page index that onClick and onPageSelected rely on.
        fragments.add(notUsedFragment);
        fragments.add(usedFragment);
        fragments.add(expiredFragment);

        // 设置ViewPager的当前项为第一个
        viewPager.setCurrentItem(0);
        // 页卡切换的Adapter
        tabAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        viewPager.setOnPageChangeListener(this);
        // Marks the first tab to match the pager's first page.
        tabBar.check(tabIds[0]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An id outside the three tabs leaves the page unchanged.
        if (tabIds[0] == v.getId()) {
            viewPager.setCurrentItem(0);
        } else if (tabIds[1] == v.getId()) {
            viewPager.setCurrentItem(1);
        } else if (tabIds[2] == v.getId()) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // i is 0 to 2 because the adapter holds three fragments, so the lookup stays in range.
        tabBar.check(tabIds[i]);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
