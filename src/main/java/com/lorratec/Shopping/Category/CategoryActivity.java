/*
 * Shows four category pages (food, hotel, recreation and other) in a ViewPager under a row of four
 * tab buttons, starting on the page given by the type extra. onCreate must run readIntent before
 * initViews, because createFragments builds each CategoryFragment from the classifies list and the
 * city id. A tap on a tab button and a swipe to a page both end in selectTab. selectTab clears all
 * four labels, highlights one and moves the pager, so the header and the pager stay in step.
 */
package com.lorratec.Shopping.Category;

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
import com.lorratec.adapter.TabAdapter;
import com.lorratec.model.CityClassify;

import java.util.ArrayList;

/**
 * 全部分类页
 */
public class CategoryActivity
        extends BaseActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * These values double as pager positions, because the fragments are added to the pager in this
     * same order.
     */
    private static final int FOOD = 0;
    private static final int HOTEL = 1;
    private static final int RECREATION = 2;
    private static final int OTHER = 3;

    private Toolbar toolbar;
    private LinearLayout llFood;
    private TextView tvFood;
    private LinearLayout llHotel;
    private TextView tvHotel;
    private LinearLayout llRecreation;
    private TextView tvRecreation;
    private LinearLayout llOther;
    private TextView tvOther;
    private ViewPager viewPager;
    private CategoryFragment foodFragment;
    private CategoryFragment hotelFragment;
    private CategoryFragment recreationFragment;
    private CategoryFragment otherFragment;
    private String cityId;
    private ArrayList<CityClassify> classifies;
    private int type;

    /**
     * 跳转
     * @param context 上下文
     * @param type 默认显示
     * @param classifies 分类
     * @param city_id 城市id
     */
    public static void start(Context context, int type, ArrayList<CityClassify> classifies,
                             String city_id) {
        // The list is passed as a Serializable extra, which readIntent reads back with
        // getSerializableExtra. It must hold at least four entries, one for each tab, in tab
        // order.
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("classifies", classifies);
        intent.putExtra("cityId", city_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category2);
        readIntent();
        initViews();
        bindListeners();
        initTab(type);
    }

    private void readIntent() {
        // A missing type extra opens the food tab.
        type = getIntent().getIntExtra("type", FOOD);
        classifies = (ArrayList<CityClassify>) getIntent().getSerializableExtra("classifies");
        cityId = getIntent().getStringExtra("cityId");
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked and a centered title is set instead.
        toolbar.setTitle("");
        setCenterTitle(R.string.category_title);
        setSupportActionBar(toolbar);

        llFood = (LinearLayout) findViewById(R.id.ll_btn_delicious_food);
        tvFood = (TextView) findViewById(R.id.tv_delicious_food);

        llHotel = (LinearLayout) findViewById(R.id.ll_btn_hotel);
        tvHotel = (TextView) findViewById(R.id.tv_hotel);

        llRecreation = (LinearLayout) findViewById(R.id.ll_btn_recreation);
        tvRecreation = (TextView) findViewById(R.id.tv_recreation);

        llOther = (LinearLayout) findViewById(R.id.ll_btn_other);
        tvOther = (TextView) findViewById(R.id.tv_other);

        viewPager = (ViewPager) findViewById(R.id.vp_category);
        // With four pages, a limit of four keeps all of the other pages alive, so switching tabs
        // does not rebuild a page's view.
        viewPager.setOffscreenPageLimit(4);
        ArrayList<Fragment> fragments = new ArrayList<>();
        createFragments();
        fragments.add(foodFragment);
        fragments.add(hotelFragment);
        fragments.add(recreationFragment);
        fragments.add(otherFragment);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * Entry i of classifies feeds the fragment at pager position i. Each fragment gets a fresh
     * Bundle, so every category_id stays separate.
     */
    private void createFragments() {
        // foodType
        Bundle bundle = new Bundle();
        foodFragment = new CategoryFragment();
        bundle.putString("category_id", classifies.get(0).getId());
        bundle.putString("city_id", cityId);
        foodFragment.setArguments(bundle);

        // hotelType
        bundle = new Bundle();
        hotelFragment = new CategoryFragment();
        bundle.putString("category_id", classifies.get(1).getId());
        bundle.putString("city_id", cityId);
        hotelFragment.setArguments(bundle);

        // recreationType
        bundle = new Bundle();
        recreationFragment = new CategoryFragment();
        bundle.putString("category_id", classifies.get(2).getId());
        bundle.putString("city_id", cityId);
        recreationFragment.setArguments(bundle);

        // otherType
        bundle = new Bundle();
        otherFragment = new CategoryFragment();
        bundle.putString("category_id", classifies.get(3).getId());
        bundle.putString("city_id", cityId);
        otherFragment.setArguments(bundle);

    }

    private void bindListeners() {
        // The activity's onClick handles the four tab buttons and passes any other view to the
        // base class.
        llFood.setOnClickListener(this);
        llHotel.setOnClickListener(this);
        llRecreation.setOnClickListener(this);
        llOther.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    private void initTab(int type) {
        selectTab(type);
    }

    /**
     * Example: selectTab(HOTEL) leaves only the hotel label selected and fake-bold, then moves the
     * pager to page 1. A value outside 0 to 3 highlights no label.
     */
    private void selectTab(int tab) {
        // Every label is reset first so the previous tab's highlight never lingers.
        tvFood.setSelected(false);
        tvFood.getPaint().setFakeBoldText(false);
        tvHotel.setSelected(false);
        tvHotel.getPaint().setFakeBoldText(false);
        tvRecreation.setSelected(false);
        tvRecreation.getPaint().setFakeBoldText(false);
        tvOther.setSelected(false);
        tvOther.getPaint().setFakeBoldText(false);

        if (tab == FOOD) {
            tvFood.setSelected(true);
            tvFood.getPaint().setFakeBoldText(true);
        } else if (tab == HOTEL) {
            tvHotel.setSelected(true);
            tvHotel.getPaint().setFakeBoldText(true);
        } else if (tab == RECREATION) {
            tvRecreation.setSelected(true);
            tvRecreation.getPaint().setFakeBoldText(true);
        } else if (tab == OTHER) {
            tvOther.setSelected(true);
            tvOther.getPaint().setFakeBoldText(true);
        }
        viewPager.setCurrentItem(tab);
    }

    @Override
    public void onClick(View v) {
        if (v == llFood) {
            selectTab(FOOD);
        } else if (v == llHotel) {
            selectTab(HOTEL);
        } else if (v == llRecreation) {
            selectTab(RECREATION);
        } else if (v == llOther) {
            selectTab(OTHER);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach selectTab from here, so the header follows the pager whichever way the page
        // changed.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        // The home button acts as back and the event counts as handled; other items go to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }
}
