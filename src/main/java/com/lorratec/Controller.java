/*
 * Holds app-wide session state in one lazily created instance: the logged-in user, unread-message
 * and new-focus-user counts, an optional current activity, and upgrade and version-dialog flags.
 * initialize must run before the video methods. It fills the static base folder and package name
 * that getVideoDir and getVideoIconDir concatenate, and it obtains the DbManager that addVideoToDb
 * writes to. getUserArea resolves a user's province and city ids against the bundled zone JSON.
 */
package com.lorratec;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorratec.db.DbManager;
import com.lorratec.model.City;
import com.lorratec.model.Province;
import com.lorratec.model.User;
import com.lorratec.model.Video;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.FileUtil;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.MD5Utils;
import com.lorratec.tools.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class Controller {

    static final String TAG = "Controller";

	private static Controller sInstance;

	private boolean isShowVersionDialog = true;
	private boolean isUpgrade = false; // is upgrading the new version
	private User mUser;
	private User mTempUser;
	private int anchorId;
	private static String PACKAGE_NAME;
	public static String DEFAULT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/damitv/";
	private String baseDir;
	final Context mContext;
	private Activity mActivity;
	private static String VIDEO_FOLDER;
	private static String VIDEOS = "videos";
	private static String VIDEO_ICONS = "icons";
	private static DbManager dbManager;
	private onLoginCallBack mCallback;
	
	private int mUnReadMsgCount;
	private int mNewFocusUserCount;
	
	private static final String IS_SHOW_DOWNLOAD_BTN = "isShowDownloadBtn";
	
	/**
	 * Creates the instance on the first call from whatever context is passed; later calls ignore
	 * the argument and return the same object.
	 */
	public static Controller getInstance(Context _context) {
		if (sInstance == null) {
			sInstance = new Controller(_context);
		}
		return sInstance;
	}

	private Controller(Context _context) {
		// 使用ApplicationContext不然activity的参数无法释放
		mContext = _context.getApplicationContext();
		// The application context must be a DamiTVAPP, and the user is loaded from its stored
		// preferences.
		User user = ((DamiTVAPP) mContext).getUser_2();
		if (null != user) {
			mUser = user;
		}
	}
	
	public int getAnchorId() {
		return anchorId;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	public void setShowVersionDialog(boolean isShowVersionDialog) {
		this.isShowVersionDialog = isShowVersionDialog;
	}
	
	public boolean isShowVersionDialog() {
		return isShowVersionDialog;
	}
	
	public int getUnReadMsgCount() {
		return mUnReadMsgCount;
	}
	
	public int getNewFocusUserCount() {
		return mNewFocusUserCount;
	}
	
	public void setNewFocusUserCount(int newFocusUserCount) {
		this.mNewFocusUserCount = newFocusUserCount;
	}

	public void setUnReadMsgCount(int unReadMsgCount) {
		this.mUnReadMsgCount = unReadMsgCount;
	}
	
	/**
	 * True when either counter is positive, e.g. 0 unread and 2 new focus users gives true.
	 */
	public boolean hasNews() {
		return (mUnReadMsgCount > 0) || (mNewFocusUserCount > 0);
	}

	/**
	 * Prefers the activity given to setActivity, then falls back to the context only if it is
	 * itself an Activity; otherwise returns null.
	 */
	public Activity getActivity(){
		if(mActivity != null){
			return mActivity;
		}
		if(mContext instanceof Activity){
			return (Activity) mContext;
		}
		return null;
	}
	
	public void test() {

	}
	
	public boolean isLogin(){
		return mUser != null;
	}
	
	public boolean isMySelf(String ontherUid){
		String loginUid = mUser.getUid();
		return loginUid.equals(ontherUid);
	}
	
	public User getUser() {
		return mUser;
	}

	public void setUser(User user) {
		this.mUser = user;
	}
	public void getCallback(){
		
	}
	
	public boolean isUpgrade() {
		return isUpgrade;
	}

	public void setUpgrade(boolean isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	public User getmTempUser() {
		return mTempUser;
	}

	public void setmTempUser(User mTempUser) {
		this.mTempUser = mTempUser;
	}
	
	/**
	 * Reads DEFAULT_PATH at call time, so a value assigned to it before this call decides the base
	 * folder.
	 */
	public void initialize(){
		PACKAGE_NAME  = mContext.getPackageName();
		baseDir = DEFAULT_PATH;
		if (baseDir.startsWith("/sdcard/")) {
			baseDir = baseDir.replaceFirst("/sdcard/", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
			LogUtils.i("change /sdcard/ to real external storage directory. baseDir = " + baseDir);
		}
		VIDEO_FOLDER = baseDir;
		// Subfolders and the video database are set up only when the base folder can be created;
		// otherwise dbManager keeps its earlier value.
		if (!FileUtil.createDir(baseDir)) {
			LogUtils.e("The directory[" + baseDir + "] is invalid.");
		} else {
			FileUtil.createDir(getVideoDir());
			FileUtil.createDir(getVideoIconDir());
			dbManager = DbManager.getInstance();
			dbManager.initVideoDB(mContext, mUser);
		}
	}
	
	/**
	 * The pieces are joined without separators, e.g. base /x/damitv/, package com.lorratec and uid
	 * 42 give /x/damitv/com.lorratec42videos. Needs initialize and a user with a uid.
	 */
	public String getVideoDir(){
		return VIDEO_FOLDER + PACKAGE_NAME + mUser.getUid() + VIDEOS;
	}
	public String getVideoIconDir(){
		return VIDEO_FOLDER + PACKAGE_NAME + mUser.getUid() + VIDEO_ICONS;
	}
	/**
	 * Needs initialize to have set dbManager. The id is the file's MD5, so identical contents map
	 * to the same id.
	 */
	public void addVideoToDb(File file){
		LogUtils.d("addVideoToDb");
		Video video = new Video();
		String videoUrl = file.getAbsolutePath();
		String fileMd5 = MD5Utils.getFileMd5(file);
		video.setVideoId(fileMd5);
		video.setVideoCreateTime(file.lastModified());
		video.setVideoDuration(AndroidUtils.getMediaDurationTime(videoUrl));
		video.setVideoIconUrl(AndroidUtils.getVideoThumbnail(mContext,videoUrl));
		video.setVideoUrl(videoUrl);
		// Keeps the name up to the last dot, e.g. clip.v1.mp4 becomes clip.v1; a name with no dot
		// makes substring throw.
		video.setVideoName(file.getName().substring(0, file.getName().lastIndexOf(".")));
		video.setVideoSize(file.length());
		dbManager.addVideoFormSDCard(video);
	}
	
	/**
	 * Parses the whole zone resource on every call. A matching province gives its name, with a
	 * matching city's name appended directly. A positive province id with no match returns null,
	 * and a non-positive one returns the default address string.
	 */
	public String getUserArea(User user) {
		String address = null;
		InputStream is = mContext.getResources().openRawResource(R.raw.zone);
		String json = StringUtils.getString(is);
		Gson gson = new Gson();
		ArrayList<Province> pros = gson.fromJson(json, new TypeToken<ArrayList<Province>>() {}.getType());
		if(StringUtils.toLong(user.getProvince())>0){
			for (Province province : pros) {
				if(!TextUtils.isEmpty(user.getProvince()) && user.getProvince().equals(province.getProvinceID())){
					address = province.getName();
					for(City city : province.getCity()){
						if(!TextUtils.isEmpty(user.getCity()) && user.getCity().equals(city.getCityID())){
							address = address+city.getName();
						}
					}
					break;
				}
			}
		}else{
			address = mContext.getString(R.string.string_nor_address);
		}
		return address;
	}

	public void setLoginCallBack(onLoginCallBack _callback){
		mCallback = _callback;
	}
	
	public interface onLoginCallBack{
		public void onLoginSuccess();
	}
}
