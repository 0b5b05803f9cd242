/*
 * Lets the user pick a nearby shop. It locates the device with the location SDK, asks the server
 * for shops around the returned coordinates, and lists them; tapping one returns it to the caller.
 * Control runs onCreate → onLocation → initLocation, where the client is started →
 * MyLocationListener.onReceiveLocation → initData → adapter, and OnItemClick closes the screen. A
 * shop id passed in by the caller is matched against the result so that shop starts out selected,
 * and its index is kept so it can be deselected later. The refresh icon repeats the whole location
 * step with a fresh client.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.NearShopResultList;
import com.lorratec.model.NearShop;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NearAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近商家
 */

public class NearActivity extends BaseActivity implements MyOnItemClickListener {
    private RecyclerView recyclerView;
    private RotateAnimation rotateAnimation;
    private LocationClient mlocationClient;
    /**
     * Read by onLocation to choose between showing the wait dialog and only logging.
     */
    private boolean isFirst;
    /**
     * Holds the last fix, in the bd09ll coordinate type set in initLocation.
     */
    private double longtitude;
    private double latitude;
    private String address;
    private ImageView ivRefresh;
    TextView tvAddress;
    private List<NearShop> resultList = new ArrayList<NearShop>();

    private LinearLayout llStatus;
    private ImageView ivStatus;
    private TextView tvStatus;
    private NearAdapter adapter;
    /**
     * Index of the preselected shop in resultList; it stays 0 when no shop id matches or none was
     * passed.
     */
    private int mSelectedShopPosition;

    /**
     * Opens the picker for a result. The current shop id travels as "ShopId", and the chosen shop
     * comes back through the result intent built in OnItemClick.
     */
    public static void actives(Activity context, String shopId, int resquestCode) {
        Intent intent = new Intent(context, NearActivity.class);
        intent.putExtra("ShopId", shopId);
        context.startActivityForResult(intent, resquestCode);
    }

    private String mShopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near);
        mShopId = getIntent().getStringExtra("ShopId");

        setBarTitle("附近商家");
        setBackClick();
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        initView();
        onLocation();
        // Set after onLocation, so the first request from onCreate still shows the wait dialog,
        // while later refresh clicks only log.
        isFirst = true;

    }

    @Override
    protected void onDestroy() {
        // Stops the location client so that no fix arrives after the activity is gone.
        if (mlocationClient != null) {
            mlocationClient.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.near_list);
        tvAddress = (TextView) getViewById(R.id.tv_address);
        ivRefresh = (ImageView) getViewById(R.id.iv_refresh);
        ivStatus = (ImageView) getViewById(R.id.iv_status);
        tvStatus = (TextView) getViewById(R.id.tv_status);
        llStatus = (LinearLayout) findViewById(R.id.ll_status);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Makes one full turn about the icon's centre over 5000 ms, played on each refresh click.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(5000);
        ivRefresh.setOnClickListener(this);
    }

    /**
     * Opens the picker without a shop id, so nothing is preselected and no result is requested.
     */
    public static void actives(Context context) {
        Intent intent = new Intent(context, NearActivity.class);
        context.startActivity(intent);
    }

    /**
     * Longitude comes first here, in the request, and in the adapter constructor; the listener
     * passes the values in that order.
     */
    public void initData(final double mlongitude, final double mlatitude) {
        mRequest.getBusinessShopList(mlongitude, mlatitude, new ResultCallback<NearShopResultList>() {

            @Override
            public void onCallback(NearShopResultList result) {
                if (result.isSuccess()) {
                    hideWaitDialog();
                    // The server list replaces resultList, which OnItemClick later indexes by the
                    // clicked position.
                    resultList = result.getResult_data();
                    if (!TextUtils.isEmpty(mShopId)) { // 如果商家编号不为空的话，则把已经选择过的商家数据设置数据默认被选中状态。
                        // Marks the first shop whose non-empty id equals mShopId; shops with empty
                        // ids are skipped.
                        for (NearShop nearShop : resultList) {
                            String shopId = nearShop.getShop_id();
                            if (!TextUtils.isEmpty(shopId)) {
                                if (mShopId.equals(nearShop.getShop_id())) {
                                    nearShop.setIsSelected(true);
                                    break;
                                }
                            }
                        }

                        // Walks the list again to mark the same match and record its index in
                        // mSelectedShopPosition.
                        for (int i = 0; i < resultList.size(); i++) {
                            NearShop nearShop = resultList.get(i);
                            String shopId = nearShop.getShop_id();
                            if (!TextUtils.isEmpty(shopId)) {
                                if (mShopId.equals(nearShop.getShop_id())) {
                                    nearShop.setIsSelected(true);
                                    mSelectedShopPosition = i;
                                    break;
                                }
                            }
                        }
                    }

                    // A new adapter is built for each response, so a refresh discards earlier
                    // selection changes.
                    adapter = new NearAdapter(mContext, mlongitude, mlatitude);
                    adapter.setOnItemClickListener(NearActivity.this);
                    adapter.setData(resultList);
                    recyclerView.setAdapter(adapter);
                } else if (result.isNetworkErr()) {
                    hideWaitDialog();
                    llStatus.setVisibility(View.VISIBLE);
                    ivStatus.setImageResource(R.drawable.net_error);
                    tvStatus.setText(R.string.net_error);
                } else {
                    hideWaitDialog();
                    Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Clears the highlight at the recorded index, then marks the tapped row.
        adapter.hideOldSelectedItem(mSelectedShopPosition); // 把之前选中的条目显示成没选中的状态
        adapter.onChangeData(position);
        NearShop shop = resultList.get(position);
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        // The chosen shop goes back as a Serializable under "data", together with RESULT_OK.
        mBundle.putSerializable("data", shop);
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the refresh icon is handled here; other clicks are passed to the base class first.
        if (v == ivRefresh) {
            onLocation();
            ivRefresh.startAnimation(rotateAnimation);
        }
    }

    public void onLocation() {
        if (isFirst) {
            Log.i("devlog", "第二次请求定位");
        } else {
            showWaitDialog();
        }
        // Any previous client is stopped before a new one replaces it.
        if (mlocationClient != null) {
            mlocationClient.stop();
        }
        mlocationClient = new LocationClient(this);
        initLocation();
        // The listener is created once and registered on every new client.
        if (myListener == null) {
            myListener = new MyLocationListener();
        }
        mlocationClient.registerLocationListener(myListener);

    }

    public void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        int span = 0;
        option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        mlocationClient.setLocOption(option);
        mlocationClient.start();
    }

    BDLocationListener myListener;

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // GPS, network and offline fixes are handled alike: store the coordinates and address,
            // show the address, then load shops for that point.
            if (location.getLocType() == BDLocation.TypeGpsLocation)// GPS定位结果
            {
                latitude = location.getLatitude();
                longtitude = location.getLongitude();
                address = location.getAddrStr();
                tvAddress.setText(address);
                initData(longtitude, latitude);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation)// 网络定位结果
            {
                latitude = location.getLatitude();
                longtitude = location.getLongitude();
                address = location.getAddrStr();
                tvAddress.setText(address);

                initData(longtitude, latitude);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation)// 离线定位结果
            {
                latitude = location.getLatitude();
                longtitude = location.getLongitude();
                address = location.getAddrStr();
                tvAddress.setText(address);
                initData(longtitude, latitude);
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                hideWaitDialog();
                Toast.makeText(NearActivity.this, "网络定位失败", Toast.LENGTH_SHORT).show();
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                hideWaitDialog();
                Toast.makeText(NearActivity.this, "网络定位失败", Toast.LENGTH_SHORT).show();
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                hideWaitDialog();
                Toast.makeText(NearActivity.this, "请检查你的网络是否能用", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
