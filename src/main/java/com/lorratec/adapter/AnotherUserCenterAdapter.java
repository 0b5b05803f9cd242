/*
 * Shows a list of users as PersonItemView rows and opens a video watch screen for the tapped user.
 * Data arrives through changeData, which swaps in a new list, or addData, which appends; both call
 * notifyDataSetChanged so the list redraws. A tap copies the user's shop id, name, video and image
 * URLs and vid into a LiveList and passes it to VideoWatchActivity.actives.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorratec.http.Request;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.ui.VideoWatchActivity;
import com.lorratec.view.PersonItemView;

import java.util.ArrayList;

public class AnotherUserCenterAdapter extends BaseAdapter {

    private Context mContext;
    private Request mRequest;
    private ArrayList<User> mVideos;
    private int mVisibility = View.GONE;

    public AnotherUserCenterAdapter(Context context,Request request) {
        mContext = context;
        mRequest = request;
    }

    @Override
    public int getCount() {
        // Until changeData or addData supplies a list the count is zero, so no row is requested
        // from a null list.
        return mVideos == null ? 0 : mVideos.size();
    }

    @Override
    public User getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
        notifyDataSetChanged();
    }

    public void changeData(ArrayList<User> videos) {
        // The caller's list is kept by reference, so later edits to it appear here after the next
        // refresh.
        mVideos = videos;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<User> videos) {
        // Creates the backing list on first use so appending works before any changeData call.
        if (mVideos == null) {
            mVideos = new ArrayList<User>();
        }
        mVideos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            // Rows are built in code rather than inflated; the item view itself is the recycled
            // row and carries its holder as a tag.
            holder.mLiveVideoItem = new PersonItemView(mContext);
            convertView = holder.mLiveVideoItem;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final User video = getItem(position);
        holder.mLiveVideoItem.setVideoData(video);
        holder.mLiveVideoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveList list = new LiveList();
                // At click time the user is read from mVideos by the captured position.
                User user = mVideos.get(position);
                list.setShop_id(user.getShop_id());
                list.setShop_name(user.getName());
                list.setVideo_url(user.getVideo_url());
                list.setImage_url(user.getImage_url());
                list.setVid(user.getVid());
                VideoWatchActivity.actives(mContext,list);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        PersonItemView mLiveVideoItem;
    }

}
