/*
 * Shows the contribution ranking for the anchor id passed in the intent, 13 entries per page, with
 * the cycle value fixed at 0. Each refresh reloads page 0, fills the header row from the first
 * entry and builds a new adapter. Each load-more appends the next page when the last one came back
 * full. Tapping the header or a row opens that user's center, except for the logged-in user, who
 * gets a toast instead.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.adapter.ContributeAnchorAdapter;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.RankResultList;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.CircleImageView;

import java.util.List;

public class ContributeAnchorActivity extends BaseActivity implements RefreshLayout.RefreshListener, MyOnItemClickListener
{

    /**
     * Zero-based page sent with each request; page 0 rebuilds the adapter and header, later pages
     * append.
     */
    private int pageIndex = 0;
    /**
     * Page size sent to the request; hasMoreData compares the last page against it.
     */
    private int offset = 13;
    /**
     * Passed unchanged as the cycle argument of GetHouseContributionList.
     */
    private int cycle = 0;

    private int[] titles = {R.string.str_contribute_current, R.string.str_contribute_all};
    private RefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private ContributeAnchorAdapter mAdapter;
    private CircleImageView ivRank;
    private TextView tvRankName, tvRankCurrency;
    private RelativeLayout rlFirst;
    /**
     * Holds only the latest page, not the accumulated list.
     */
    private List<User> list;
    /**
     * Set once a first page with at least one entry has filled the header; the header click is
     * ignored until then.
     */
    private boolean isSuccess;

    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_anchor);
        uid = getIntent().getStringExtra("anchorId");
        initView();
        // Must follow initView, which assigns refreshLayout and registers this activity as its
        // listener.
        refreshLayout.openRefresh();
    }

    public static void actives(Context context, String anchorId)
    {
        Intent intent = new Intent(context, ContributeAnchorActivity.class);
        intent.putExtra("anchorId", anchorId);
        context.startActivity(intent);
    }

    private void initView()
    {
        setBackClick();
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        rlFirst = (RelativeLayout) findViewById(R.id.rl_first);
        ivRank = (CircleImageView) findViewById(R.id.iv_rank_head);
        tvRankName = (TextView) findViewById(R.id.ran_name);
        tvRankCurrency = (TextView) findViewById(R.id.rank_currency);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(mContext, 1, false));

        refreshLayout.setOnRefreshListener(this);
        rlFirst.setOnClickListener(this);

    }

    private void initData()
    {
        mRequest.GetHouseContributionList(uid, pageIndex, offset, cycle, new ResultCallback<RankResultList>()
        {
            @Override
            public void onCallback(RankResultList result)
            {
                // Both the refresh and the loading state end first, so a failed call does not
                // leave either spinning.
                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                if (result.isSuccess())
                {
                    list = result.getResult_data();
                    // The header always mirrors entry 0 of page 0; later pages never change it.
                    if (pageIndex == 0 && list.size() > 0)
                    {
                        isSuccess = true;
                        ImageUtils.getImageLoader().displayImage(list.get(0).getHead_image_url(), ivRank);
                        tvRankName.setText(list.get(0).getNick());
                        tvRankCurrency.setText(list.get(0).getCoupon());
                    }
                    if (pageIndex == 0)
                    {
                        if (result.isEmpty())
                        {
                            // With an empty first page, load-more is switched off because there is
                            // nothing to continue from.
                            refreshLayout.setLoadingEnable(false);
                            mRecyclerView.setAdapter(new NoDataAdapter(mContext, 2));
                        }
                        else
                        {
                            refreshLayout.setLoadingEnable(true);
                            // A fresh adapter per refresh discards any pages appended earlier.
                            mAdapter = new ContributeAnchorAdapter(mContext, list);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }
                    else
                    {
                        mAdapter.addData(list);
                    }
                    // no adapter exists yet when the first page came back empty
                    if (mAdapter != null)
                    {
                        mAdapter.setOnItemClickListener(ContributeAnchorActivity.this);
                    }
                }
                else
                {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    // Undoes the increment from onloading so the next load-more retries the same
                    // page.
                    if (pageIndex > 0)
                    {
                        pageIndex--;
                    }
                }
            }
        });

    }

    private boolean hasMoreData()
    {
        // True only when the latest page is exactly full: 13 entries gives true, 12 gives false,
        // and no response yet gives false.
        return list != null && list.size() == offset;
    }

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v == rlFirst)
		{
			// Entry 0 of the adapter is the same user shown in the header, so the click resolves
			// to that user.
			if (isSuccess)
			{
				if (Controller.getInstance(mContext).isMySelf(mAdapter.getItem(0).getUid()))
				{
                    Toast.makeText(mContext, "我了解自己,自己没什么好看的", Toast.LENGTH_SHORT).show();
				}
				else
				{
                    AnotherUserCenterActivity.actives(this, mAdapter.getItem(0));
				}
			}
		}
	}

    @Override
    public void onRefresh()
    {
        pageIndex = 0;
        initData();
    }

    @Override
    public void onloading()
    {
        boolean hasMoreData = hasMoreData();
        if (hasMoreData)
        {
            // The increment happens before the request, and the failure branch of the callback
            // rolls it back.
            pageIndex++;
            initData();
        }
        else
        {
            // No request is made here, so the loading state has to be ended directly.
            refreshLayout.endLoading();
            Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnItemClick(View view, int position)
    {
        // The row's user comes from the adapter, which holds every page loaded so far, so
        // positions beyond the first page resolve correctly.
        if (Controller.getInstance(mContext).isMySelf(mAdapter.getItem(position).getUid()))
        {
            Toast.makeText(mContext, "我了解自己,自己没什么好看的", Toast.LENGTH_SHORT).show();
        }
        else
        {
            AnotherUserCenterActivity.actives(this, mAdapter.getItem(position));
        }
    }
}
