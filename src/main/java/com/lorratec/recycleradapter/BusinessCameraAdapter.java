/*
 * Shows a business's camera snapshots as images, loaded with the avatar display options. The list
 * starts empty. addData appends a batch and redraws everything, and changeData swaps the camera at
 * one position and redraws only that row. No click handling is attached to the rows.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorratec.R;
import com.lorratec.model.business.BusinessCamera;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家摄像头的适配器
 */
public class BusinessCameraAdapter extends RecyclerView.Adapter<BusinessCameraAdapter.BusinessCameraHolder> {

	private Context         mContext;
	private List<BusinessCamera> mCameras;

	public BusinessCameraAdapter(final Context context) {
		mContext = context;
		mCameras = new ArrayList<>();
	}

	public void addData(List<BusinessCamera> list) {
		// Guards addData against a list that has been set to null.
		if (mCameras == null) {
			mCameras = new ArrayList<>();
		}
		// A null or empty batch is only logged, but the notify below still runs.
		if (list != null && !list.isEmpty()) {
			mCameras.addAll(list);
		}
		else {
			LogUtils.e("BusinessCameraAdapter", "add data failed!");
		}
		notifyDataSetChanged();
	}

	public void changeData(BusinessCamera cameras, int position) {
		// Removing and then adding at the same index replaces one entry. The position must be
		// between 0 and size minus 1, or remove throws.
		mCameras.remove(position);
		mCameras.add(position, cameras);
		notifyItemChanged(position);
	}

	@Override
	public BusinessCameraHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// Inflated without a parent, so the item layout's own root layout params are not applied.
		View view = View.inflate(parent.getContext(), R.layout.item_camera_list, null);
		BusinessCameraHolder holder = new BusinessCameraHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final BusinessCameraHolder holder, final int position) {
		BusinessCamera camera = mCameras.get(position);
		BusinessCameraHolder mHolder = holder;
		final String url = camera.getImage_url();
		ImageUtils.getImageLoader().displayImage(url, mHolder.mIvCamera, ImageUtils.getAvatarOptions());
	}

	@Override
	public int getItemCount() {
		return mCameras == null ? 0 : mCameras.size();
	}

	public class BusinessCameraHolder extends RecyclerView.ViewHolder {

		public ImageView mIvCamera;

		public BusinessCameraHolder(final View itemView) {
			super(itemView);
			// The holder looks up the image view once here, so binding only sets the image URL.
			mIvCamera = (ImageView) itemView.findViewById(R.id.iv_camera_live);
		}
	}
}
