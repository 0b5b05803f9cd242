/*
 * Activity detail screen. It shows a two-column, pull-to-refresh list for one ActiveInfo passed as
 * a serializable extra. actives writes the extra, and onCreate reads it before initView because
 * the title bar text comes from it. The adapter loads the data and calls back so the RefreshLayout
 * can stop its refresh or loading indicator. RefreshLayout callbacks are forwarded to the adapter.
 * Clicks on the share icon or the right title build a share from the activity's title, image and
 * URL. A click on the join button logs the activity id.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.ActiveInfo;
import com.lorratec.recycleradapter.AcitiveDetailAdapter;
import com.lorratec.recycleradapter.MyGridLayoutManager;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ShareUtils;

/**
 * 活动详情
 */

public class AcitiveDetailActivity extends BaseActivity implements  RefreshLayout.RefreshListener {
    /**
     * Intent key shared by actives and onCreate.
     */
    private static final String EXTRA_Active_info = "activeInfo";
    private ImageView mJoinBtn;
    private RecyclerView recyclerview;
    private RefreshLayout refreshLayout;
    private ActiveInfo info;
    private AcitiveDetailAdapter mAdapter;
    private TextView titleTV;
    public static void actives(Context context, ActiveInfo info) {
        Intent intent = new Intent(context, AcitiveDetailActivity.class);
        intent.putExtra(EXTRA_Active_info, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initView, which use info.title.
        info = (ActiveInfo) getIntent().getSerializableExtra(EXTRA_Active_info);
        setContentView(R.layout.activity_active_detail);
        initView();
        initData();

    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        mJoinBtn= (ImageView) findViewById(R.id.iv_join);
        mJoinBtn.setOnClickListener(this);
        titleTV= (TextView) findViewById(R.id.tv_mid_title);
        titleTV.setText(info.title);

        ImageView shareIv= (ImageView) findViewById(R.id.iv_edit);
        TextView rightTv= (TextView) findViewById(R.id.tv_right_title);
        // The right title is made invisible but keeps its text and click listener.
        rightTv.setVisibility(View.INVISIBLE);
        rightTv.setText("分享");
        shareIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        setBackClick();
        recyclerview.setLayoutManager(new MyGridLayoutManager(this,2));
    }

    private void initData() {
        // The anonymous subclass ties the adapter's completion hooks to this screen's
        // RefreshLayout. Without them the indicators would keep spinning.
        mAdapter=new AcitiveDetailAdapter(this,info) {
            @Override
            public void refreshFinish() {
                refreshLayout.endRefresh();
            }

            @Override
            public void loadFinish() {
                refreshLayout.endLoading();
            }
        };
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first, before the join and share checks run.
        super.onClick(v);
        if(v==mJoinBtn){
        	if (checkAuthorization()) {
				LogUtils.e("active",info.activity_id);
			}
        }else if(v.getId()==R.id.tv_right_title || v.getId()==R.id.iv_edit){
        	//分享
			String title = info.title;
			String content=getResources().getString(R.string.activity_share_info_content);
			String logo=info.image;
			String linkUrl = info.url;
			ShareUtils.shareActivity(this,title, content, logo, linkUrl);
		}
    }

    /**
     * Gate for the join action. It currently allows every click.
     */
    private boolean checkAuthorization(){
		return true;
	}

    @Override
    public void onRefresh() {
       // Pull-down refresh and load-more are both handled by the adapter, which reports back
       // through refreshFinish and loadFinish.
       mAdapter.onRefresh();
    }

    @Override
    public void onloading() {
      mAdapter.Onload();
    }
}
