/*
 * Launch screen that does one of three things: hands off to the guide screen when the app's
 * version code has risen, shows a phone or third-party login form, or logs in the saved user
 * automatically while a splash countdown runs. Every login goes through mRequest.login with one of
 * two callbacks: phoneUserCallBack for phone logins and mUserCallback for third-party logins. For
 * QQ or Weixin, the Umeng social SDK first authorizes and returns the profile. The profile map is
 * posted to MyHandle on a background HandlerThread, which builds a User and logs it in. Success
 * sets isLoginSuccess, and mDuration decides who opens MainActivity: the countdown handler when
 * the login finished first, or the callback itself once mDuration has reached zero.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.greendao.GreenDaoManager;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {
    private int is_phone = 0;
    /**
     * Set by either login callback on success, and read by the countdown handler when it reaches
     * zero to decide whether to leave for MainActivity.
     */
    private boolean isLoginSuccess = false;
    /**
     * Int array passed to BBtvService under the "commands" extra each time this screen starts the
     * service.
     */
    private final int[] mReQuest = new int[] {100, 101};
    private ImageView bgIv;
    private TextView mDurationTv;
    private LinearLayout mDurationLayout;
    private Button btnLogin;
    /**
     * Read with a default of true, so on a fresh install the login view is shown once and the flag
     * is then stored as false.
     */
    private boolean isFirst;
    private CheckBox ivEye;
    private int currentVersionCode, versionCode;
    private View view;//登录view
    
    /**
     * User restored from the application at start, or created on a QQ or Weixin click to carry
     * sso_type. reinitChatDb compares new uids against it, and mUserCallback reads its sso_type.
     */
    private User loginUser;

    /**
     * Message codes for MyHandle, telling it which platform's profile keys to read.
     */
    private static final int TYPE_QQ_LOGIN = 1;
    private static final int TYPE_WEIXIN_LOGIN = 2;
    private static final int TYPE_WEIBO_LOGIN = 3;
    /**
     * Server result code answered with a "your account is disabled" toast.
     */
    private static final int ERROR_USER_ALREADY_FORBIDDEN = 1102;
    

    private static final int NORMAL_DELAY = 3000;
    private static final int WHAT = 1;
    public static final String DEVICE_TOKEN = "device_token";
    /**
     * Bound to the looper of ht, so profile parsing and the third-party login request start off
     * the main thread. It is created only on the branch that stays on this screen.
     */
    private MyHandle myHandler;
    HandlerThread ht ;

    /**
     * 手机登录相关控件
     */
    private TextView mRegisterTv; //注册
    private TextView mForgetPassword;//忘记密码
    private EditText mUserNameEt;//用户名
    private ImageView ivPhoneClear;
    private EditText mPassWordEt;//密码
    private ImageView mQQ,mWeiXin;//QQ登录，微信登录
    private TextView tvErrorInfo;
    private String userName,pw;

    /**
     * Filled from the auth bundle, from saved preferences during auto-login, or by MyHandle for
     * Weibo. MyHandle and mUserCallback read it.
     */
    protected String open_id;//三方平台返回的open_id

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Bit test on the launch flags. A relaunch that only brings an existing task forward must
        // not run the welcome flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();//已有任务被带到前台时，直接finish掉启动页
        } else {
             isFirst = GPreferencesUtils.getBoolean(mContext, "isFirst", true);
             currentVersionCode = AndroidUtils.getAppVersionCode(mContext);//当前的版本号
             versionCode = GPreferencesUtils.getInt(mContext, "version_code");//之前保存的版本号
             // When the stored version code is lower than the running one, the guide screen is
             // shown instead. The welcome screen is finished so it does not stay in the back
             // stack.
             if(currentVersionCode>versionCode){
                 startActivity(new Intent(mContext, GuideActivity.class));
                 finish();
             }else{
                 // May be null when no user was saved. The check below treats that the same as a
                 // first start.
                 loginUser = application.getUser_2();//获取保存的user
                 setContentView(R.layout.welcome);
                 mDurationLayout = (LinearLayout) findViewById(R.id.ll_duration);
                 // Alpha 160 of 255 leaves the countdown background about 63 percent opaque.
                 mDurationLayout.getBackground().setAlpha(160);
                 mDurationLayout.setOnClickListener(this);
                 mDurationLayout.setVisibility(View.GONE);
                 bgIv = (ImageView) findViewById(R.id.imageView);
                 mDurationTv = (TextView) findViewById(R.id.tv_duration);
                 view = (View) findViewById(R.id.layout_login);

                 initView();//初始化控件

                 // A uid that StringUtils.toInt turns into zero or less counts as no saved user,
                 // so the form is shown instead of an auto-login.
                 if (isFirst || loginUser == null || StringUtils.toInt(loginUser.getUid()) <= 0) {//第一次启动或没有保存的用户，显示用户登录view
                     GPreferencesUtils.putBoolean(mContext, "isFirst", false);
                     view.setVisibility(View.VISIBLE);
                 } else {//自动登录
                     // Splash image cached under the app's internal files directory. It is decoded
                     // only when the file exists and is non-empty, so otherwise the layout's
                     // default image stays.
                     File file = new File(getFilesDir(), "welcome");
                     if (file != null && file.exists() && file.length() > 0) {
                         String fielPath = file.getAbsolutePath();
                         final Bitmap bitmap = BitmapFactory.decodeFile(fielPath);
                         bgIv.setImageBitmap(bitmap);//获取广告图并显示
                     }
                     // Both values are written by saveJointLogin. Only when both are non-empty is
                     // the saved account logged in as a third-party user.
                     String ssoType = GPreferencesUtils.getString(mContext, "user_sso_type");
                     String openId = GPreferencesUtils.getString(mContext, "user_open_id");

                     if (TextUtils.isEmpty(ssoType) || TextUtils.isEmpty(openId)) {
                         // Copied into the fields so phoneUserCallBack can write them back onto
                         // the user the server returns.
                         userName = loginUser.getUsername();
                         pw = loginUser.getUserpwd();
                         mRequest.login(loginUser, phoneUserCallBack);// 手机号
                     } else {
                         loginUser.setSso_type(ssoType);
                         loginUser.setOpenid(openId);
                         open_id = openId;
                         mRequest.login(loginUser, mUserCallback);// 三方号
                     }

                     // mDuration starts at 0, so it becomes 1 here. The text reads "1s", and the
                     // first tick one second later brings it to zero.
                     if (mDuration == 0) {
                         mDuration = 1L;//闪屏默认为一秒
                     }
                     mDurationTv.setText(String.valueOf(mDuration)+"s");
                     // mHandler ignores the message code. Each delivered message is one countdown
                     // tick.
                     mHandler.sendEmptyMessageDelayed(0, 1000);//执行倒计时
                 }

                 // Background thread for MyHandle. onDestroy quits it, and it is null when
                 // onCreate finished early.
                 ht = new HandlerThread("thread");
                 ht.start();
                 myHandler = new MyHandle(ht.getLooper());
             }
        }
    }

    /**
     * Binds the login form's controls. Every lookup except ivEye searches inside the login view,
     * while ivEye is looked up in the whole activity.
     */
    private void initView() {
        mRegisterTv = (TextView) view.findViewById(R.id.tv_register);
        mForgetPassword = (TextView) view.findViewById(R.id.tv_forget_password);
        mUserNameEt = (EditText) view.findViewById(R.id.et_phone);
        mPassWordEt = (EditText) view.findViewById(R.id.et_password);
        ivPhoneClear = (ImageView) view.findViewById(R.id.et_clear);
        ivEye = (CheckBox)findViewById(R.id.check_eye);
        mQQ = (ImageView) view.findViewById(R.id.iv_qq);
        mWeiXin = (ImageView) view.findViewById(R.id.iv_winxin);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        tvErrorInfo = (TextView) view.findViewById(R.id.error_info);
        mRegisterTv.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        ivPhoneClear.setOnClickListener(this);
        mWeiXin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        //设置密码可见隐藏监听
        ivEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. In both cases
                // the cursor is then put back at the end of the text.
                if (isChecked) {
                    mPassWordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    CharSequence text = mPassWordEt.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                } else {
                    mPassWordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    CharSequence text = mPassWordEt.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            }
        });


    }

    /**
     * Countdown handler, created on the main thread when the activity is constructed. When the
     * count hits zero before a login succeeds, nothing happens here, and the login callback later
     * sees mDuration at zero and navigates itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDuration--;
            if (mDuration > 0) {
                mDurationTv.setText(mDuration + "s");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else if(isLoginSuccess){//倒计时结束，启动service，跳转至首页
                MainActivity.actives(mContext);
                startBBtvService();
                finish();
            }
        }
    };

    /**
     * Starts BBtvService. It is called only together with opening MainActivity after a successful
     * login.
     */
    private void startBBtvService() {
        Intent intent = new Intent(WelcomeActivity.this, BBtvService.class);
        intent.putExtra("commands", mReQuest);
        startService(intent);
    }

    /**
     * Seconds left on the splash. Zero also means no countdown is pending, which lets the login
     * callbacks open MainActivity directly.
     */
    private long mDuration = 0;//闪屏时间

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mRegisterTv){//注册
            RegisterActivity.actives(mContext, RegisterActivity.TYPE_REGISTER);

        }else if(v == mForgetPassword){//忘记密码
            // Opens RegisterActivity without a type extra and waits for a result. A result code of
            // 10 in onActivityResult goes straight to the home screen.
            Intent intent = new Intent(WelcomeActivity.this,RegisterActivity.class);
            startActivityForResult(intent,0);
        }else if(v == mQQ){//qq登录
            // loginUser is created when missing so its sso_type is available to mUserCallback
            // after the SDK round trip.
            if (loginUser == null) loginUser = new User();
            loginUser.setSso_type("qq");
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(WelcomeActivity.this, "YOUR_QQ_APP_ID",
                    "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();
            final UMSocialService controller = UMServiceFactory.getUMSocialService(
                    "com.umeng.login", RequestType.SOCIAL);
            QQAndWinXinLogin(controller, SHARE_MEDIA.QQ, TYPE_QQ_LOGIN);
            // The button is disabled until the auth listener's onError, onComplete or onCancel
            // re-enables it, so repeated taps cannot start parallel authorizations.
            mQQ.setEnabled(false);

        } else if(v == mWeiXin){//微信三方登录
            if (loginUser == null) loginUser = new User();
            loginUser.setSso_type("weixin");
            UMWXHandler wxSsoHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            wxSsoHandler.setRefreshTokenAvailable(false);
            wxSsoHandler.addToSocialSDK();

            final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
            QQAndWinXinLogin(controller, SHARE_MEDIA.WEIXIN, TYPE_WEIXIN_LOGIN);

            mWeiXin.setEnabled(false);
        }else if(v == mDurationLayout){//闪屏广告
            // Leaves without waiting for the login result and without starting BBtvService.
            MainActivity.actives(mContext);
            finish();
        }else if(v == btnLogin){//登录
            login();

        }else if(v == ivPhoneClear){
            mUserNameEt.setText("");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 10) {
            MainActivity.actives(mContext);
            finish();// 进入app首页
        }
    }

    /**
     * Reads the form and validates it before sending a phone login. For example, a 10-character
     * user name stops at the length message, and a 5-character password stops at the password
     * message. Passing input clears the error, shows the wait dialog and sends a User with type
     * "1" and an empty openid.
     */
    private void login() {
        userName = mUserNameEt.getText().toString().trim();
        pw = mPassWordEt.getText().toString().trim();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pw)) {
        	
        	// Only a lower bound is checked, so a 12-character name passes this test.
        	if(userName.length()<11){
        		tvErrorInfo.setText("手机号码长度不正确,请从新输入");
        		return;
        	}
        	
        	if(pw.length()<6){
        		tvErrorInfo.setText("密码长度格式不对请从新输入");
        		return;
        	}
        	tvErrorInfo.setText("");
        	showWaitDialog();
        	User user=new User();
        	user.setUsername(userName);
        	user.setUserpwd(pw);
        	user.setType("1");
        	user.setOpenid("");
            mRequest.login(user, phoneUserCallBack);
        } else {
        	tvErrorInfo.setText("用户名或密码不能为空!");
        }
    }
    //显示登录界面
    private void showLoginView() {
        // The fields are filled only when the view was hidden, so text already typed into a
        // visible form is not overwritten.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            if (loginUser != null) {
                mUserNameEt.setText(loginUser.getUsername());
                mPassWordEt.setText(loginUser.getUserpwd());
            }
        }
    }
    //三方登录第一步，获取open_id等信息
    public void QQAndWinXinLogin(final UMSocialService controller, final SHARE_MEDIA type, final int loginType){
        controller.doOauthVerify(mContext, type, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                LogUtils.d("xx","onError code=" + e.getErrorCode() + ",msg =" + e.getMessage());
                mQQ.setEnabled(true);
                mWeiXin.setEnabled(true);
                Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
                // Clears the sso_type set on click, so a failed authorization leaves no platform
                // type on loginUser.
                loginUser.setSso_type("");
            }

            //第三方登录返回openID
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // 授权结果中含有token，不写入日志
                LogUtils.d("----------value : " + platform);
                mQQ.setEnabled(true);
                mWeiXin.setEnabled(true);
                open_id = value.getString("openid");
                Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
                //获取相关授权信息
                showWaitDialog();
                controller.getPlatformInfo(mContext, type, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        Toast.makeText(mContext, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // Only status 200 with a non-null map continues to MyHandle. Any other
                        // result closes the wait dialog and shows a message.
                        if(status==200&&info!=null){
                            LogUtils.d("---------info : " + info.toString());
                            Message msg = new Message();
                            msg.obj = info;
                            msg.what = loginType;
                            // The map and loginType go to the background looper. The wait dialog
                            // stays open until mUserCallback hides it.
                            myHandler.sendMessage(msg);
                            Log.d("TestData", info.toString());
                        }else{
                            Log.d("TestData","发生错误："+status);
                            hideWaitDialog();
                            Toast.makeText(mContext, "获取平台数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
                mQQ.setEnabled(true);
                mWeiXin.setEnabled(true);
            }
        });
    }

    /**
     * Requests the platform profile without the OAuth step and without updating open_id, so
     * MyHandle uses whatever open_id already holds. A failed request is only logged.
     */
    public void QQAndWinXinLoginT(final UMSocialService controller, final SHARE_MEDIA type, final int loginType){
        controller.getPlatformInfo(mContext, type, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if(status==200&&info!=null){
                    LogUtils.d("---------info : " + info.toString());
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = loginType;
                    myHandler.sendMessage(msg);
                    Log.d("TestData", info.toString());
                }else{
                    Log.d("TestData","发生错误："+status);
                }
            }
        });
    }


    //保存三方的信息
    private void saveJointLogin(String sso_type, String openid){
        GPreferencesUtils.putString(mContext, "user_sso_type", sso_type);
        GPreferencesUtils.putString(mContext, "user_open_id", openid);
    }
    //新登录的userID和之前的不是同一个时，清空聊天数据
    private void reinitChatDb(User u) {
        // Chat data is wiped only when the new uid is non-null and differs from the saved user's
        // uid, or when there is no saved user. Logging in again as the same account keeps the chat history.
        if (u.getUid() != null && (loginUser == null || !u.getUid().equals(loginUser.getUid()))){
            GreenDaoManager manager = GreenDaoManager.getInstance();
            manager.deleteAllChatData();
        }
    }
    //自动登录回调
    private ResultCallback<UserResult> mAutoLoginCallback = new ResultCallback<UserResult>(){
        @Override
        public void onCallback(UserResult result) {
        }
    };
    //手机号登录回调接口
    private ResultCallback<UserResult> phoneUserCallBack = new ResultCallback<UserResult>(){
        @Override
        public void onCallback(UserResult result) {
            saveJointLogin("","");
            hideWaitDialog();
            if(result.isSuccess()){
                User user = result.getUser();
                GPreferencesUtils.putInt(mContext, "is_phone", 2);//1为三方登录，2为手机登录
                if(user!=null){
                    user.setUserpwd(pw);
                    user.setUsername(userName);
                    user.setIs_shop(user.getIs_shop());
                    application.setUser(user);//缓存
                    reinitChatDb(user);
                    isLoginSuccess = true;
                    // Manual logins never start the countdown, so mDuration is 0 here and the app
                    // moves on at once. During auto-login this runs only when the response arrives
                    // after the countdown ran out.
                    if(mDuration==0){
                        MainActivity.actives(mContext);
                        startBBtvService();
                        finish();
                    }
                }                
            }else if(result.isNetworkErr()){
            	ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
            	// The form is revealed and pre-filled with the saved account so the user can
            	// retry.
            	showLoginView();
            }else if(result.getResult_code() == 10012){
                ToastUtil.showToast(mContext, R.string.phone_no_exit, Toast.LENGTH_SHORT);
                showLoginView();
		   }else if(result.getResult_code() == 1029){
                ToastUtil.showToast(mContext, R.string.account_and_pw_not_exist, Toast.LENGTH_SHORT);
                showLoginView();
		   }else if(result.getResult_code() == ERROR_USER_ALREADY_FORBIDDEN){
		   		ToastUtil.showToast(mContext, "你的账号已被禁用，可通过官方微信与我们联系", Toast.LENGTH_SHORT);
		   		showLoginView();
		   }else{
		   	     ToastUtil.showToast(mContext, result.getMsg(mContext),  Toast.LENGTH_LONG);
		   	     showLoginView();
           }
        }
    };

    //三方登录回调接口
    private ResultCallback<UserResult> mUserCallback = new ResultCallback<UserResult>(){
        @Override
        public void onCallback(UserResult result) {
            saveJointLogin("","");
            hideWaitDialog();
            if(result.isSuccess()){
                User user = result.getUser();
                GPreferencesUtils.putInt(mContext, "is_phone", 1);//1为三方登录，2为手机登录
                if(user!=null){
                    isLoginSuccess = true;
                    user.setOpenid(open_id);
                    // Stores the platform type kept on loginUser with the open_id of this login.
                    // Auto-login in onCreate later reads both back.
                    saveJointLogin(loginUser.getSso_type(),open_id);
                   
                    application.setUser(user);//缓存
                    reinitChatDb(user);
                    if(mDuration==0){
                        MainActivity.actives(mContext);
                        startBBtvService();
                        finish();
                    }
                }                
            }else if(result.isNetworkErr()){
                ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                showLoginView();
            }else{
                ToastUtil.showToast(mContext, result.getMsg(mContext),  Toast.LENGTH_LONG);
                showLoginView();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so a destroyed screen cannot open MainActivity. Stops the
        // background looper.
        mHandler.removeCallbacksAndMessages(null);
        if (ht != null) {
            ht.quit();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Tests the touch point against the focused view's window rectangle, with edges excluded. For
     * an EditText at left 40, top 300, 600 wide and 100 high, a touch at (50, 350) returns false
     * and keeps the keyboard. A touch at x 40 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * Runs on ht's looper. It converts a platform profile map into a User and sends the
     * third-party login with mUserCallback.
     */
    class MyHandle extends Handler{
        public MyHandle() {

        }
        public MyHandle(Looper myLooper) {
            super(myLooper);
        }
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            Map<String, Object> response = (Map<String, Object>)msg.obj;
            Log.i("tag", "-----------response======>>>" + response.toString());
            String nickName = "";
            String imgUrl = "";
            String sex = "0";
            User user = new User();
            // QQ gives gender as text, and only the value equal to "男" maps to sex "1".
            if(msg.what == TYPE_QQ_LOGIN){//QQ
                nickName = (String) response.get("screen_name");
                imgUrl = (String) response.get("profile_image_url");
                sex = (String) response.get("gender");
                if("男".equals(sex)){
                    user.setSex("1");
                }else{
                    user.setSex("0");
                }
                user.setNick(nickName);
                user.setHead_image_url(imgUrl);
                user.setSso_type("qq");
            }else if(msg.what == TYPE_WEIXIN_LOGIN) {//微信
                nickName = (String) response.get("nickname");
                imgUrl = (String) response.get("headimgurl");
                // Weixin gives sex as an Integer. A value of 1 becomes "1", and any other value
                // becomes "0".
                int fit = (Integer) response.get("sex");
                user.setNick(nickName);
                user.setHead_image_url(imgUrl);
                user.setSso_type("weixin");
                user.setSex(fit == 1 ? fit + "" : "0");
            }else if(msg.what == TYPE_WEIBO_LOGIN) {//微博
                nickName = (String) response.get("screen_name");
                imgUrl = (String) response.get("profile_image_url");
                int gender_fit = (Integer) response.get("gender");
                // For Weibo, open_id is replaced by the profile's uid before the login.
                open_id = String.valueOf(response.get("uid"));
                user.setNick(nickName);
                user.setHead_image_url(imgUrl);
                user.setSso_type("weibo");
                user.setSex(gender_fit == 1 ? gender_fit + "" : "0");
            }
	        // Third-party users carry an empty password and type "2", unlike phone users' type
	        // "1".
	        user.setUserpwd("");
	        user.setType("2");
	        user.setOpenid(open_id);
	        // 通过openid去调用接口进行登录
			mRequest.login(user, mUserCallback);
        }
        
    }
}
