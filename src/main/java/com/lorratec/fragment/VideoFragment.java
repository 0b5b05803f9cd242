/*
 * Hosts two tabs, NewVideoFragment and HotVideoFragment, in a ViewPager kept in step with a
 * CustomNavigationBar. initView builds one label view per entry in resources and hands the views
 * to the bar. A swipe calls onPageSelected to move the bar, and a bar tap calls onSelected to move
 * the pager. The inflated fragment_home layout has its become_business and ic_search views hidden.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.view.CustomNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements ViewPager.OnPageChangeListener, CustomNavigationBar.OnSelectedChangeListener{
    private View mRootView;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private ViewPager mViewPager;
    private CustomNavigationBar mNavigationLayout;
    private TabAdapter mAdapter;
    private ArrayList<Fragment> list;
    /**
     * Label string ids, one per tab. Their order must match the fragments added to list, because
     * bar position i and pager item i are treated as the same tab.
     */
    private int[] resources=new int[]{
            R.string.str_rank_anchor,
            R.string.shop_home,
    };
    private final int[] ids = new int[]{
            R.id.navigation_bar_1,
            R.id.navigation_bar_2
    };
    private int resId=R.drawable.selector_follow_navigation_bar_btn;
    private int rb_text_color=R.drawable.selector_navigation_follow_color;
    /**
     * Label views handed to the bar. They are cleared before rebuilding, so a second initView does
     * not add duplicates.
     */
    private List<View> childs=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view that still has a parent is detached and reused without rebuilding;
        // isPrepared is set on every call either way.
        if(mRootView!=null&&mRootView.getParent()!=null){
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }else{
            mRootView=LayoutInflater.from(mContext).inflate(R.layout.fragment_home,null);
            initView(mRootView,container);

        }

        isPrepared=true;
        return mRootView;
    }

    private void initView(View view,ViewGroup container) {
        view.findViewById(R.id.become_business).setVisibility(View.GONE);
        view.findViewById(R.id.ic_search).setVisibility(View.GONE);
        mNavigationLayout=(CustomNavigationBar) view.findViewById(R.id.ll_navigation);
        childs.clear();
        for(int i=0;i<resources.length;i++){
            // Inflated against container only for its layout params, with attach false; the bar
            // receives the views through setChlid.
            View layout=LayoutInflater.from(mContext).inflate(R.layout.layout_custom_navigation ,container, false);
            TextView tvTest=(TextView)layout.findViewById(R.id.tv_test);
            tvTest.setText(resources[i]);
            childs.add(layout);
        }
        mNavigationLayout.setChlid(childs);
        mNavigationLayout.setSelectedPosition(0);
        mViewPager=(ViewPager)view.findViewById(R.id.viewpager);
        list=new ArrayList<>();
        list.add(new NewVideoFragment());
        list.add(new HotVideoFragment());
        mViewPager.setCurrentItem(0);
        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        mAdapter=new TabAdapter(getChildFragmentManager(),list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mNavigationLayout.setOnSelectedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each listener drives the other view, so after a swipe or a tap the bar and pager sit on
        // the same index.
        mNavigationLayout.setSelectedPosition(position);

    }

    @Override
    protected void lazyload() {
        if (isPrepared && isVisible && mHasLoadedOnce) {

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
