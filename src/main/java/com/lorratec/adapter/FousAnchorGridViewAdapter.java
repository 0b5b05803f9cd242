/*
 * Shows a grid of users, each with an avatar, a follow button and a follow label, and toggles
 * following when a cell is tapped. A focus state of 1 or 4 counts as followed. With a logged-in
 * user, tapping a followed user asks for confirmation before unfollowing, and tapping an
 * unfollowed user follows at once. A successful reply writes the new state back into the User, so
 * the button, the label and later binds stay in step.
 */
package com.lorratec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.model.FocusState;
import com.lorratec.model.User;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.WithFousButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FousAnchorGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<User> mList;
	private Request mRequest;

	public FousAnchorGridViewAdapter(Context context, Request request) {
		this.mContext = context;
		this.mRequest = request;
	}

	@Override
	public int getCount() {
		// The list is null until changeData is called, and the grid shows nothing until then.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<User> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_gridview_fous_anchor, null);
		final CircleImageView anchorHeadImg = (CircleImageView) view.findViewById(R.id.iv_anchor_head);
		final WithFousButton withFousButton = (WithFousButton) view.findViewById(R.id.with_fous_bt);
		final TextView fousStateTv = (TextView) view.findViewById(R.id.tv_fous_flag);
		final User info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getHead_image_url(), anchorHeadImg, ImageUtils.getAvatarOptions());
		int focusState = StringUtils.toInt(info.getFocus_state());
		withFousButton.changeState(focusState);
		fousStateTv.setText(focusState == 1 || focusState == 4 ? "已关注" : "关注");
		view.findViewById(R.id.ll).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						focus(withFousButton, fousStateTv, info, mRequest);
					}
				});
		return view;
	}

	private void focus(final WithFousButton v, final TextView fousTv,
			final User info, final Request request) {
		// Without a logged-in user the tap does nothing.
		User mLoginUser = Controller.getInstance(mContext).getUser();
		if (mLoginUser != null) {
			final ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {
				@Override
				public void onCallback(FocusStateResultList r) {
					// A failed reply leaves the stored state, the button and the label unchanged.
					if (r.isSuccess()) {
						FocusState result = r.getResult_data();
						int focus_state = StringUtils.toInt(result.getFocus_state());
						// Storing the state on the User lets the next tap choose follow or
						// unfollow from the server's answer.
						info.setFocus_state(String.valueOf(focus_state));
						v.changeState(focus_state);
						if(focus_state == 1  || focus_state == 4){
							fousTv.setText("已关注");
						}else {
							fousTv.setText("关注");
						}
					}
				}
			};
			int status = StringUtils.toInt(info.getFocus_state());
			// Unfollowing waits for the dialog's confirm button; dismissing the dialog sends no
			// request.
			if (status == 1 || status == 4) {
				YSXDialogFragment diaogFragment = new YSXDialogFragment.Builder(
						mContext)
						.setCancelable(true)
						.setTitle("提示")
						.setContent("确定要取消关注么？")
						.setConfirmListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										request.cancleFollow(info.getUid(), focusCallback);
									}
								}).create();
					Dialog mConfirmDialog = diaogFragment.createDialog(mContext, v, false);
					mConfirmDialog.show();
			}else {
				request.addFollow(info.getUid(), focusCallback);
			}
		}
	}
}
