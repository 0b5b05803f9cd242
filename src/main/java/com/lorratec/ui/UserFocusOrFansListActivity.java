/*
 * Shows one user's follows and fans as two ViewPager pages. Both pages are FollowsAndFansFragment
 * instances that get the same uid and differ only in their isFollowsPage argument. The starting
 * "type" extra, taps on the two tab buttons and swipes all go through selectTab. selectTab
 * highlights the matching label and moves the pager. Page 0 is follows and page 1 is fans.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.Base.BaseActivity;
import com.lorratec.R;
import com.lorratec.User.FollowsAndFans.FollowsAndFansFragment;
import com.lorratec.adapter.TabAdapter;

import java.util.ArrayList;

/**
 * 我的粉丝与关注
 */

public class UserFocusOrFansListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private Toolbar toolbar;

    private LinearLayout followsButton;
    private TextView followsText;

    private LinearLayout fansButton;
    private TextView fansText;

    private ViewPager viewPager;

    /**
     * 跳转方法．
     * @param type  1 opens the fans page, 2 the follows page of the user uid
     */
    public static void active(Context context, String uid, int type) {
        Intent intent = new Intent(context, UserFocusOrFansListActivity.class);
        // Type 1 maps to page 1 (fans). Any other value, 2 included, maps to page 0 (follows).
        intent.putExtra("type", type == 1 ? 1 : 0);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follows_and_fans);
        initViews();
        bindListeners();
        // A missing extra defaults to 0, the follows page.
        selectInitialTab(getIntent().getIntExtra("type", 0));
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.follows_and_fans_title);
        setSupportActionBar(toolbar);

        followsButton = (LinearLayout) findViewById(R.id.ll_btn_follows);
        followsText = (TextView) findViewById(R.id.tv_follows);
        fansButton = (LinearLayout) findViewById(R.id.ll_btn_fans);
        fansText = (TextView) findViewById(R.id.tv_fans);
        viewPager = (ViewPager) findViewById(R.id.vp_follows_and_fans);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // Must run before the two adds, since it is what fills the fragment fields. The add order
        // fixes the page indices that selectTab and onClick rely on.
        createFragments();
        fragments.add(followsFragment);
        fragments.add(fansFragment);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));
    }

    private FollowsAndFansFragment followsFragment;
    private FollowsAndFansFragment fansFragment;

    private void createFragments() {
        // Each fragment gets its own Bundle. With one shared Bundle, the second putBoolean would
        // overwrite the first, and both pages would read the same flag.
        Bundle bundle = new Bundle();
        followsFragment = new FollowsAndFansFragment();
        bundle.putBoolean("isFollowsPage", true);
        bundle.putString("uid", getIntent().getStringExtra("uid"));
        followsFragment.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        fansFragment = new FollowsAndFansFragment();
        bundle2.putBoolean("isFollowsPage", false);
        bundle2.putString("uid", getIntent().getStringExtra("uid"));
        fansFragment.setArguments(bundle2);
    }

    private void bindListeners() {
        // Both buttons and the pager report to this activity, so all three tab changes end in
        // selectTab.
        followsButton.setOnClickListener(this);
        fansButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    private void selectInitialTab(int position) {
        selectTab(position);
    }

    @Override
    public void onClick(View v) {
        if (v == followsButton) {
            selectTab(0);
        } else if (v == fansButton) {
            selectTab(1);
        } else {
            // Clicks on other views are left to the base class.
            super.onClick(v);
        }
    }

    /**
     * Both labels are reset first and then one is set, so only one is ever highlighted. A position
     * other than 0 or 1 leaves both plain.
     */
    private void selectTab(int position) {
        fansText.setSelected(false);
        // The bold comes from the paint's fake-bold flag, while setSelected drives the label's
        // selected state.
        fansText.getPaint().setFakeBoldText(false);
        followsText.setSelected(false);
        followsText.getPaint().setFakeBoldText(false);
        if (position == 0) {
            followsText.setSelected(true);
            followsText.getPaint().setFakeBoldText(true);
        } else if (position == 1) {
            fansText.setSelected(true);
            fansText.getPaint().setFakeBoldText(true);
        }
        // If this changes the page, the pager calls onPageSelected, which re-enters selectTab with
        // the same position. That repeat only re-applies the same state.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the labels in step when the user swipes instead of tapping.
        selectTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow acts as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
