/*
 * Searches users by a nickname from the fragment arguments and shows them in a paged vertical list
 * of 20 per request. onRefresh resets pageIndex and onloading raises it; both call initData. Its
 * callback shows a placeholder on an empty first page, builds a new adapter for page 0 and appends
 * later pages. The first refresh is started by lazyload once the fragment is visible and the list
 * is attached to a window. Tapping an item opens AnotherUserCenterActivity with that user's id.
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
import com.lorratec.adapter.KeyWordAdapter;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.HotKeyWordResult;
import com.lorratec.model.HotKeyWord;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.view.RefreshableListView;

import java.util.List;

public class KeyWordUserFragment extends BaseFragment implements RefreshLayout.RefreshListener{

    private String nick;
    private boolean isPrepared;
    private int pageIndex;
    private int offset=20;

    private View mRootView;
    private RecyclerView recyclerView;
    private List<HotKeyWord> words;
    private List<HotKeyWord> datas;
    private KeyWordAdapter mAdapter;
    private RefreshableListView mListView;
    private RefreshLayout refreshLayout;
    /**
     * Size of the last non-empty page. hasMoreData compares it with offset.
     */
    private int mCount;

    @Override
    protected void lazyload() {
        // Runs only before the first refresh, because onRefresh sets mHasLoadedOnce.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            // The refresh starts now if refreshLayout is attached to a window, otherwise on its
            // next attach. The listener removes itself after that attach.
            if (refreshLayout.getWindowToken() != null) {
                refreshLayout.openRefresh();
                return;
            }
            refreshLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(View v) {

                }

                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    refreshLayout.openRefresh();
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A root that is still attached is detached and returned unchanged. Any other case
        // inflates and sets up a new root.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }else {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_refresh, null);
            // Needs an arguments Bundle. "nick" is the search keyword for every request.
            nick = getArguments().getString("nick");
            recyclerView= (RecyclerView) mRootView.findViewById(R.id.recyclerview);
            refreshLayout= (RefreshLayout) mRootView.findViewById(R.id.refreshlayout);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
            refreshLayout.setOnRefreshListener(this);
            isPrepared=true;
            // The new root has not been added to any window yet. So when the fragment is visible
            // here, lazyload takes the attach-listener path and the refresh starts once the view
            // is attached.
            lazyload();
        }
        return mRootView;
    }

    private void initData(String nick) {

        mRequest.getKeyWordUser(nick, pageIndex, offset, new ResultCallback<HotKeyWordResult>() {
            @Override
            public void onCallback(HotKeyWordResult result) {
                // Refresh and loading indicators are ended on success and on failure. On failure
                // the toast is shown.
                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                if (result.isSuccess()){
                    // An empty page turns off load-more on any page. The placeholder replaces the
                    // list only on page 0, so earlier rows stay.
                    if (result.isEmpty()){
                        refreshLayout.setLoadingEnable(false);
                        if (pageIndex==0) {
                            recyclerView.setAdapter(new NoDataAdapter(mContext, 0));
                        }
                    }else{
                        // datas is the adapter's list: page 0 with later pages appended to it. The
                        // click listener reads from it.
                        List<HotKeyWord> page = result.getResult_data();
                        mCount=page.size();
                        if (pageIndex==0){
                            datas = page;
                            refreshLayout.setLoadingEnable(true);
                            mAdapter = new KeyWordAdapter(mContext, datas,1);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(itemClickListener);
                        } else {
                            mAdapter.addData(page);
                        }
                    }
                } else {
                    // Undoes the increment made by onloading, so the next load-more retries this
                    // page. mCount keeps its previous full value, which still allows that retry.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }

            }
        });
    }

    MyOnItemClickListener itemClickListener = new MyOnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            // position indexes datas, the list held by the adapter. Only the user's id is passed
            // on.
            HotKeyWord words = datas.get(position);
           AnotherUserCenterActivity.actives(mContext,words.getId());
        }
    };

    private boolean mHasLoadedOnce;

    @Override
    public void onRefresh() {
        pageIndex=0;
        mHasLoadedOnce=true;
        initData(nick);
    }

    /**
     * Asks for the next page only when the last one was full. Otherwise it ends the loading
     * indicator and shows the no-more-data toast.
     */
    @Override
    public void onloading() {
        boolean hasMoreData = hasMoreData();
        if (hasMoreData) {
            pageIndex++;
            initData(nick);
        } else {
            refreshLayout.endLoading();
            Toast.makeText(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For example, a last page of 20 gives true and one of 6 gives false. After exactly 20, 40 and
     * so on results, one extra request returns empty and disables load-more.
     */
    private boolean hasMoreData() {
       return mCount==offset;
    }
}
