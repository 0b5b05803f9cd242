/*
 * Binds one feed item of a user's live stream, replay, video or album and reacts to taps on it.
 * Three fill methods share setDataInfo or the same views: setData for live and replay entries,
 * setDynamicsData for entries with comment, share and like counts, and setVideoData for a compact
 * layout without user info. One internal listener handles every child tap: nick or avatar opens
 * the other user's page, the cover, comment and share open live watching or playback, like sends
 * addUp, and delete goes to the listener given to setOnClickListener. A like is stored per key
 * through SpUtils, and a static set of pending keys, shared by every item, holds back duplicate
 * requests while one is in flight.
 */
package com.lorratec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AddUpResult;
import com.lorratec.model.User;
import com.lorratec.tools.AddressUtils;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.model.LiveList;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.PlayVideoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashSet;
import java.util.Set;

/**
 * 直播间视图列表控件
 */
public class LiveVideoItem extends LinearLayout {
	private Context context;
	private ImageView mVideoImg;
	private TextView mNickTv;
	private TextView mDatatimeTv;
	private TextView mLiveStateTv;
	private TextView mVideoStatusImg;
	private TextView mDescTv;
	private int mPosition;
	public DrawableCenterTextView mCommentCountTv;
	public DrawableCenterTextView mShareCountTv;
	private DrawableCenterTextView mPriseCountTv;
	public RatioFrameLayout mRatioFrameLayout;
	private CircleImageView mUserHeadImg;

	private LinearLayout mRootLayout;
	private LinearLayout mShowLayout;
	private ImageView mDeleteImg;
	private TextView mAddressTv;
	private ImageView mSexIV;

	private Request mRequest;
	private ImageView mBackImg;
	/**
	 * The entry currently bound; each fill method replaces it, and the like callback compares
	 * against it to tell whether the view was rebound meanwhile.
	 */
	private User mVideo;
	/**
	 * Cover images are loaded at exact scale in RGB_565 without memory or disk caching, with a
	 * fallback drawable for an empty or failed URI.
	 */
	private DisplayImageOptions options = null;
	/**
	 * Request type sent with addUp: 2 for album items, otherwise 3, rewritten before each request.
	 */
	private int type = 3;
	/**
	 * Built only in setDynamicsData as uid, then _3_, then the album or video id; for uid u1 and
	 * vid v9 it is u1_3_v9. The like tap reads it, so likes rely on setDynamicsData having run.
	 */
	private String upKey;
	/**
	 * Like keys whose addUp request has not answered yet.
	 */
	private static final Set<String> sPendingUpKeys = new HashSet<String>();
	private RelativeLayout mUserInfoLayout;
	private LinearLayout mShowCountLayout;
	private TextView mCountTv;
	private TextView mLiveNumTV;
	private ImageView ivStatus;

	private View.OnClickListener mOnClickListener;

	public LiveVideoItem(Context c) {
		this(c, null);
	}

	public LiveVideoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Shared Request instance used for the like request.
		mRequest = Request.getInstance(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_video_nor)
				.showImageOnFail(R.drawable.ic_video_nor)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
		createView();
	}

	private void createView() {
		context = getContext();
		// Attaching to this view makes the inflated layout's children part of this LinearLayout,
		// so findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.item_live_video, this,
				true);
		mShowLayout = (LinearLayout) findViewById(R.id.ll_show);
		mCommentCountTv = (DrawableCenterTextView) findViewById(R.id.tv_comment_count);

		mShareCountTv = (DrawableCenterTextView) findViewById(R.id.tv_share_count);
		mPriseCountTv = (DrawableCenterTextView) findViewById(R.id.tv_prise_count);
		mRatioFrameLayout = (RatioFrameLayout) findViewById(R.id.rf);
		// A ratio of 1.0 keeps the cover frame square.
		mRatioFrameLayout.setRatio(1.0f);
		mNickTv = (TextView) findViewById(R.id.tv_nick);
		mLiveStateTv = (TextView) findViewById(R.id.tv_live_state);
		mDescTv = (TextView) findViewById(R.id.tv_desc);
		mLiveNumTV = (TextView) findViewById(R.id.tv_live_num);
		mUserHeadImg = (CircleImageView) findViewById(R.id.iv_user_head);
		ivStatus = (ImageView) findViewById(R.id.iv_video_status);
		mVideoImg = (ImageView) findViewById(R.id.iv_video);
		mSexIV = (ImageView) findViewById(R.id.iv_sex);
		mRootLayout = (LinearLayout) findViewById(R.id.rl_root);
		mUserInfoLayout = (RelativeLayout) findViewById(R.id.rl);
		mShowCountLayout = (LinearLayout) findViewById(R.id.ll_show_count);
		mDatatimeTv = (TextView) findViewById(R.id.tv_datatime);
		// The date line starts hidden in every layout.
		mDatatimeTv.setVisibility(View.GONE);
		mCountTv = (TextView) findViewById(R.id.tv_watch_count);
		mVideoStatusImg = (TextView) findViewById(R.id.tv_video_status);
		mDeleteImg = (ImageView) findViewById(R.id.iv_delete);
		mAddressTv = (TextView) findViewById(R.id.tv_address);
		// All child taps go through one listener that tells them apart by view identity.
		mDeleteImg.setOnClickListener(onClickListener);
		mUserHeadImg.setOnClickListener(onClickListener);
		mNickTv.setOnClickListener(onClickListener);
		mPriseCountTv.setOnClickListener(onClickListener);
		mRatioFrameLayout.setOnClickListener(onClickListener);
		mCommentCountTv.setOnClickListener(onClickListener);
		mShareCountTv.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Needs a bound entry; own entries show a toast instead of opening a user page.
			if (v == mNickTv || v == mUserHeadImg) {
				String uid = mVideo.getUid();
				boolean mySelf = Controller.getInstance(getContext()).isMySelf(
						uid);
				if (!mySelf) {
					AnotherUserCenterActivity.actives(getContext(), mVideo);

				} else
					Toast.makeText(context, "我了解自己,自己没什么好看的",
							Toast.LENGTH_SHORT).show();
			} else if (v == mDeleteImg) {
				// Delete taps are forwarded to the listener passed to setOnClickListener, so one
				// must have been set before the icon is tapped.
				mOnClickListener.onClick(v);
			}
			else if (v == mRatioFrameLayout
					|| v == mCommentCountTv
					|| v == mShareCountTv) {
				// 查看 评论 分享
				boolean isLive = mVideo.isLive();
				// A live entry with an empty video URL does nothing; live entries are copied into
				// a LiveList for the watch screen, others go straight to playback.
				if (isLive) {// 直播查看
					if (!StringUtils.isEmpty(mVideo.getVideo_url())) {
						LiveList live = new LiveList();
						live.setImage_url(mVideo.getImage_url());
						live.setVideo_url(mVideo.getVideo_url());
						live.setShop_id(mVideo.getShop_id());
						live.setUid(mVideo.getUid());
						live.setShop_name(mVideo.getName());
						UserMobileLiveWatchActivity.active(context, live);
					}
				} else {
					PlayVideoActivity.actives(context, mVideo);
				}

			} else if (v == mPriseCountTv) {
				// The key and entry are captured now so the reply updates the entry that was
				// tapped, even if the view has been rebound to another entry by then.
				final String key = upKey;
				final User video = mVideo;
				int upNum = SpUtils.getUpNum(key);
				// Short-circuit order matters: an already liked key is never added to the pending
				// set, and add returns false for a key already pending, so a second tap during a
				// request sends nothing.
				if (upNum <= 0 && sPendingUpKeys.add(key)) {
					String topId;
					int itemType = StringUtils.toInt(mVideo.getItem_type());
					if (itemType == 2) {
						type = itemType;
						topId = mVideo.getAlbum_id();
					} else {
						type = 3;
						topId = mVideo.getVid();
					}
					mRequest.addUp(type, topId, new ResultCallback<AddUpResult>() {

						@Override
						public void onCallback(AddUpResult result) {
							// Removing the key on both outcomes lets the user retry after a
							// failure.
							sPendingUpKeys.remove(key);
							if (result.isSuccess()) {
								SpUtils.setUpNum(key, 1);
								// The new count is derived from the captured entry, e.g. an
								// up_count of 7 becomes 8, and written back to the model so a
								// later bind shows it.
								int count = StringUtils.toInt(video.getUp_count()) + 1;
								video.setUp_count(String.valueOf(count));
								// The view is only touched if it still shows the same entry;
								// otherwise only the model and stored like change.
								if (mVideo == video) {
									mPriseCountTv.setSelected(true);
									mPriseCountTv.setText(String.valueOf(count));
								}

							} else {

                                ToastUtil.showToast(getContext(), result.getMsg(getContext()), Toast.LENGTH_LONG);
							}

						}
					});

				}
			}

		}
	};

	public void setDynamicsData(User user, int i) {
		// setDataInfo must run first because it sets mVideo, which the item type and like key
		// below read.
		this.mPosition = i;
		setDataInfo(user);

		user.getAd_name();
		mShowLayout.setVisibility(View.VISIBLE);
		String commentCount = user.getComment_count();
		String shareCount = user.getShare_count();
		String upCount = user.getUp_count();
		mCommentCountTv.setText(commentCount);
		mShareCountTv.setText(shareCount);
		mPriseCountTv.setText(upCount);
		// add_time is in seconds and is multiplied into milliseconds before formatting.
		long add_time = StringUtils.toLong(user.getAdd_time()) * 1000L;
		mLiveStateTv.setText(StringUtils.getDateString(add_time));
		mLiveStateTv.setTextColor(Color.parseColor("#969696"));
		int itemType = StringUtils.toInt(mVideo.getItem_type());
		if (itemType == 2) {
			mVideoStatusImg.setVisibility(View.VISIBLE);
			mVideoStatusImg.setText("图片");
			upKey = mVideo.getUid() + "_3_"
					+ mVideo.getAlbum_id();
		} else {
			mVideoStatusImg.setVisibility(View.INVISIBLE);

			upKey = mVideo.getUid() + "_3_"
					+ mVideo.getVid();
		}
		// The like button's selected state mirrors the stored like for this key, so recycled views
		// don't keep another entry's state.
		int upNum = SpUtils.getUpNum(upKey);
		if (upNum > 0) {
			mPriseCountTv.setSelected(true);
		} else {
			mPriseCountTv.setSelected(false);
		}
	}

	private void setDataInfo(User info) {
		mVideo = info;
		// A null or empty nick shows as empty text.
		mNickTv.setText(TextUtils.isEmpty(info.getNick()) ? "" : info.getNick());
		mSexIV.setVisibility(View.VISIBLE);
		// Sex 1 and 0 pick an icon; any other value hides it but keeps its space.
		if ("1".equals(info.getSex())) {
			mSexIV.setImageResource(R.drawable.sex_man_1);
		} else if ("0".equals(info.getSex())) {
			mSexIV.setImageResource(R.drawable.sex_women_1);
		} else {
			mSexIV.setVisibility(View.INVISIBLE);
		}
		new AddressUtils();
		Controller controller = Controller.getInstance(getContext());
		String area = controller.getUserArea(info);
		// An empty area falls back to the default address string.
		String text = TextUtils.isEmpty(area) ? getResources().getString(
				R.string.string_nor_address) : area;
		mAddressTv.setText(text);
		ImageLoader.getInstance().displayImage(info.getHead_image_url(),
				mUserHeadImg, ImageUtils.getAvatarOptions());
		String s;
		// Album items (type 2) show the album image, everything else the cover image.
		int itemType = StringUtils.toInt(mVideo.getItem_type());
		if (itemType == 2) {
			s = info.getAlbum_url();
		} else {
			s = info.getImage_url();
		}
		ImageLoader.getInstance().displayImage(s, mVideoImg, options);
	}

	public void setData(User info) {
		setDataInfo(info);
		boolean isLive = info.isLive();

		
		// Live entries show h_count and the live badge; others show click_num and the replay badge
		// under the same label.
		if (isLive) {
		
			String countOfPeople = info.getH_count();
			mLiveNumTV.setText(countOfPeople);
			mLiveStateTv.setText("在看");
			mVideoStatusImg.setVisibility(View.VISIBLE);
			mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_zhibo); //  直播中
		
		} else {
			mLiveStateTv.setText("在看");
		
			String click_num = info.getClick_num();
			
			mLiveNumTV.setText(click_num);

			String fromLocation = info.getSrc_type();
			StringUtils.toInt(fromLocation);
			mVideoStatusImg.setVisibility(View.VISIBLE);
			mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_back);
		}
	}

	@Override
	public void setVisibility(int visibility) {

		mDeleteImg.setVisibility(visibility);

	}

	public void setVideoData(User video) {
		this.mVideo = video;
		// Unlike the other fill methods, the image loads with the loader's default options, not
		// the uncached cover options.
		ImageLoader.getInstance().displayImage(video.getImage_url(), mVideoImg);
		// add_time seconds become milliseconds and are formatted as yyyy-MM-dd.
		mDatatimeTv.setText(DateUtil.getDateFormat(StringUtils.toLong(video
				.getAdd_time()) * 1000L, "yyyy-MM-dd"));
		int srcType = StringUtils.toInt(video.getSrc_type());
		mCountTv.setText(video.getClick_num() + " 播放");
		mDescTv.setVisibility(View.GONE);
		// Source type 1 shows the status icon; any other value hides the icon and the status
		// badge.
		if (srcType == 1) {
			ivStatus.setVisibility(View.VISIBLE);
			ivStatus.setImageResource(R.drawable.have_been);
		} else {
			ivStatus.setVisibility(View.GONE);
			mVideoStatusImg.setVisibility(View.GONE);
		}
		mRootLayout.setPadding(AndroidUtils.dip2px(context, 1), 0,
				AndroidUtils.dip2px(context, 1), 0);
		mUserInfoLayout.setVisibility(View.GONE);
		mShowCountLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.mOnClickListener = l;
	}
}
