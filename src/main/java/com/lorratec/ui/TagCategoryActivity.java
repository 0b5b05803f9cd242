/*
 * Shows one swipeable page per tag classification passed in the launch intent, with a custom
 * navigation bar of matching tab views kept in step with the pager. start builds the intent,
 * onCreate reads the list and city id, and setupTabs builds the tab views and the fragments in the
 * same index order, so tab i, fragment i and classifys.get(i) all refer to the same entry. Page
 * swipes move the bar selection through onPageSelected, and bar taps move the pager through
 * onNavigationSelected.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.fragment.TagCategoryFragment;
import com.lorratec.model.TagClassify;
import com.lorratec.view.CustomNavigationBar;
import com.lorratec.view.SyncNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class TagCategoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, CustomNavigationBar.OnNavigationSelectedListener {
    private List<String> tabTitles = new ArrayList<>();
    private int selectorBtnDrawable = R.drawable.selector_myfocus_btn;
    private int selectorTextColorDrawable = R.drawable.selector_myfocus_tv_color;
    private TabAdapter tabAdapter;
    private ArrayList<TagClassify> classifys;
    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;
    private SyncNavigationBar navigationHelper;
    private Bundle arguments;
    private int pageIndex;
    private List<View> navigationViews = new ArrayList<View>();
    private CustomNavigationBar navigationBar;

    private String cityId;
    private TagCategoryFragment fragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tag_category);

        // The list must come from start; setupTabs calls classifys.size() with no null check, so
        // launching without the extra fails there.
        classifys = (ArrayList<TagClassify>) getIntent().getSerializableExtra("classifys");
        cityId = getIntent().getStringExtra("cityId");
        setBackClick();
        setBarTitle("商圈分类");
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);

        setupTabs();
    }

    /**
     * Puts the list and city id under the same keys onCreate reads back; the list travels as a
     * Serializable extra.
     */
    public static void start(Context activity, ArrayList<TagClassify> classifys, String cityId) {
        Intent intent = new Intent(activity, TagCategoryActivity.class);
        intent.putExtra("classifys", classifys);
        intent.putExtra("cityId", cityId);
        activity.startActivity(intent);
    }

    /**
     * Both loops walk classifys by the same index, which keeps tab views and fragments aligned;
     * with an empty list the bar and pager get no children.
     */
    private void setupTabs() {
        navigationBar = (CustomNavigationBar) findViewById(R.id.ll_navigation);
        for (int i = 0; i < classifys.size(); i++) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.layout_tag_navigation, null);
            TextView tvCategory = (TextView) inflate.findViewById(R.id.tv_test);
            tvCategory.setText(classifys.get(i).getName());
            navigationViews.add(inflate);
        }
        navigationBar.setChlid(navigationViews);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        for (int i = 0; i < classifys.size(); i++) {
            // Every fragment gets its own Bundle; sharing one would leave all pages with the last
            // entry's cid and tid.
            fragment = new TagCategoryFragment();
            arguments = new Bundle();
            arguments.putSerializable("classifys", classifys);
            arguments.putString("cityId", cityId);
            arguments.putString("cid", classifys.get(i).getId());
            arguments.putString("tid", classifys.get(i).getTid());
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
        tabAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        // Page 0 is selected before the listeners below are attached, so onPageSelected is not
        // called for this first selection and the bar is set by hand instead.
        viewPager.setCurrentItem(0);
        navigationBar.setSelectedPosition(0);
        viewPager.setOnPageChangeListener(this);
        navigationBar.setOnSelectedChangeListener(this);
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Moves the bar highlight to the swiped page, then writes that entry's cid and tid into the
     * fragment's arguments again, the same values setupTabs stored.
     */
    @Override
    public void onPageSelected(int position) {
        navigationBar.setSelectedPosition(position);
        fragments.get(position).getArguments().putString("cid", classifys.get(position).getId());
        fragments.get(position).getArguments().putString("tid", classifys.get(position).getTid());
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    /**
     * A bar tap changes the pager page, which in turn calls onPageSelected and sets the bar's
     * selection to that same position.
     */
    @Override public void onNavigationSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override public void onNavigationReselected(int index) {

    }
}
