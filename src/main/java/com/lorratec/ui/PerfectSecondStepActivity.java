/*
 * Second profile step: takes the User built by the first step from the intent, lets the user pick
 * a region and a birthday on two wheel views, and forwards the enriched User to
 * MyInterestActivity. Tapping the address or birthday text shows its wheel and hides the other.
 * Each wheel reports its selection through one of the two onScrollResult overloads, which store
 * ids or a timestamp and write readable text. Next proceeds only when both texts are filled, then
 * copies uid, province, city and birthday into the User.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.model.User;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.AddressWheelView;
import com.lorratec.view.DateWheelView;

import java.util.Calendar;

/**
 * 功能介绍：完善资料--第二步（选择生日、地区）
 * 1. 童鞋，你是哪里人？
 * 2. 你什么时候出生的？
 */
public class PerfectSecondStepActivity extends BaseActivity
    implements DateWheelView.WhellViewScrollListener,AddressWheelView.WhellViewScrollListener {

    //Extra
    private static final String EXTRA_USER = "user";

    //用户信息
    private User user;

    //地区选择TextView
    private TextView mAddressTv;

    //Address WheelView
    private AddressWheelView mAddressWheelView;

    //生日TextView
    private TextView mBirthdayTv;

    //生日WheelView
    private DateWheelView mDateWheelView;

    //下一步TextView
    private TextView mNextTv;

    //省份ID
    private String provinceId;

    //城市ID
    private String cityId;

    //生日
    private String birthday;

    public static void actives(Context context, User user) {
        Intent intent = new Intent(context, PerfectSecondStepActivity.class);
        // The User travels as an extra and is read back in onCreate with getSerializable, so it
        // must stay Serializable.
        intent.putExtra(EXTRA_USER, user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_second_step);
        // Requires the extra that actives puts under EXTRA_USER.
        user = (User) getIntent().getExtras().getSerializable(EXTRA_USER);
        initView();
        initData();
    }

    /**
     * 初始化
     */
    private void initView() {

        mAddressTv = (TextView) findViewById(R.id.tv_address);
        // Province and city ids start from the app-wide values, so they are sent even if the
        // address wheel is never scrolled.
        provinceId = DamiTVAPP.getInstance().provinceID;
        cityId = DamiTVAPP.getInstance().cityID;
        mBirthdayTv = (TextView) findViewById(R.id.tv_birthday);
        mNextTv = (TextView) findViewById(R.id.tv_next);
        mNextTv.setOnClickListener(this);
        mAddressTv.setOnClickListener(this);
        mBirthdayTv.setOnClickListener(this);

        mDateWheelView = (DateWheelView) findViewById(R.id.view_wheel_date);
        mDateWheelView.setScrollListener(this);
        // Only the address wheel is visible at first.
        mDateWheelView.setVisibility(View.GONE);

        mAddressWheelView = (AddressWheelView) findViewById(R.id.view_wheel_address);
        mAddressWheelView.setScrollListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fills the address wheel after initView has attached its scroll listener.
        mAddressWheelView.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v == mAddressTv){
            mAddressWheelView.setVisibility(View.VISIBLE);
            mDateWheelView.setVisibility(View.GONE);
        }
        else if(v == mBirthdayTv){
            mDateWheelView.setVisibility(View.VISIBLE);
            mAddressWheelView.setVisibility(View.GONE);
        }
        else if(v == mNextTv){
            // Validation reads the displayed texts, not the stored ids or timestamp.
            String address = mAddressTv.getText().toString().trim();
            String birth = mBirthdayTv.getText().toString().trim();

            if(TextUtils.isEmpty(address)){
                ToastUtil.showToast(mContext, "你忘了填写地区，isplay猜你来自火星~对吧", Toast.LENGTH_LONG);
                return;
            }

            if(TextUtils.isEmpty(birth)){
                ToastUtil.showToast(mContext, "你忘了填写生日，isplay就不能给你生日祝福了哦~", Toast.LENGTH_LONG);
                return;
            }

            //登陆用户信息
            User loginUser = Controller.getInstance(mContext).getUser();

            //地址和生日
            String uid = loginUser==null ? "0" : loginUser.getUid();
            // uid falls back to "0" when no user is logged in.
            user.setUid(uid);
            user.setProvince(provinceId);
            user.setCity(cityId);
            // birthday holds epoch seconds as a string, not the yyyy-MM-dd text shown on screen.
            user.setBirthday(birthday);
            MyInterestActivity.actives(mContext, user);
        }
    }

    @Override
    public void onScrollResult(int year, int month, int day) {

        //获取时间戳
        Calendar calendar = Calendar.getInstance();
        // Wheel months are 1-based while Calendar months are 0-based, hence month-1; the time of
        // day stays at the current time because only the date fields are set. Example: 1995, 3, 7
        // gives 7 March 1995, the milliseconds are divided by 1000 with integer division, and the
        // text reads 1995-03-07.
        calendar.set(year, month-1, day);
        birthday = String.valueOf((calendar.getTime().getTime() / 1000));

        StringBuffer sb = new StringBuffer("");
        sb.append(year).append("-").
                append(String.format("%02d",month)).append("-").
                append(String.format("%02d",day));

        mBirthdayTv.setText(sb.toString());
    }

    @Override
    public void onScrollResult(String provinceId, String provinceName, String cityId, String cityName) {
        this.provinceId = provinceId;
        this.cityId = cityId;
        // Names are joined with no separator, and this text is what the next-step check tests for
        // emptiness.
        mAddressTv.setText(provinceName+ cityName);
    }
}
