/*
 * Hosts the app's main tabs and wires startup work in onCreate, in this order: reset the
 * new-message flag and query message types, bind views and the badge, initialize the Controller,
 * check for an app update, fetch the start-screen background, configure analytics, and create a
 * FragmentCotroller showing page 0. Radio-group selections switch the controller to pages 0, 1, 3
 * or 4, and some of them call an init method on that page's fragment. The scan image starts a live
 * broadcast screen with a flag derived from the user's shop value. The user-center fragment
 * reports a number back through getNum, which drives the badge on the "me" icon. A back press
 * shows a toast, and a second back press within two seconds ends the process.
 */
package com.lorratec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.baidu.location.LocationClient;
import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.fragment.UserCenterFragment;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.BgImageResult;
import com.lorratec.http.rs.MessageTypeResult;
import com.lorratec.http.rs.UpdateVersionResult;
import com.lorratec.model.BgImage;
import com.lorratec.model.Message;
import com.lorratec.model.MessageType;
import com.lorratec.model.User;
import com.lorratec.model.VersionInfo;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.DownloadUtils;
import com.lorratec.tools.FragmentCotroller;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.MenuPopWindow;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,UserCenterFragment.NumCallback {

	private RadioGroup main_radio;
	private RadioButton homeRb, followRb, meRb, activityRb;

	private UserCenterFragment mUserCenterFragment;

	private LocationClient mlocationClient;
	private BGABadgeImageView bgaIvMe;
	private ImageView scanRb;

	private MenuPopWindow mMoreWindow;

	private boolean mIsOpen;

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime;

	private FragmentCotroller fragmentCotroller;

	private int currentFragmentPage;

	private int checkedid = R.id.rb_home;

	public static void actives(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initMessageStatu();
		initView();
		Controller.getInstance(mContext).initialize();
		updateVersion();
		getBgImage();
		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.openActivityDurationTrack(false);
		((RadioButton) main_radio.getChildAt(0)).setChecked(true);
		// 初始化Fragment

		fragmentCotroller = new FragmentCotroller(this);
		// The FragmentCotroller must exist before this line, because the user-center fragment
		// reaches this activity through it to update the badge.
		fragmentCotroller.userCenterFragment.setNumListener(this);
		fragmentCotroller.setCurrentPage(0);

		// This listener is attached after the first button was checked and page 0 was set
		// directly, so that initial check does not trigger a page switch.
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_home:
						fragmentCotroller.setCurrentPage(0);
						break;
					case R.id.rb_follow:
						fragmentCotroller.setCurrentPage(1);
						break;
					case R.id.rb_activity:
						fragmentCotroller.setCurrentPage(3);
						// initWebView runs on every selection of this tab, not only the first one.
						fragmentCotroller.newActivityFragment.initWebView();
						break;
					case R.id.rb_me:
						fragmentCotroller.setCurrentPage(4);
						// initData runs each time the "me" tab is selected, so the user-center
						// data is reloaded on every visit.
						fragmentCotroller.userCenterFragment.initData();
						break;
					case R.id.rb_scan:
						showMoreWindow(scanRb);
						break;
					default:
						break;
				}

			}
		});

	}

	private void getBgImage() {
		// Requests background type 1; on success the URL, duration and link are stored in
		// preferences, and the image itself is then downloaded.
		mRequest.getBgImages(1, new ResultCallback<BgImageResult>() {
			@Override
			public void onCallback(BgImageResult t) {
				if (t.isSuccess()) {
					BgImage bgImage = t.getResult_data();
					if (bgImage != null) {
						final String image_url = bgImage.image_url;
						String duration = bgImage.duration;
						String image_href = bgImage.image_href;
						SpUtils.setStartBgConfig(image_url,duration,image_href);
						// 保存背景图片到本地
						ImageUtils.getImageLoader().loadImage(image_url, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {

							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								// Only a completed download is written to the files directory as
								// "welcome"; failed or cancelled loads leave any earlier file in
								// place.
								ImageUtils.saveBitmap(getFilesDir(), "welcome", bitmap);
							}

							@Override
							public void onLoadingCancelled(String s, View view) {

							}
						});
					}
				} else {
					// A failed request is only logged, so previously stored background settings
					// stay in effect.
					LogUtils.e("error", "get bg image fail");
				}
			}
		});
	}

	private void initView() {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		homeRb = (RadioButton) findViewById(R.id.rb_home);
		followRb = (RadioButton) findViewById(R.id.rb_follow);
		bgaIvMe = (BGABadgeImageView) findViewById(R.id.bga_iv_me);
		activityRb = (RadioButton) findViewById(R.id.rb_activity);
		meRb = (RadioButton) findViewById(R.id.rb_me);
		scanRb = (ImageView) findViewById(R.id.rb_scan);
		 // 显示默认类型的提示点
		bgaIvMe.showCirclePointBadge();
		// 将Badge数字大小设置为10sp，在showTextBadge(String text)后面设置生效
		bgaIvMe.getBadgeViewHelper().setBadgeTextSizeSp(10);
		bgaIvMe.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
		// Turning off dragging keeps the badge fixed on the icon.
		bgaIvMe.getBadgeViewHelper().setDragable(false);
		scanRb.setOnClickListener(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d("xx", "onNewIntent");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {

		if (v == scanRb) {
			User user = ((DamiTVAPP) getApplication()).getUser_2();
			// The shop flag is true only for a non-null user whose is_shop converts to a value
			// above 0; for example, "1" gives true and "0" gives false.
			if(user!=null&&StringUtils.toInt(user.getIs_shop())>0){
				MobileStartLiveActivity.active(mContext,true);
			}else{
				MobileStartLiveActivity.active(mContext,false);
			}
		} else {
			// Clicks on any other view go to the base class.
			super.onClick(v);
		}

	}

	private void showMoreWindow(View view) {
		// The popup is created and initialized once, then reused on later taps.
		if (mMoreWindow == null) {
			mMoreWindow = new MenuPopWindow(this);
			mMoreWindow.init();
		}
		mMoreWindow.showMoreWindow(view, 100);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	private void updateVersion() {

		// The same Controller instance supplies the show-dialog flag here and stores the upgrade
		// and dismissal state later.
		final Controller mController = Controller.getInstance(mContext);

		final String versionCode = String.valueOf(AndroidUtils
				.getAppVersionCode(mContext));

		// No request is made once the user has dismissed the dialog, because the cancel listener
		// below clears this flag.
		if (mController.isShowVersionDialog()) {
			mRequest.updateVersion(versionCode, 1,
					new ResultCallback<UpdateVersionResult>() {

						@SuppressLint("NewApi")
						@Override
						public void onCallback(UpdateVersionResult t) {

							if (t.isSuccess()) {
								if (!t.isEmpty()) {

									final VersionInfo info = t.getResult_data();

									// The dialog is built only when the server marks the version
									// as uploaded, and that same case records the upgrade flag on
									// the Controller.
									if (info.isUpload()) {
										mController.setUpgrade(true);

										YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext);
										// A mandatory update hides the cancel button, so the
										// update button is the only choice the dialog offers.
										if (info.isMandatory()) {
											builder.setCancelVisible(false);
										} else {
											builder.setCancelVisible(true)
													.setCancelStr("下次再说");
										}
										YSXDialogFragment ysxdialog = builder
												.setConfirmStr("立即更新")
												.setTitle("新版本")
												.setContent(
														TextUtils.isEmpty(info
																.getUpdate_info()) ? "有新版本可以更新"
																: info.getUpdate_info())
												.setCancelable(false)
												.setConfirmListener(
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																try {
																	DownloadUtils
																			.startDownloadApk(
																					MainActivity.this,
																					new DownloadUtils.DownloadInfo(
																							"正在更新",
																							"天天乐宝 新版本...",
																							info.getUpdate_url()));
																} catch (IllegalArgumentException e) {
																	// A download rejected with IllegalArgumentException
																	// is logged and reported as a link error, without
																	// closing the app.
																	LogUtils.e(LogUtils
																			.getStackTraceString(e));
																	ToastUtil
																			.showToast(
																					MainActivity.this,
																					"链接错误",
																					Toast.LENGTH_SHORT);
																}

															}
														})
												.setCancelListener(
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																// Clearing the flag stops updateVersion from asking
																// again while the Controller keeps this state.
																mController
																		.setShowVersionDialog(false);
															}
														}).create();

										// This call on the created fragment decides whether it can
										// be dismissed, so only a non-mandatory update can be
										// closed without pressing a button.
										ysxdialog.setCancelable(!info
												.isMandatory());

										ysxdialog
												.show(getFragmentManager(),
														"tipDialog");
									}
								}
							}

						}
					});
		}
	}

	/**
	 * 监听返回--是否退出程序
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed to exit() and super.onKeyDown is skipped, so the default back
			// handling never runs from here.
			exit();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 两次点击返回退出应用
	 */
	public void exit() {
		// With presses at 10000 ms and 11500 ms, the gap is 1500, which is not above 2000, so the
		// second press exits; a gap of 2500 shows the toast again and resets exitTime.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(mContext, R.string.common_back_to_finish_bbtv,
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// The analytics shutdown call runs before finish and System.exit, because System.exit
			// ends the process.
			MobclickAgent.onKillProcess(mContext); // 友盟－结束应用时调用
			finish();
			System.exit(0);
		}
	}

	/**
	 * 初始化消息状态
	 */
	private void initMessageStatu() {
		// The flag is reset before the request and set to true only by a focuse or invitation
		// message with status "0"; the system message is read but never checked.
		DamiTVAPP.isNewMessage = false;
        // The logged-in user from the Controller is dereferenced without a null check, so a user
        // must exist before this screen is created.
        User loginUser = Controller.getInstance(mContext).getUser();
        String uid  = loginUser.getUid();
		mRequest.loadMessageType(uid, new ResultCallback<MessageTypeResult>() {
			@Override
			public void onCallback(MessageTypeResult t) {
				if (t.isSuccess()) {
					MessageType result_data = t.getResult_data();
					Message focuse = result_data.getFocuse();
					Message system = result_data.getSystem();
					Message invitation = result_data.getInvitation();
					if (focuse != null && focuse.getStatus().equals("0")) {
						DamiTVAPP.isNewMessage = true;
					}
					if (invitation != null && invitation.getStatus().equals("0")) {
						DamiTVAPP.isNewMessage = true;
					}
				}
			}
		});
	}

	@Override
	public void getNum(int num) {
		// A count of 0 hides the badge, counts above 99 show "99+" (for example, 150), and any
		// other value shows as written, for example 7 as "7".
		if(num==0){
			bgaIvMe.hiddenBadge();
		}else if(num>99){
			bgaIvMe.showTextBadge("99+");
		}else{
			bgaIvMe.showTextBadge(String.valueOf(num));
		}
	}
}
