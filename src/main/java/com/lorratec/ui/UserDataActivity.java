/*
 * Shows a user's profile and, when it belongs to the logged-in user, lets them edit it and save.
 * The profile arrives as a Serializable "user" extra. Editing is wired up only when its uid
 * matches the logged-in uid; otherwise the save button is hidden and no field listeners are
 * attached. Saving may first upload a new local avatar, then validates the fields, builds a User
 * and sends it through mRequest. On success it reloads the profile, stores it in DamiTVAPP and
 * Controller, returns RESULT_OK and broadcasts userinfoAction. The wheel-view callbacks fill in
 * province, city, birthday and tag ids, which updateInfo later reads.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.UserCompleteInfoResult;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.Tag;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.upload.ImageUploadManager;
import com.lorratec.view.AddressWheelView;
import com.lorratec.view.BottomDialog;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.DateWheelView;
import com.lorratec.view.GeneralDialog;
import com.lorratec.view.TagWheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserDataActivity extends BaseActivity implements
		AddressWheelView.WhellViewScrollListener,
		DateWheelView.WhellViewScrollListener,TagWheelView.WhellViewScrollListener{
	private User mUser;
	private CircleImageView mUserHeadIv;
	private ImageView nickClear;
	private ImageView professionClear;
	private ImageView signClear;
	private EditText etProfession;
	private EditText etBirth;
	private EditText etSign;
	private TextView mSexTv,mNickTv,mRightTitleTv;
	private EditText mSignTv;
	/**
	 * Holds the remote avatar URL at first and becomes a local file path once a new image is
	 * picked. Its form decides whether saving must upload first.
	 */
	private String uploadFilePath = "";
	private View mHeadLayout;
	private static final int REQUEST_CODE_NICK = 5, REQUEST_CODE_SIGN = 6;
	private DateWheelView mDateWheelView;
	/**
	 * provinceId, cityId and birthday stay null until the matching wheel callback fires, and are
	 * sent to the server in that state.
	 */
	private String provinceId, cityId, strBirth,strProfession,strSign,birthday;
	/**
	 * Set only when an avatar upload completes; otherwise updateInfo sends a null head image URL.
	 */
	protected String headimgUrl;
	protected List<Tag> subList;
	protected List<Tag> subList2;
	protected int sex;
	protected Tag[] array1;
	protected Tag[] array2;

	private String uid,mNick;
	private static final String EXTRA_USER = "user";
	/**
	 * The two tag ids default to empty strings, so an untouched profile with no tags is sent as
	 * "[,]".
	 */
	private String mTagId1="",mTagId2="";

	public static void actives(Context context, User u) {
		Intent intent = new Intent(context, UserDataActivity.class);
		intent.putExtra(EXTRA_USER, u);
		context.startActivity(intent);
	}

	public static void actives(Activity context, User u, int requestCode) {
		Intent intent = new Intent(context, UserDataActivity.class);
		intent.putExtra(EXTRA_USER, u);
		context.startActivityForResult(intent, requestCode);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);
		mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);
		// Without a user extra no view is bound and no listener is attached.
		if (mUser == null)
			return;
		initView();
	}

	private void initView() {
		setBarTitle("资料");
		setBackClick();
		mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
		mRightTitleTv.setText("保存");
		mUserHeadIv = (CircleImageView) findViewById(R.id.iv_user_head);
		mUserHeadIv.setBorderWidth(AndroidUtils.dip2px(mContext, 2));
		nickClear = (ImageView) findViewById(R.id.nick_clear);
		etBirth = (EditText) findViewById(R.id.tv_birth);
		mUserHeadIv.setBorderColor(Color.WHITE);
		mUserHeadIv.setHaveBorder(true);
		etProfession = (EditText) findViewById(R.id.et_profession);
		etSign = (EditText) findViewById(R.id.tv_sign);

		mNickTv = (TextView) findViewById(R.id.tv_nick);
		professionClear = (ImageView) getViewById(R.id.profession_clear);
		signClear = (ImageView) getViewById(R.id.sign_clear);
		mSexTv = (TextView) findViewById(R.id.tv_sex);
		mSignTv = (EditText) findViewById(R.id.tv_sign);
		mHeadLayout = findViewById(R.id.rl_head);
		User mLoginUser = Controller.getInstance(mContext).getUser();
		// The logged-in uid is used both for the avatar upload key and for reloading the profile
		// after a save.
		uid = mLoginUser.getUid();

		// Both uids are converted to numbers before comparing; for example "12" and "12" match and
		// enable editing.
		if (StringUtils.toInt(mUser.getUid()) == StringUtils.toInt(mLoginUser
				.getUid())) {
			mHeadLayout.setOnClickListener(this);
			mSexTv.setOnClickListener(this);
			etBirth.setOnClickListener(this);
			etProfession.setOnClickListener(this);
			etSign.setOnClickListener(this);
			mNickTv.setOnClickListener(this);
			mRightTitleTv.setOnClickListener(this);
			mSignTv.setOnClickListener(this);
		}else {
			mRightTitleTv.setVisibility(View.GONE);
		}
		ArrayList<Tag> tag_list = mUser.getTag_list();
		// Tag ids are taken only when exactly two tags exist; any other count leaves both ids
		// empty.
		if (tag_list!=null&&tag_list.size()==2) {
			mTagId1 = tag_list.get(0).getId();
			mTagId2 = tag_list.get(1).getId();
		}

		mNickTv.setText(mUser.getNick());
		// The age is shown in the birth field, and updateInfo reads this text back as the age with
		// Integer.parseInt.
		etBirth.setText(""+mUser.getAge());
		etProfession.setText(mUser.getJob());
		sex = StringUtils.toInt(mUser.getSex());
		// Sex 1 shows 男; any other value, including an unparsable one, shows 女.
		mSexTv.setText(sex == 1 ? "男" : "女");
		String signature = mUser.getSignature();
		// An empty signature shows a placeholder string, which updateInfo turns back into an empty
		// string before sending.
		mSignTv.setText(TextUtils.isEmpty(signature)?getResources().getString(R.string.str_empty_signature):signature);
		uploadFilePath = mUser.getHead_image_url();
		ImageLoader.getInstance().displayImage(uploadFilePath, mUserHeadIv,
				ImageUtils.getAvatarOptions());
	}

	public void onClick(View v) {
		super.onClick(v);
		if (v == mHeadLayout) {
			BottomDialog dialog = new BottomDialog(mContext);
			dialog.show();
		} else if (v == mSexTv) {
			final View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_sex, null);
			final GeneralDialog testDialog = new GeneralDialog(mContext, view);
			testDialog.show();
			final TextView manTv = (TextView) view.findViewById(R.id.tv_man);
			final TextView womanTv = (TextView) view
					.findViewById(R.id.tv_woman);
			final TextView canelTv = (TextView) view.findViewById(R.id.tv_canel);

			manTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Each choice updates both the label and the sex field and then closes the
					// dialog; cancel changes neither.
					manTv.setTextColor(getResources().getColor(
							R.color.color_ff497c));

					mSexTv.setText("男");
					sex = 1;
					testDialog.dismiss();
				}
			});
			womanTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					womanTv.setTextColor(getResources().getColor(
							R.color.color_ff497c));

					mSexTv.setText("女");
					sex = 0;
					testDialog.dismiss();
				}
			});
			canelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					canelTv.setTextColor(getResources().getColor(
							R.color.color_ff497c));
					testDialog.dismiss();
				}

			});

		} else if (v == mNickTv) {
			// Each field becomes focusable only after its first tap, and its clear icon is shown
			// and wired at the same moment.
			mNickTv.setFocusable(true);
			mNickTv.setFocusableInTouchMode(true);
			nickClear.setVisibility(View.VISIBLE);
			mNickTv.requestFocus();
			nickClear.setOnClickListener(this);
		} else if (v == etProfession) {
			etProfession.setFocusable(true);
			etProfession.setFocusableInTouchMode(true);
			professionClear.setVisibility(View.VISIBLE);
			etProfession.requestFocus();
			professionClear.setOnClickListener(this);
		} else if (v == etBirth) {
			etBirth.setFocusable(true);
			etBirth.setFocusableInTouchMode(true);
			etBirth.requestFocus();
		} else if (v == mSignTv) {
			mSignTv.setFocusable(true);
			mSignTv.setFocusableInTouchMode(true);
			signClear.setVisibility(View.VISIBLE);
			mSignTv.requestFocus();
			signClear.setOnClickListener(this);
		} else if (v == nickClear) {
			// Clear empties the field, so a cleared nick is rejected as empty by updateInfo.
			mNickTv.setText("");
		} else if (v == signClear) {
			mSignTv.setText("");
		}  else if (v == professionClear) {
			etProfession.setText("");
		}else if (v==mRightTitleTv) {
			// With an empty path or one that starts with "http", the avatar is unchanged and the
			// save goes straight to updateInfo. A local path such as a files-directory PNG is
			// uploaded first.
			if (TextUtils.isEmpty(uploadFilePath)) {
				
				updateInfo();
			}else if (uploadFilePath.startsWith("http")) {
				updateInfo();

			}else {
				ImageUploadManager imageUploadManager = new ImageUploadManager(
						mContext, mRequest);
				String key = imageUploadManager.getAvatarMd5Key(uid,
						uploadFilePath);
				// The upload key is built from the uid and the file path; updateInfo runs only
				// from onComplete, after headimgUrl has been set.
				imageUploadManager.upload(uploadFilePath, key,
						new ImageUploadManager.UploadCallBack() {
					
					@Override
					public void onFail() {
						hideWaitDialog();
					}
					
					@Override
					public void onComplete(String key, String imageUrl) {
						headimgUrl = imageUrl;
						updateInfo();
					}
				});

			}
		}
	}

	private void updateInfo() {
		// Sex is taken again from the label text, so what is shown wins over the field.
		String sMale = mSexTv.getText().toString().trim();
		if (sMale.equals("男")) {
			sex = 1;
		} else if (sMale.equals("女")) {
			sex = 0;
		}
		
		mNick = mNickTv.getText().toString().trim();
		strBirth = etBirth.getText().toString().trim();
		strProfession= etProfession.getText().toString().trim();
		strSign = etSign.getText().toString().trim();
		if (strSign.equals(getResources().getString(R.string.str_empty_signature))) {
			strSign = "";
		}
		// The nick is checked before the age, so only one error toast is shown per save attempt.
		if (TextUtils.isEmpty(mNick)) {
			ToastUtil.showToast(mContext, "昵称不能为空", Toast.LENGTH_LONG);

		}else if (TextUtils.isEmpty(strBirth)) {
			Toast.makeText(mContext, "年龄不能为空", Toast.LENGTH_SHORT).show();

		}else {
			showWaitDialog();
			User user = new User();
			user.setNick(mNick);
			user.setHead_image_url(headimgUrl);
			user.setSex(String.valueOf(sex));
			// Non-numeric age text makes parseInt throw a NumberFormatException.
			user.setAge(Integer.parseInt((strBirth)));
			user.setJob(strProfession);
			user.setBirthday(birthday);
			user.setProvince(provinceId);
			user.setCity(cityId);
			user.setSignature(strSign);
			StringBuffer sb = new StringBuffer();
			// Builds a bracketed pair; for example, tag ids "3" and "7" give "[3,7]".
			sb.append("[").append(mTagId1).append(",").append(mTagId2).append("]");
			user.setTag(sb.toString());
			mRequest.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {
				
				@Override
				public void onCallback(UserCompleteInfoResult result) {
					hideWaitDialog();
					if (result.isSuccess()) {
						getUserDetailInfo();
						
					} else  if (result.getResult_code()==500) {
						Toast.makeText(mContext, "只能提交文字,不能提交表情包", Toast.LENGTH_SHORT).show();
					}else if (!TextUtils.isEmpty(result.getMsg(mContext))) {
						ToastUtil.showToast(mContext,result.getMsg(mContext) , Toast.LENGTH_LONG);
					}else {
						ToastUtil.showToast(mContext,"上传失败,请检查图片格式是否正确" , Toast.LENGTH_SHORT);
					}
				}
			});	
		}
	}
	
	private void getUserDetailInfo() {
		mRequest.loadPersonalCenter(uid, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User user = result.getResult_data();
					DamiTVAPP.getInstance().setUser(user);
					Controller.getInstance(mContext).setUser(user);
					// The result is set before finish so that a caller started with a request code
					// receives RESULT_OK; the broadcast then tells listeners to refresh user info.
					setResult(RESULT_OK);
					finish();
					Intent intent = new Intent();
					intent.setAction(DamiTVAPP.userinfoAction);
					mContext.sendBroadcast(intent);
				}else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);

				}
			}
			
			});
	}
	public interface ReLoadCallback {
		public void onReLoad();
	}
	@Override
	protected void getBundleInfo(Bitmap bitmap, Uri uri) {
		// The Uri is ignored; both base-class hooks end in the single-argument version.
		getBundleInfo(bitmap);
	}

	@Override
	protected void getBundleInfo(Bitmap bitmap) {
		ImageUtils.saveBitmap(getFilesDir(), "user_head_.png", bitmap);
		// The path now points at a local file, so the next save takes the upload branch.
		uploadFilePath = getFilesDir() + File.separator+ "user_head_.png";
		Bitmap bitmap1 = ImageUtils.setrotaingImage(getFilesDir(),
				uploadFilePath, bitmap);
		mUserHeadIv.setImageBitmap(bitmap1);
	}

	@Override
	public void onScrollResult(String provinceId, String provinceName,
			String cityId, String cityName) {
		this.provinceId=provinceId;
		this.cityId=cityId;
	}
	@Override
	public void onScrollResult(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence month-1; the time of day comes from the current
		// moment, since only the date fields are set.
		calendar.set(year,month-1,day);
		// Stored as whole seconds since the epoch by dividing the milliseconds by 1000.
		birthday=String.valueOf(calendar.getTimeInMillis()/1000);
		LogUtils.d("xx", "birthday="+birthday);
		
	}
	@Override
	public void onTagScrollResult(String subTagId, String subTagName) {
		// The first and second tag wheels fill the two tag ids updateInfo sends.
		mTagId1 = subTagId;
		
	}
	@Override
	public void onTagScrollResult2(String subTagId, String subTagName) {
		mTagId2 = subTagId;

		
	}

}
