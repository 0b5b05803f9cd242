/*
 * Shows a paged list of gift earnings records in a RecyclerView inside a RefreshLayout. When the
 * view is built while visible, a listener calls openRefresh once the layout attaches to the
 * window. onRefresh resets to page 0 and onloading advances the page; both go through
 * getRebateProfit. That method fills the mGifts list shared with ProfitAdapter, or shows
 * NoDataAdapter when the first page is empty. Each request asks for giftOffset records, and a page
 * shorter than that stops further loading.
 */
package com.lorratec.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.EarningsRecordResult;
import com.lorratec.model.EarningsRecord;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.recycleradapter.ProfitAdapter;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class UserGiftFragment extends BaseFragment implements RefreshLayout.RefreshListener{
    private View mRootView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private boolean isPrepared;
    /**
     * Set by onRefresh; once true, lazyload no longer adds the attach listener that opens the
     * first refresh.
     */
    private boolean mHasLoadedOnce;
    private List<EarningsRecord> mDatas=new ArrayList<>();
    private ProfitAdapter mAdapter;
    /**
     * Size of the last non-empty page; hasMoreData compares it with giftOffset.
     */
    protected int mCount;
    /**
     * Page size sent with every request.
     */
    private int giftOffset = 13;
    /**
     * Zero-based page to request. After a failed load-more it is stepped back, so the next
     * load-more asks for the same page again.
     */
    private int giftPageIndex = 0;
    /**
     * The instance passed to ProfitAdapter. It is cleared and refilled in place and never
     * reassigned.
     */
    private List<EarningsRecord> mGifts = new ArrayList<>();

    public UserGiftFragment() {
    }

    @Override
    protected void lazyload() {
        // Needs the view built, the fragment visible and no refresh done yet. The refresh itself
        // waits for the attach callback, and each qualifying call adds another listener.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            refreshLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(View v) {
                }

                @Override
                public void onViewAttachedToWindow(View v) {
                    refreshLayout.openRefresh();
                }
            });

        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        } else {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_refresh, null);
            recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
            refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.refreshlayout);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
            refreshLayout.setOnRefreshListener(this);
            isPrepared = true;
            // Runs after isPrepared is set, so a fragment already visible at view creation
            // schedules its first refresh here.
            lazyload();
            mAdapter = new ProfitAdapter(mContext, mGifts, 1);
            recyclerView.setAdapter(mAdapter);

        }
        return mRootView;
    }

    public void getRebateProfit() {
        mRequest.getGiftProfit(giftOffset, giftPageIndex,
                new ResultCallback<EarningsRecordResult>() {
                    @Override
                    public void onCallback(EarningsRecordResult result) {
                        // Both indicators are ended whichever action started the request.
                        refreshLayout.endRefresh();
                        refreshLayout.endLoading();
                        if (result.isSuccess()) {
                            // An empty result disables load-more; on page 0 it also swaps in NoDataAdapter.
                            // mAdapter and mGifts are kept and shown again when data returns.
                            if (result.isEmpty()) {
                                refreshLayout.setLoadingEnable(false);
                                if (giftPageIndex == 0) {
                                    recyclerView.setAdapter(new NoDataAdapter(mContext, 0));
                                }
                            } else {
                                // Puts the list adapter back if an earlier empty first page had
                                // swapped in NoDataAdapter.
                                if (recyclerView.getAdapter() != mAdapter) {
                                    recyclerView.setAdapter(mAdapter);
                                }

                                List<EarningsRecord> mDatas = result.getResult_data();
                                mCount = mDatas.size();
                                // Page 0 replaces the list and re-enables loading; later pages
                                // append. For example, with giftOffset 13, a first page of 13
                                // records enables loading, and a next page of 5 sets mCount to 5,
                                // so hasMoreData turns false.
                                if (giftPageIndex == 0) {
                                    refreshLayout.setLoadingEnable(true);
                                    mGifts.clear();
                                    mGifts.addAll(mDatas);
                                    mAdapter.notifyDataSetChanged();

                                } else {
                                    mGifts.addAll(mDatas);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Only a load-more is undone; a failed page 0 stays at 0.
                            if (giftPageIndex > 0) {
                                giftPageIndex--;
                            }
                            Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    public void endRefresh(){
        refreshLayout.endRefresh();
    }
    public void endLoading(){
        refreshLayout.endLoading();
    }

    @Override
    public void onRefresh() {
        mHasLoadedOnce = true;
        giftPageIndex = 0;
        getRebateProfit();
    }

    @Override
    public void onloading() {
        boolean hasMoreRemmedVideoData = hasMoreData();
        if (hasMoreRemmedVideoData) {
            giftPageIndex++;
            getRebateProfit();
        } else {
            refreshLayout.endLoading();
            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * True only when the last non-empty page was full. With giftOffset 13, 13 records allow
     * another page and 12 do not. Before any data arrives mCount is 0, so the result is false.
     */
    private boolean hasMoreData() {
        return !(mGifts == null || mCount != giftOffset);
    }

}
