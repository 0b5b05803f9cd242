/*
 * Application subclass that sets up process-wide services at startup and keeps shared state for
 * the rest of the app. onCreate starts a one-shot location request, whose listener writes
 * coordinates, address and city into public fields. It then configures the image loader and push
 * registration, publishes the static instance, creates the Volley request queue and loads the gift
 * list. It also saves and restores the logged-in user through the user_pref preferences, builds a
 * device identifier JSON, and formats the straight-line distance between two coordinates.
 */
package com.lorratec;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ds.xmpp.XMPPConfigureInfo;
import com.lorratec.gif.GiftUtils;
import com.lorratec.model.User;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class DamiTVAPP extends Application{

	public static String userinfoAction = "com.isplaytv.userinfo.update";
	public static final String ACTION_SWITCH_CITY = "com.lorratec.switch_city";
	public static boolean isUpdateplayCircle = false;
	public static boolean isNewMessage = false;
	/**
	 * Returns null until onCreate has assigned the instance.
	 */
	public static DamiTVAPP getInstance() {
		return thiz;
	}
	public static Context getContext() {
		return getInstance();
	}
	
	private static DamiTVAPP thiz;
	private LocationClient mlocationClient;
	public RequestQueue mRequestQueue;
	/**
	 * Thread count passed to Volley.newRequestQueue in onCreate.
	 */
	private int defaultNetworkThreadPoolSize= 5;
	/**
	 * Turns degrees into radians in getLongDistance.
	 */
	private static double DEF_PI180 = 0.01745329252; 
	/**
	 * Scale that turns the central angle in getLongDistance into the returned distance, in metres
	 * per that method's comment.
	 */
	private static double DEF_R =6370693.5; 
	public String address;
	public String locationCity;
	public String provinceID;
	public String cityID;
	public double latitude;
	public double longtitude;
	private XMPPConfigureInfo mXMPPConfigureInfo;
	
	
	/**
	 * MultiDex.install runs here so that classes in secondary dex files can be loaded before
	 * onCreate and anything it starts.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
			
		// Location, image loader and push start before thiz is set, so code they run synchronously
		// gets null from getInstance.
		onLocation();
		
		initImageLoader(getApplicationContext());
		
		initIUmeng();
		
		// Set before the request queue and gift loading, which both receive this instance.
		thiz = this;
		mRequestQueue = Volley.newRequestQueue(this, defaultNetworkThreadPoolSize);
		GiftUtils.getGiftList(true,thiz);
	}
	
	private void initIUmeng(){
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable(new IUmengRegisterCallback() {

	       @Override
	       public void onRegistered(String registrationId) {
	          Log.i("initIUmeng",registrationId);
	       }
	    });
	    mPushAgent.setDebugMode(true);
	    mPushAgent.setPushCheck(true);
	}

	/**
	 * Every display falls back to icon_default while loading, for an empty URI and on failure.
	 * Images are cached in memory and on disk as RGB_565, two bytes per pixel.
	 */
	private static void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)
				.showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Loader threads run two steps below normal priority, and LIFO serves the most recent
		// requests first. The memory cache takes 8 percent of the app's available memory.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps only one decoded size per image URI in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheSize(50 * 1024 * 1024); // 50M
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.memoryCacheSizePercentage(8);
		config.defaultDisplayImageOptions(options);
		ImageLoader.getInstance().init(config.build());
	}
	
	/**
	 * The listener is registered after initLocation has already called start; results arrive
	 * through MyLocationListener.
	 */
	public void onLocation(){
		MyLocationListener mListener = new MyLocationListener();
		 mlocationClient = new LocationClient(this); //声明LocationClient类
		 initLocation();
		 mlocationClient.registerLocationListener(mListener);
	}
	
	/**
	 * Always returns a new User. Keys that were never saved come back as empty strings, so the
	 * result is never null.
	 */
	public User getUser_2(){
		SharedPreferences sp = getSharedPreferences("user_pref", MODE_PRIVATE);
			User user = new User();
			 user.setOpenid(sp.getString("qq_open_id",""));
			 user.setUid(sp.getString("uid",""));
			 user.setUsername(sp.getString("username", ""));
			 user.setUserpwd(sp.getString("userpwd",""));
			 user.setNick(sp.getString("nick", ""));
			 user.setMobile(sp.getString("mobile",""));
			 user.setSex(sp.getString("sex",""));
			 user.setHead_image_url(sp.getString("head_image_url",""));
			 user.setVerified_anchor(sp.getString("verified_anchor",""));
			 user.setType(sp.getString("type",""));
			 user.setFirst_login(sp.getString("first_login",""));
			 user.setStatus(sp.getString("status",""));
			 user.setIs_shop(sp.getString("is_shop",""));
			 user.setShop_id(sp.getString("shop_id",""));
			 return user;
		
		
	}
		
	public DisplayMetrics getMetrics() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm;
	}
	public int getStatusBarHeight(){
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; 0 is returned when it is
		// absent.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
		
	}
	
	/**
	 * Null is ignored. Username, password, mobile, type, is_shop and shop_id are written only when
	 * non-empty, so earlier saved values survive. The other fields are always overwritten, and a
	 * null value removes that key. commit writes synchronously before returning.
	 */
	public void setUser(User user){
		
		if (user != null) {
			LogUtils.e("user",user.toString());
			// The uid is also saved under app_userId through GPreferencesUtils, separately from
			// user_pref.
			GPreferencesUtils.putString(thiz, "app_userId", user.getUid());
			SharedPreferences sp = getSharedPreferences("user_pref", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("qq_open_id", user.getOpenid());
			editor.putString("uid", user.getUid());
			String username = user.getUsername();
			if (!TextUtils.isEmpty(username)) {
				editor.putString("username", username);
			}
			String userpwd = user.getUserpwd();
			if (!TextUtils.isEmpty(userpwd)) {
				editor.putString("userpwd", userpwd);
			}
			String mobile =user.getMobile();
			if (!TextUtils.isEmpty(mobile)) {
				editor.putString("mobile", mobile);
			}
			editor.putString("nick", user.getNick());
			editor.putString("sex", user.getSex());
			editor.putString("head_image_url", user.getHead_image_url());
			editor.putString("verified_anchor", user.getVerified_anchor());
			editor.putString("status", user.getStatus());
			String type = user.getType();
			if (!TextUtils.isEmpty(type)) {
				editor.putString("type", type);
			}
			editor.putString("first_login", user.getFirst_login());
			String is_shop =user.getIs_shop();
			if (!TextUtils.isEmpty(is_shop)) {
				editor.putString("is_shop", is_shop);
			}
			String shop_id =user.getShop_id();
			if (!TextUtils.isEmpty(shop_id)) {
				editor.putString("shop_id", shop_id);
			}
			editor.commit();
			
		}
	}
	
	
	
	/**
	 * GPS, network and offline results update the public location fields. The three error types
	 * show a toast, and any other type is only logged.
	 */
	public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
				LogUtils.e("BaiDuMaps", "loc type = "+location.getLocType());
                if (location.getLocType() == BDLocation.TypeGpsLocation){
                                latitude = location.getLatitude();
                                longtitude = location.getLongitude();
                                address = location.getAddrStr();
                                locationCity = location.getCity();
                    //  获取GPS定位结果
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                                latitude = location.getLatitude();
                                longtitude = location.getLongitude();
                                address = location.getAddrStr();
                                locationCity = location.getCity();
                    //  获取网络定位结果
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation){
                                latitude = location.getLatitude();
                                longtitude = location.getLongitude();
                                address = location.getAddrStr();
                                locationCity = location.getCity();
                    //  获取离线定位结果
                } else if (location.getLocType() == BDLocation.TypeServerError){
                    Toast.makeText(thiz, "网络定位失败", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException){
                    Toast.makeText(thiz, "网络定位失败", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeCriteriaException){
                    Toast.makeText(thiz, "请检查你的网络是否能用", Toast.LENGTH_SHORT).show();
                }
        }
    }
	
	/**
	* 当前位置开始定位
	*/
	public void initLocation(){
	 // The options must be set on the client before start, which begins the request.
	 LocationClientOption option = new LocationClientOption();
	 option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
	 option.setCoorType("bd09ll");//设置返回的定位结果坐标系
	 option.setScanSpan(0);//0即仅定位一次
	 option.setIsNeedAddress(true);//需要地址信息
	 option.setLocationNotify(true);
	 option.setIgnoreKillProcess(false);
	 option.SetIgnoreCacheException(false);
	 mlocationClient.setLocOption(option);
	 mlocationClient.start();
	 }
	
	
	public XMPPConfigureInfo getXMPPConfigureInfo() {
		return mXMPPConfigureInfo;
	}

	public void setXMPPConfigureInfo(XMPPConfigureInfo mXMPPConfigureInfo) {
		this.mXMPPConfigureInfo = mXMPPConfigureInfo;
	}
	
	/**
	 * Asks the package manager whether this package holds the permission; any state other than
	 * granted gives false.
	 */
	public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }
	
	/**
	 * 获取设备唯一标识符<br>
	 * imei优先，imei取不到取mac地址，mac地址取不到取android_id
	 * 
	 * @param context
	 * @return	android_id | mac地址 | imei
	 */
	public static String getDeviceInfo(Context context) {
		// The result is a JSON object with mac and device_id keys; any exception along the way
		// makes the method return null instead.
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = null;
			if (DamiTVAPP.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
				device_id = tm.getDeviceId();
			}
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			// Each fallback runs only when the previous value is null or empty.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取直线距离(返回单位: m或km, 保留2位小数)
	 */
	public String getLongDistance(double ew1, double ns1, double ew2, double ns2) {
		// 单位：米

        double distance;
        // Spherical law of cosines: computes the cosine of the central angle between the two
        // points, with ew used as longitude and ns as latitude.
        ew1 = ew1 * DEF_PI180;
        ns1 = ns1 * DEF_PI180;
        ew2 = ew2 * DEF_PI180;
        ns2 = ns2 * DEF_PI180;
        distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
        // Rounding can push the cosine just outside [-1, 1], where acos returns NaN, so the value
        // is clamped.
        if (distance > 1.0) {
			distance = 1.0;
		} else if (distance < -1.0) {
			distance = -1.0;
		}
        distance = DEF_R * Math.acos(distance);
        return trans(distance);// 保留2位小数, 返回0.00米或0.00千米
    }
    /**
     * Values of 1000 or more are shown in km, e.g. 1534.567 becomes 1.534567 and prints 1.53km,
     * while 12.3 prints 12.30m. The pattern has no integer digit, so 0.5 prints .50m.
     */
    private String trans(double value){
    	boolean isBig = false;
    	if(value>=1000){
    		value /=1000;
    		isBig = true;
    	}
    	DecimalFormat format = new DecimalFormat(".00");
    	return format.format(value)+(isBig?"km":"m");
    }

	
}
