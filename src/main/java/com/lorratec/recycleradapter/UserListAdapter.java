/*
 * Banners and users share one position space and one row layout. updateUsers and setLocation
 * replace state and call notifyDataSetChanged so rows rebind. Distance text comes from
 * DamiTVAPP.getLongDistance, with the stored point passed first and the user's point second.
 */
package com.lorratec.recycleradapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.model.TagClassify;
import com.lorratec.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag screens' list: the banners' names first, then one row per user with its nick and its
 * distance from the location given by setLocation.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {
    /**
     * Defaults to an empty list so the offset math works when no banners are given; the second
     * constructor leaves it empty.
     */
    private List<User> banners = new ArrayList<User>();
    private List<User> users = new ArrayList<User>();
    private double longitude;
    private double latitude;
    /**
     * False until setLocation runs; until then every distance cell stays blank instead of
     * measuring from the default 0,0.
     */
    private boolean located;
    private String keyword;
    private String cityId;
    private ArrayList<TagClassify> tagClassifies;

    public UserListAdapter(List<User> banners, List<User> users, Context context) {
        if (banners != null) {
            this.banners = banners;
        }
        updateUsers(users);
    }

    public UserListAdapter(List<User> users, Context context, Activity activity) {
        updateUsers(users);
    }

    public void updateUsers(List<User> users) {
        // A null list becomes an empty one, so counting and binding never see null; a non-null
        // list is kept by reference, not copied.
        this.users = users == null ? new ArrayList<User>() : users;
        notifyDataSetChanged();
    }

    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        located = true;
        notifyDataSetChanged();
    }

    public void setSearchInfo(String keyword, String cityId) {
        this.keyword = keyword;
        this.cityId = cityId;
    }

    public void setTagClassifies(ArrayList<TagClassify> tagClassifies) {
        this.tagClassifies = tagClassifies;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(View.inflate(parent.getContext(), R.layout.item_user_list, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Banner rows come first: with 2 banners, position 1 is banner index 1 and position 2 is
        // users index 0.
        if (position < banners.size()) {
            holder.tvName.setText(banners.get(position).getAd_name());
            holder.tvDistance.setText("");
            return;
        }
        User user = users.get(position - banners.size());
        holder.tvName.setText(user.getNick());
        // Distance shows only when a location was set and both user coordinates are non-empty;
        // parseDouble then throws on non-numeric text.
        boolean hasPlace = located && !TextUtils.isEmpty(user.getLongitude()) && !TextUtils.isEmpty(user.getLatitude());
        holder.tvDistance.setText(hasPlace ? DamiTVAPP.getInstance().getLongDistance(longitude, latitude,
                Double.parseDouble(user.getLongitude()), Double.parseDouble(user.getLatitude())) : "");
    }

    @Override
    public int getItemCount() {
        return banners.size() + users.size();
    }

    /**
     * Holds the two text views found once per inflated row, so binding doesn't search the view
     * tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDistance;

        Holder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }
}
