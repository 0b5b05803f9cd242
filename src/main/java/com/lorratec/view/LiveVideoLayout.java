/*
 * Shows a titled horizontal strip of videos and live streams, with an empty-state label when there
 * is nothing to list. setAdData puts the ActiveInfo title on the tips label and hands its video
 * list to setData. setData keeps that list in mDatas and builds an adapter over it, so OnItemClick
 * indexes the same list the adapter draws. A tap on an item opens the live-watch or the playback
 * screen, and a tap on the forward row goes to the listener stored by setOnMyClickListener.
 */
package com.lorratec.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.model.ActiveInfo;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.FindActiveItemAdapter;
import com.lorratec.model.LiveList;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.PlayVideoActivity;

import java.util.List;

public class LiveVideoLayout extends FrameLayout implements MyOnItemClickListener,View.OnClickListener{

    private Context mContext;
    private RecyclerView recyclerView;
    private FindActiveItemAdapter mActiveAdapter;
    private List<User> mDatas;
    private TextView noneTv;
    private TextView mTipsTv;
    private String ad_position_sign;
    private String mAdPositionName;

    public LiveVideoLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with attachToRoot true, so the lookups below search this frame's
        // own children.
        LayoutInflater.from(mContext).inflate(R.layout.best_week_live_video_layout,this,true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        noneTv = (TextView) findViewById(R.id.tv_none);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation turns the list into a single scrollable row.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        mTipsTv = (TextView) findViewById(R.id.tv_tips);
        LinearLayout ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
        ll_forward.setOnClickListener(this);
    }

    public void setData(List<User> result_data) {
        mDatas = result_data;
        // Null and empty lists are handled alike: the label appears and the list is hidden with
        // INVISIBLE, which keeps its space so the strip height does not change.
        if (result_data == null || result_data.size() == 0){
            noneTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            noneTv.setVisibility(View.INVISIBLE);
            // A new adapter is built on each call, and the click listener is attached to it
            // afterwards so that each new adapter reports back here.
            mActiveAdapter = new FindActiveItemAdapter(result_data);
            recyclerView.setAdapter(mActiveAdapter);
            mActiveAdapter.setOnItemClickListener(this);
        }
    }

    public void setAdData(ActiveInfo activeInfo) {
        mTipsTv.setText(activeInfo.title);
        mAdPositionName = activeInfo.title;
        List<User> data = activeInfo.activity_video_list;
        setData(data);
     }

    @Override
    public void OnItemClick(View view, int position) {
        User user = mDatas.get(position);
        boolean isLive = user.isLive();
        // Live users are repacked into a LiveList with image, stream URL, shop id and uid, and the
        // user's name is used as shop name; other users go whole to the playback screen.
        if (isLive){
            LiveList live = new LiveList();
            live.setImage_url(user.getImage_url());
            live.setVideo_url(user.getVideo_url());
            live.setShop_id(user.getShop_id());
            live.setUid(user.getUid());
            live.setShop_name(user.getName());
            UserMobileLiveWatchActivity.active(mContext, live);
        }else{
            PlayVideoActivity.actives(mContext, user);
        }
    }

    private View.OnClickListener listener;
    public void setOnMyClickListener(View.OnClickListener listener){
        this.listener=listener;
    }
    @Override
    public void onClick(View view) {
        // The tap is passed on only once a listener has been set; before that it is dropped.
        if (listener!=null)
        listener.onClick(view);
    }
}
