/*
 * Shows a shop on a Baidu map and hands routing off to an external map app. A caller starts it
 * through startShopMap with the shop coordinates, name and address, and onCreate reads those
 * extras, centres the map on the shop and drops its marker. Tapping the current-address bar starts
 * location, and the callback stores the fix and posts message 1 so that showCurrentMarker runs on
 * the handler's thread. Tapping the bottom bar opens a dialog that offers a Baidu transit route or
 * an androidamap route. Both routes start from coordinates stored in the application object, not
 * from the located fix.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;

import java.io.File;

/**
 * 使用百度地图导航
 */
public class BaiduMapActivity extends BaseActivity {
    private BaiduMap baiduMap;
    /**
     * Latest fix from LocationReceiver, read only by showCurrentMarker.
     */
    private double currentLatitude;
    private double currentLongitude;
    private MapView mapView;
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private BitmapDescriptor markerIcon;
    private String shopName;
    private LinearLayout addressLayout;
    private LinearLayout bottomLayout;
    /**
     * Route start point, copied from the application object in onCreate and not updated by
     * location fixes.
     */
    private double myLatitude;
    private double myLongitude;
    private String shopAddress;
    /**
     * Application-level address string; openAmapRoute drops its first 8 characters to name the
     * route start.
     */
    private String shopUrl;
    /**
     * Shop coordinates from the intent extras. A missing extra gives 0, which puts the shop marker
     * at latitude 0, longitude 0.
     */
    private double shopLongitude;
    private double shopLatitude;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there.
     * Location callbacks post what=1 here instead of touching the map directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 定位
                case 1:
                    showCurrentMarker();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        setBarTitle("定位商家");
        View headlayout = findViewById(R.id.head_layout);
        headlayout.findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        setBackClick();
        // The user's own position is taken once here; later startLocating fixes only move the map
        // and add a marker.
        myLongitude = DamiTVAPP.getInstance().longtitude;
        myLatitude = DamiTVAPP.getInstance().latitude;
        shopUrl = DamiTVAPP.getInstance().address;
        // Must run before showShopMarker, which reads the shop fields this call fills.
        readShopExtras();

        mapView = (MapView) findViewById(R.id.map_view);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        addressLayout = (LinearLayout) findViewById(R.id.ll_current_address);
        // Both bars go through this activity's onClick, which tells them apart by reference.
        addressLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);

        baiduMap = mapView.getMap();
        //设置Mark的点击事件
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 把布局文件转换成View对象
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_mark_view, null);
                TextView address = (TextView) view.findViewById(R.id.mark_info);
                address.setText(shopAddress + " " + shopName);
                // The listener does not check which marker was hit, so the shop marker and any
                // located marker both show the shop address and name.
                LatLng latLng = marker.getPosition();
                // 30dp is converted to pixels for this screen's density and passed, negated, as
                // the window's y offset.
                int y = AndroidUtils.dip2px(mContext, -30);
                InfoWindow mInfoWindow = new InfoWindow(view, latLng, y);
                baiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
        showShopMarker();
    }

    private void readShopExtras() {
        Intent intent = getIntent();
        shopLongitude = intent.getDoubleExtra("shop_longitude", 0);
        shopLatitude = intent.getDoubleExtra("shop_latitude", 0);
        shopName = intent.getStringExtra("shop_name");
        shopAddress = intent.getStringExtra("shop_address");
    }

    /**
     * The extra keys here must match those read in readShopExtras.
     */
    public static void startShopMap(Context context,double longitude,double latitude,String shop_name,String shop_address) {
        Intent intent = new Intent(context, BaiduMapActivity.class);
        intent.putExtra("shop_longitude", longitude);
        intent.putExtra("shop_latitude", latitude);
        intent.putExtra("shop_name", shop_name);
        intent.putExtra("shop_address", shop_address);
        context.startActivity(intent);
    }

    // 显示Marker
    private void showShopMarker() {
        // LatLng takes latitude first, the reverse of the longitude-first parameter order of
        // startShopMap.
        LatLng shopLatlng = new LatLng(shopLatitude, shopLongitude);
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(shopLatlng).zoom(16).build());
        mapView.getMap().setMapStatus(update);
        MarkerOptions ooB = new MarkerOptions().position(
                shopLatlng).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_na_ditudingwei_pre)).zIndex(
                9).draggable(false);
        baiduMap.addOverlay(ooB);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == bottomLayout) {
            showNavigationDialog();
        } else if (v == addressLayout) {
            startLocating();
        }
    }

    // 打开百度地图开始导航
    public void openBaiduRoute() {
        // The start is the stored user position and the end is the shop; both come from fields set
        // in onCreate.
        double mLat1 = myLatitude;
        double mLon1 = myLongitude;

        double mLat2 = shopLatitude;
        double mLon2 = shopLongitude;

        LatLng p1 = new LatLng(mLat1, mLon1);
        LatLng p2 = new LatLng(mLat2, mLon2);

        // Only a transit route is requested, with the recommended bus strategy.
        RouteParaOption para = new RouteParaOption()
                .startPoint(p1)
                .endPoint(p2)
                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);

        // Any exception from the hand-off leads to a dialog that offers to fetch the latest Baidu
        // Maps app through OpenClientUtil.
        try {
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, this);

        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    OpenClientUtil.getLatestBaiduMapApp(BaiduMapActivity.this);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the route-plan session used by openBaiduRoute.
        BaiduMapRoutePlan.finish(this);
        // locationClient stays null unless startLocating ran.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        // Drops any pending what=1 message so that showCurrentMarker cannot run after mapView is
        // destroyed below.
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    // 显示地图选择对话框
    public void showNavigationDialog() {
        // Offers two route targets: the Baidu option calls openBaiduRoute, and the other formats
        // the same start and end coordinates as strings for openAmapRoute.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_map, null);
        LinearLayout layout_baidu = (LinearLayout) view.findViewById(R.id.ll_baidu_map);
        LinearLayout layout_gaode = (LinearLayout) view.findViewById(R.id.ll_gaode_map);
        layout_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduRoute();
            }
        });

        layout_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s_latitude = String.valueOf(myLatitude);
                String s_longitude = String.valueOf(myLongitude);
                String e_latitude = String.valueOf(shopLatitude);
                String e_longitude = String.valueOf(shopLongitude);
                openAmapRoute(s_latitude, s_longitude, e_latitude, e_longitude);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        builder.create().show();
    }

    public void startLocating() {
        // Stops and unregisters any previous client first, so repeated taps do not leave several
        // clients delivering fixes.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        locationClient = new LocationClient(this);
        // configureLocation also starts the client, and the listener is registered right after.
        configureLocation();
        // One LocationReceiver is kept and reused across clients.
        if (locationListener == null) {
            locationListener = new LocationReceiver();
        }
        // 每个新建的定位客户端都需要注册监听
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * Requests high-accuracy mode, bd09ll coordinates and address info, then applies the options
     * and starts the client. Callers must have assigned locationClient first.
     */
    public void configureLocation() {
        // 初始化程序参数
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        // 返回的定位结果包含地址信息
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    // 定位接口
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // GPS, network and offline fixes are handled the same way: store the position and post
            // what=1. Server and network errors show a failure toast, a criteria error asks the
            // user to check the network, and any other type is ignored.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
                // Posting rather than calling showCurrentMarker directly keeps map updates on the
                // handler's thread.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                Toast.makeText(BaiduMapActivity.this, "网络定位失败", Toast.LENGTH_SHORT).show();
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                Toast.makeText(BaiduMapActivity.this, "网络定位失败", Toast.LENGTH_SHORT).show();
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                Toast.makeText(BaiduMapActivity.this, "请检查你的网络是否能用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            // Hot-spot notices are only logged.
            Log.i("baidu", s + " " + i);
        }
    }

    // 显示定位Marker
    private void showCurrentMarker() {
        // Recentres on the latest fix and adds another marker each time; earlier located markers
        // stay on the map.
        LatLng currentLatLng = new LatLng(currentLatitude, currentLongitude);
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(currentLatLng).zoom(16).build());
        mapView.getMap().setMapStatus(update);

        MarkerOptions ooB = new MarkerOptions().position(
                currentLatLng).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_mark)).zIndex(
                9).draggable(false);
        baiduMap.addOverlay(ooB);
    }

    //高德判断是否安装
    public static boolean isAppInstalled(String uri) {
        // Tests only for the app's data directory under /data/data and returns true only when
        // File.exists finds that path.
        File file = new File("/data/data/" + uri);
        return file.exists();
    }

    //高德路线导航
    private void openAmapRoute(String sLatitude, String sLongitude, String eLatitude, String eLongitude) {
        String sourceApplication = "星光直播";
        String dev = "0";
        String style = "0";
        String t = "1";
        String showType = "1";

        // Names are URI-encoded. For example, shopUrl "abcdefghXYZ" yields sname=XYZ.
        StringBuffer stringBuffer = new StringBuffer().append("androidamap://route?sourceApplication=").append(sourceApplication);
        stringBuffer
                .append("&slat=").append(sLatitude)//起点纬度
                .append("&slon=").append(sLongitude)//起点经度
                .append("&sname=").append(Uri.encode(shopUrl.substring(8)))//起点名称
                .append("&dlat=").append(eLatitude)//终点纬度
                .append("&dlon=").append(eLongitude)//终点经度
                .append("&dname=").append(Uri.encode(shopAddress))//终点名称
                .append("&dev=").append(dev)
                .append("&m=").append(style)
                .append("&t=").append(t)
                .append("&showType=").append(showType);
        // The intent is pinned to that package and fires only after the directory check passes;
        // otherwise a toast is shown.
        if (isAppInstalled("com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else {
            Log.d("GasStation", "");
            Toast.makeText(mContext, "您还未安装高德地图客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
