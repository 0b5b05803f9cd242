/*
 * Lets the user pick a city and reports the choice by broadcast. It is started through start with
 * the current city as an extra. It then drives a SwitchCityPresenter through loadCityList,
 * refreshLocation and searchCity, while this view fills the location texts, a three-column city
 * grid and a no-service tip. Tapping the current city, the located city or any grid cell sends
 * DamiTVAPP.ACTION_SWITCH_CITY with the name under "cityName" and closes the screen.
 */
package com.lorratec.Location.SwitchCity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseActivity;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.CityClassify;

import java.util.ArrayList;

/**
 * 换城市 Activity
 */
public class SwitchCityActivity extends BaseActivity implements SwitchCityContract.SwitchCityContractView {

    private Toolbar toolbar;
    private TextView tvCurrentLocation,tvCurrentCity,tvLocationCity,tvNoServiceTips;
    private ImageView ivLocationRefresh;
    private RotateAnimation refreshAnimation;
    private RecyclerView serviceCityList;
    private SwitchCityAdapter cityAdapter;
    private String currentCity,locationCity;

    /**
     * The "current_city" key must match the one readCurrentCity reads back; a null city is passed
     * through as is.
     */
    public static void start(Context context,String currentCity){
        Intent intent = new Intent(context,SwitchCityActivity.class);
        intent.putExtra("current_city",currentCity);
        context.startActivity(intent);
    }

    private SwitchCityContract.SwitchCityPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_city);
        // Read before the presenter is built and started, so currentCity is already set for any
        // callback that puts it on screen.
        readCurrentCity();
        presenter = new SwitchCityPresenterImpl(context,this,apiClient);
        presenter.start();
    }

    private void readCurrentCity(){
        currentCity = getIntent().getStringExtra("current_city");
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.switch_city_title);
        setSupportActionBar(toolbar);
        tvCurrentLocation = (TextView) findViewById(R.id.tv_current_location);
        // Uses the app-wide address; showCurrentLocation falls back to a failure text when it is
        // empty.
        showCurrentLocation(DamiTVAPP.getInstance().address);
        ivLocationRefresh = (ImageView) findViewById(R.id.icon_location_refresh);
        tvCurrentCity = (TextView) findViewById(R.id.tv_current_city);
        tvCurrentCity.setText(currentCity);
        tvLocationCity = (TextView) findViewById(R.id.tv_location_city);
        locationCity = DamiTVAPP.getInstance().locationCity;
        // Cuts the name at its first 市 and drops everything from there on, so "X市Y" becomes "X". A
        // name without 市 is kept whole, and the trimmed form is what a tap and
        // searchCityByLocation send.
        if(!TextUtils.isEmpty(locationCity)&&locationCity.contains("市")){
            locationCity = locationCity.substring(0,locationCity.indexOf("市"));
        }
        tvLocationCity.setText(locationCity);
        tvNoServiceTips = (TextView) findViewById(R.id.tv_city_no_service_tips);
        // One full turn about the icon's centre over 2 seconds, played once per refresh tap.
        refreshAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setDuration(2000);
        serviceCityList = (RecyclerView) findViewById(R.id.rv_service_cities);
        // Cities are laid out three per row.
        serviceCityList.setLayoutManager(new GridLayoutManager(context,3));
        cityAdapter = new SwitchCityAdapter(context);
        serviceCityList.setAdapter(cityAdapter);
    }

    @Override
    public void bindListeners() {
        ivLocationRefresh.setOnClickListener(this);
        tvCurrentCity.setOnClickListener(this);
        tvLocationCity.setOnClickListener(this);
        serviceCityList.addOnItemTouchListener(new CityItemClickListener());
    }

    @Override
    public void loadCityList() {
        presenter.loadCityList();
    }

    @Override
    public void setPresenter(SwitchCityContract.SwitchCityPresenter presenter) {

    }

    @Override
    public void showCityList(ArrayList<CityClassify> cityClassifies) {
        cityAdapter.setNewData(cityClassifies);
    }

    @Override
    public void showToast(int msg) {
        ToastUtil.showToast(context,msg,0);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(context,msg,0);
    }

    @Override
        public void showCurrentLocation(String location) {
        if(TextUtils.isEmpty(location)){
            tvCurrentLocation.setText(R.string.base_common_location_fail);
        }else{
            // Drops the first two characters of the address before display.
            tvCurrentLocation.setText(location.substring(2,location.length()));
        }
    }

    @Override
    public void searchCityByLocation() {
        // Passes the trimmed locationCity, which can still be null or empty.
        presenter.searchCity(locationCity);
    }

    @Override
    public void setNoServiceTipsVisible(boolean show) {
        tvNoServiceTips.setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v==ivLocationRefresh){
            presenter.refreshLocation();
            // The icon spins once while the presenter refreshes the location.
            ivLocationRefresh.startAnimation(refreshAnimation);
        }
        else if(v==tvCurrentCity){
            jumpToCity(currentCity);
        }
        else if(v==tvLocationCity){
            jumpToCity(locationCity);
        }
        else super.onClick(v);
    }

    /**
     * Reports the choice by broadcast instead of an activity result, then finishes; receivers must
     * listen for ACTION_SWITCH_CITY and read "cityName".
     */
    private void jumpToCity(String city){
        Intent i = new Intent();
        i.setAction(DamiTVAPP.ACTION_SWITCH_CITY);
        i.putExtra("cityName",city);
        sendBroadcast(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.destroy();
        super.onDestroy();
    }

    private class CityItemClickListener extends OnItemClickListener{

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // No header is added to this grid, so the position maps straight onto the city list.
            CityClassify item = cityAdapter.getItem(position);
            jumpToCity(item.getCity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
