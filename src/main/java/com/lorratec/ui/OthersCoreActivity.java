/*
 * Shows another user's profile: nickname, follow and fan counts and avatar at the top, and a
 * two-column grid list below whose first item is an inflated header image. onCreate first binds
 * the views, then builds the adapter, attaches the header, and finally requests the user's
 * details. The callback writes the returned user into the views. It loads a live cover into the
 * header image when the user is live, and otherwise shows a toast.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.MyGridLayoutManager;
import com.lorratec.recycleradapter.PersonCenterAdapter;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 功能介绍：别人的个人中心
 */
public class OthersCoreActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private CircleImageView circleHead;

    private TextView tvNick;

    //关注数
    private TextView tvFollow;
    //粉丝数
    private TextView tvFans;

    //关注按钮
    private TextView btnFollow;

    //头部直播图
    private ImageView ivHead;

    //直播列表数据
    private List<String> mList;
    private PersonCenterAdapter mMyAdapter;

    //直播列表数据分页
    private int pageIndex;
    private int offset=20;

    /**
     * 启动该页面
     */
    public static void actives(Context context) {
        // Starts the screen with no extras, so the profile shown does not depend on the caller;
        // the uid is fixed inside onCreate.
        Intent intent = new Intent(context, OthersCoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_center);
        initView();

        //设置适配器
        mMyAdapter = new PersonCenterAdapter(mList);
        // Order matters: setHeaderView below calls mMyAdapter.setHeaderView, so the adapter must
        // already exist or that call throws a NullPointerException.
        mRecyclerView.setAdapter(mMyAdapter);
        //设置头布局
        setHeaderView(mRecyclerView);

        //接入数据
        String uid="10003812";
        // Results come back through callback, which is the only place the header views are filled.
        getDetailInfo(uid);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvNick= (TextView) getViewById(R.id.tv_nick);
        tvFollow = (TextView) getViewById(R.id.tv_follow_num);
        tvFans = (TextView) getViewById(R.id.tv_fans_num);
        btnFollow = (TextView) getViewById(R.id.btn_follow);
        circleHead= (CircleImageView) getViewById(R.id.circle_user_head);

        mRecyclerView= (RecyclerView) findViewById(R.id.center_recycl_view);
        // Two spans per row for the grid of live items.
        mRecyclerView.setLayoutManager(new MyGridLayoutManager(mContext, 2));

    }

    //加载头布局
    private void setHeaderView(RecyclerView view) {
        // Inflated with the RecyclerView as parent but attachToRoot false, so the parent's layout
        // params apply while the adapter decides where the view is placed.
        View myHeader= LayoutInflater.from(this).inflate(R.layout.layout_head_view,view,false);
        ivHead = (ImageView) myHeader.findViewById(R.id.iv_head);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the activity's onClick so header taps go through the same dispatch,
                // which then matches v against ivHead.
                OthersCoreActivity.this.onClick(v);
            }
        });
        
        mMyAdapter.setHeaderView(myHeader);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
    
        // Identity comparison, so only the header image view created in setHeaderView matches.
        if(v==ivHead){
            Toast.makeText(mContext,"观看直播",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 获得用户详情信息
     */
    private void getDetailInfo(String uid) {
        // A null uid skips the request and leaves the views at their layout defaults.
        if(uid!=null){
            mRequest.loadDetailInfo(uid, callback);
        }
    }

    /**
     * 获取数据
     */
    private ResultCallback<UserResult> callback=new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult r) {

            // Only a successful result with a non-null user touches the views; fans come from
            // getF_count and follows from getW_count.
            if (r.isSuccess()) {
                User user =r.getResult_data();
                if(user!=null){
                    tvNick.setText(user.getNick());
                    tvFans.setText(user.getF_count());
                    tvFollow.setText(user.getW_count());

                    //装载头像
                    ImageLoader.getInstance().displayImage(user.getHead_image_url(), circleHead);

                    //判断正不正在直播
                    if(user.getIs_push().equals("1")){
                        // Is_push equal to "1" marks the user as live, and the header then shows
                        // the image_url cover.
                        String image_url = user.getImage_url();
                        ImageLoader.getInstance().displayImage(image_url, ivHead);
                    }else {
                        // Any other Is_push value lands here and the header image keeps whatever
                        // it showed before.
                        Toast.makeText(mContext,"用户暂时没有直播",Toast.LENGTH_SHORT).show();
                    }


                }

            } else {
                // Network failures show a fixed string resource; any other failure shows the
                // message returned by getMsg.
                if (r.isNetworkErr()) {
                    //显示网络连接错误
                    ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(mContext, r.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        }
    };

}
