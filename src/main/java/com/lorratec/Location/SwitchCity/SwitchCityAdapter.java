/*
 * Binds each CityClassify to an item_switch_city grid cell and shows only its city name, the same
 * getCity value the activity broadcasts when that cell is tapped.
 */
package com.lorratec.Location.SwitchCity;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.model.CityClassify;

/**
 * 换城市适配器
 */
public class SwitchCityAdapter extends BaseQuickAdapter<CityClassify,BaseViewHolder> {

    public SwitchCityAdapter(Context context) {
        super(R.layout.item_switch_city);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityClassify item) {
        bindCity(helper,item);
    }

    protected void bindCity(BaseViewHolder helper,CityClassify city){
        helper.setText(R.id.tv_switch_city,city.getCity());
    }
}
