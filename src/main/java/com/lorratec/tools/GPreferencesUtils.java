/*
 * Persists app settings through SharedPreferences. The generic typed put and get methods all use
 * one private preferences file, and the named flag methods are thin wrappers that fix a key and a
 * default; putHeadImg alone writes to a separate user_pref file. Download records are a JSON map
 * from cid to DownloadManager ID stored under one string key. saveDownloadInfo, getDownloadID and
 * removeDownloadInfo each parse that map with Gson, and the two writers serialize it back whole.
 * Every put method commits synchronously and returns whether the write succeeded.
 */
package com.lorratec.tools;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class GPreferencesUtils {
	/**
	 * Preference key names; HEAD_IMG_URL is the key putHeadImg writes in the user_pref file.
	 */
	private static final String NOT_WIFI_ALLOW_UPLOAD = "not_wifi_allow_upload";
	private static final String AUTO_UPLOAD_UNFINISHED_FILE = "auto_upload_unfinished_file";
	private static final String IS_FIRST_REGISTER = "is_first_register";
	private static final String IS_FIRST_LOGIN = "is_first_login";
	private static final String FLOAT_VIEW_LOCATION = "float_view_location";
	public static final String HEAD_IMG_URL = "head_image_url";
	private static final String DOWNLOAD_INFO = "download";
	private static final String SHOW_3G_TIPS = "show_3g_tips";
	public static final String SMSCODE_SAVE="smscode_save";
	/**
	 * Uses the literal key share_protocol, which reads as true until something is stored.
	 */
	public static void setSharePermission(Context mContext, boolean b) {
		putBoolean(mContext, "share_protocol", b);
	}

	public static boolean isSharePermission(Context mContext) {
		return getBoolean(mContext, "share_protocol", true);
	}

	/**
	 * Uploading off Wi-Fi defaults to off, whereas isAutoUploadUnfinishedFile defaults to on.
	 */
	public static boolean isNotWifiCanUpload(Context context) {
		return getBoolean(context, NOT_WIFI_ALLOW_UPLOAD, false);
	}

	public static void setNotWifiCanUpload(Context context, boolean canUpload) {
		putBoolean(context, NOT_WIFI_ALLOW_UPLOAD, canUpload);
	}

	public static boolean isAutoUploadUnfinishedFile(Context context) {
		return getBoolean(context, AUTO_UPLOAD_UNFINISHED_FILE, true);
	}

	public static void setAutoUploadUnfinishedFile(Context context, boolean canAutoUpload) {
		putBoolean(context, AUTO_UPLOAD_UNFINISHED_FILE, canAutoUpload);
	}

	/**
	 * Marks registration as done: the flag defaults to true and this stores false, after which
	 * isFirstRegister returns false.
	 */
	public static void firstRegister(Context context) {
		putBoolean(context, IS_FIRST_REGISTER, false);
	}

	public static boolean isFirstRegister(Context context) {
		return getBoolean(context, IS_FIRST_REGISTER, true);
	}

	public static void firstLogin(Context context) {
		putBoolean(context, IS_FIRST_LOGIN, false);
	}

	public static boolean isFirstLogin(Context context) {
		return getBoolean(context, IS_FIRST_LOGIN, true);
	}

	/**
	 * Stores true for left; getFloatViewLocation returns false until a value is saved.
	 */
	public static void saveFloatViewLocation(Context context, boolean isLeft) {
		putBoolean(context, FLOAT_VIEW_LOCATION, isLeft);
	}

	public static boolean getFloatViewLocation(Context context) {
		return getBoolean(context, FLOAT_VIEW_LOCATION, false);
	}

	/**
	 * 添加下载视频信息
	 * 
	 * @param context
	 * @param downId
	 * @param cid
	 */
	public static void saveDownloadInfo(Context context, long downId, int cid) {
		// Read-modify-write of the whole map: an absent key gives a null string, which Gson turns
		// into a null map, so a fresh map is started. Putting an existing cid replaces its ID; for
		// example, stored {"7":12} plus cid 9 with ID 34 becomes {"7":12,"9":34}.
		Gson gson = new Gson();
		Map<Integer, Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO),
				new TypeToken<Map<Integer, Long>>() {
				}.getType());
		if (map == null) {
			map = new HashMap<Integer, Long>();
		}

		map.put(cid, downId);
		putString(context, DOWNLOAD_INFO, gson.toJson(map));
	}

	/**
	 * 获取下载ID
	 * 
	 * @param context
	 * @param cid
	 * @return
	 */
	public static long getDownloadID(Context context, int cid) {
		// Returns 0 when nothing is stored or when cid has no entry.
		long id = 0;
		Gson gson = new Gson();
		Map<Integer, Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO),
				new TypeToken<Map<Integer, Long>>() {
				}.getType());
		if (map != null && map.containsKey(cid)) {
			id = map.get(cid);
		}

		return id;
	}

	/**
	 * Prunes the stored map to downloads that are still in progress. Each ID is queried in
	 * DownloadManager and kept only if a row exists and its status is neither successful nor
	 * failed, so pending, running and paused downloads stay. Entries with no row, or whose query
	 * throws, are dropped.
	 */
	public static void removeDownloadInfo(Context context) {
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Gson gson = new Gson();
		Map<Integer, Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO),
				new TypeToken<Map<Integer, Long>>() {
				}.getType());
		Map<Integer, Long> tmpMap = new HashMap<Integer, Long>();
		if (map != null) {
			for (Integer cid : map.keySet()) {
				final DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(map.get(cid));
				Cursor cursor = null;
				try {
					cursor = downloadManager.query(query);
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						if (status != DownloadManager.STATUS_SUCCESSFUL
								&& status != DownloadManager.STATUS_FAILED) {
							tmpMap.put(cid, map.get(cid));
						}
					}
				} catch (Exception e) {
					LogUtils.e(LogUtils.getStackTraceString(e));
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			}
		}

		// Written even when nothing was stored before, so afterwards the key holds at least an
		// empty JSON map.
		putString(context, DOWNLOAD_INFO, gson.toJson(tmpMap));
	}

	public static void setVisible3GTips(Context context, boolean isVisible) {
		putBoolean(context, SHOW_3G_TIPS, isVisible);
	}

	/**
	 * The tip is shown by default until setVisible3GTips stores false.
	 */
	public static boolean isVisible3GTips(Context context) {
		return getBoolean(context, SHOW_3G_TIPS, true);
	}


	/**
	 * commit writes synchronously and returns false if the write failed; all the typed setters
	 * share the Damitv_PreferencesUtils file opened in private mode.
	 */
	@SuppressLint("CommitPrefEdits")
	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);

		return editor.commit();
	}
	
	/**
	 * Returns null when the key is absent.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}
	
	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}
	

	@SuppressLint("CommitPrefEdits")
	public static boolean putInt(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);

		return editor.commit();
	}

	/**
	 * Absent keys read as -1, as they do in getLong and getFloat.
	 */
	public static int getInt(Context context, String key) {
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}

	@SuppressLint("CommitPrefEdits")
	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);

		return editor.commit();
	}

	public static long getLong(Context context, String key) {
		return getLong(context, key, -1);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		return settings.getLong(key, defaultValue);
	}

	@SuppressLint("CommitPrefEdits")
	public static boolean putFloat(Context context, String key, float value) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, value);

		return editor.commit();
	}

	public static float getFloat(Context context, String key) {
		return getFloat(context, key, -1);
	}

	public static float getFloat(Context context, String key, float defaultValue) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		return settings.getFloat(key, defaultValue);
	}

	@SuppressLint("CommitPrefEdits")
	public static boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);

		return editor.commit();
	}

	/**
	 * Absent keys read as false.
	 */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences("Damitv_PreferencesUtils", Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}

	/**
	 * 保存头像
	 * @param context
	 * @param value
	 * @return
	 */
	@SuppressLint("CommitPrefEdits")
	public static boolean putHeadImg(Context context, String value) {
		// Writes to the separate user_pref file, so getString cannot read this value back.
		SharedPreferences settings = context.getSharedPreferences("user_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(HEAD_IMG_URL, value);
		return editor.commit();
	}
}
