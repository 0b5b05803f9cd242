/*
 * Feeds a RecyclerView with camera rows, each showing one image, from a list the adapter owns
 * itself instead of one passed to the base class. Callers grow the list with addData or swap
 * single entries with changeData, and each change is followed by a refresh notice. Binding prefers
 * a realtime image URL, falls back to a static one, then hands loading to the shared image loader.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorratec.R;
import com.lorratec.model.business.BusinessCamera;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapter extends BaseRecyclerAdapter<BusinessCamera, CameraListAdapter.CameraListHolder> {

    private Context mContext;
    /**
     * Starts empty and is only appended to or edited in place; getItem and binding index into it
     * directly.
     */
    private List<BusinessCamera> mCameras;

    private RelativeLayout.LayoutParams mCameraParams;

    public CameraListAdapter(Context context) {
        mContext = context;
        mCameras = new ArrayList<>();
    }

    /**
     * Appends the given cameras; null or empty input is only logged, but a full refresh is still
     * posted.
     */
    public void addData(List<BusinessCamera> cameras) {
        if (mCameras == null) {
            mCameras = new ArrayList<BusinessCamera>();
        }

        if (cameras != null && !cameras.isEmpty()) {
            mCameras.addAll(cameras);
        } else {
            LogUtils.e("CameraListAdapter", "add data failed!");
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the entry at index while keeping its place, e.g. index 2 of five stays at 2, and
     * redraws only that row; an index outside the list makes the list throw.
     */
    public void changeData(BusinessCamera camera, int index) {
        mCameras.remove(index);
        mCameras.add(index, camera);
        notifyItemChanged(index);
    }

    public BusinessCamera getItem(int position) {
        return mCameras.get(position);
    }

    @Override
    public void onBindViewHolder(CameraListHolder holder, final int position) {
        // The tag marks the row view as coming from this list.
        holder.itemView.setTag("CameraList");
        setOnclick(holder.itemView, position);
        BusinessCamera camera = mCameras.get(position);
        // Stays null when the entry itself is null, so the loader is given no URL.
        String url = null;
        if (camera != null) {
            url = camera.getRealtime_image_url();
            if (TextUtils.isEmpty(url)) {
                url = camera.getImage_url();
            }
        }
        ImageUtils.getImageLoader().displayImage(url, holder.mIvCamera, ImageUtils.getAvatarOptions());
    }

    @Override
    public CameraListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout's root layout attributes are not applied.
        View view = View.inflate(parent.getContext(), R.layout.item_camera_list, null);
        CameraListHolder holder = new CameraListHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return mCameras == null ? 0 : mCameras.size();
    }

    public class CameraListHolder extends RecyclerView.ViewHolder {
        public ImageView mIvCamera;
        public CameraListHolder(View itemView) {
            super(itemView);
            mIvCamera = (ImageView) itemView.findViewById(R.id.iv_camera_live);
        }
    }
}
