/*
 * initData fills the province wheel from AddressUtils and the city wheel from the first province.
 * After that, every wheel change rebuilds the cities when the province moved, then reports the ids
 * and names of both current picks. Nothing is reported until initData has loaded a non-empty list.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lorratec.model.City;
import com.lorratec.model.Province;
import com.lorratec.tools.AddressUtils;

import java.util.List;

/**
 * Province and city wheels; each pick reports the chosen province and city.
 */
public class AddressWheelView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker mProvincePicker;
    private final NumberPicker mCityPicker;
    private List<Province> mProvinces;
    private WhellViewScrollListener mListener;

    public interface WhellViewScrollListener {
        void onScrollResult(String provinceId, String provinceName, String cityId, String cityName);
    }

    public AddressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Keeps the wheels' inner text fields from taking focus, so the wheels are only scrolled.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mProvincePicker = new NumberPicker(context);
        mCityPicker = new NumberPicker(context);
        // Width 0 with weight 1 splits the row evenly between the two wheels.
        addView(mProvincePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mCityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mProvincePicker.setOnValueChangedListener(this);
        mCityPicker.setOnValueChangedListener(this);
    }

    public void setScrollListener(WhellViewScrollListener listener) {
        mListener = listener;
    }

    public void initData() {
        mProvinces = new AddressUtils().getProvinceList();
        if (mProvinces == null || mProvinces.isEmpty()) {
            return;
        }
        String[] names = new String[mProvinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mProvinces.get(i).getName();
        }
        setValues(mProvincePicker, names);
        showCities(0);
    }

    private void showCities(int provinceIndex) {
        List<City> cities = mProvinces.get(provinceIndex).getCity();
        int count = cities == null ? 0 : cities.size();
        // At least one entry is needed, since the range is 0 to length−1. A province with no
        // cities shows one blank row; otherwise the blank is overwritten.
        String[] names = new String[Math.max(count, 1)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            names[i] = cities.get(i).getName();
        }
        setValues(mCityPicker, names);
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // Labels are cleared before the range changes, so the old array is never checked against
        // the new range (for example, going from 3 cities to 12).
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Always returns to the first entry, so a newly chosen province starts at its first city.
        picker.setValue(0);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (mProvinces == null || mProvinces.isEmpty()) {
            return;
        }
        if (picker == mProvincePicker) {
            showCities(newVal);
        }
        Province province = mProvinces.get(mProvincePicker.getValue());
        List<City> cities = province.getCity();
        // A province with no cities reports an empty city id and name.
        City city = cities == null || cities.isEmpty() ? null : cities.get(mCityPicker.getValue());
        if (mListener != null) {
            mListener.onScrollResult(province.getProvinceID(), province.getName(),
                    city == null ? "" : city.getCityID(), city == null ? "" : city.getName());
        }
    }
}
