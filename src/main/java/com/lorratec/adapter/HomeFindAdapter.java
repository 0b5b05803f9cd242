/*
 * Feeds a home list with a fixed banner row at position 0, a ranking row at position 1 and one ad
 * row for each entry of the limited-page ad list after that. The banner and rank lists come in
 * through setters that do not refresh the list, and only setLimitAdList calls
 * notifyDataSetChanged. Each returned view is tagged with its row type, so getView can tell
 * whether a recycled view fits. The banner view built in getView is kept so that the host can stop
 * and restart its auto scroll through onPause and onResume.
 */
package com.lorratec.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.autoviewpager.AutoViewPager;
import com.lorratec.http.Request;
import com.lorratec.model.ActiveInfo;
import com.lorratec.model.User;
import com.lorratec.ui.RankActivity;
import com.lorratec.view.FindRankItem;
import com.lorratec.view.LiveVideoLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFindAdapter extends BaseAdapter {

    private Activity mContext;
    private static final int TYPE_BANNER = 0, TYPE_RANK = 1, TYPE_AD = 2;
    /**
     * Ranking content holder, created together with the rank row. A later rank row whose recycled
     * view already has the rank type reuses this holder through setData instead of building a new
     * one.
     */
    private FindRankItem ll;

    public HomeFindAdapter(Activity context, Request request) {
        mContext = context;
        DisplayMetrics dm = DamiTVAPP.getInstance().getMetrics();
        // The banner is full screen width and 44% as tall; a 1080px width gives 475px, since 1080
        // * 0.44 = 475.2 and the cast truncates.
        layoutParams = new AbsListView.LayoutParams(dm.widthPixels, (int) (dm.widthPixels * 0.44f));
    }

    private List<User> rankList = new ArrayList<>();
    private List<User> mBannerAdList = new ArrayList<>();


    @Override
    public int getCount() {
        // With no ad list the count stays at 2, and three ads make it 5.
        int size = 2;//banner和排行榜
        if (mLimitPageAdList != null) {
            size += mLimitPageAdList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private AbsListView.LayoutParams layoutParams;

    private List<ActiveInfo> mLimitPageAdList;

    public void setLimitAdList(List<ActiveInfo> list) {
        mLimitPageAdList = list;
        notifyDataSetChanged();
    }

    public void setRankList(List<User> rankList) {
        this.rankList = rankList;
    }

    public void setBannerAdList(List<User> mBannerAdList) {
        this.mBannerAdList = mBannerAdList;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed, and every other position is an ad row.
        int flag;
        if (position == 0) {
            flag = TYPE_BANNER;
        } else if (position == 1) {
            flag = TYPE_RANK;
        } else {
            flag = TYPE_AD;
        }
        return flag;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three types from getItemViewType, so ListView keeps a separate recycling
        // pool for each.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // -1 stands for no recycled view and never equals a real type, so it forces a new view.
        int viewType = -1;
        if (convertView != null) {
            // Reads the type tag written at the end of an earlier call.
            viewType = (int) convertView.getTag(R.id.tag_view_type_item);
        }
        final int curViewType = getItemViewType(position);
        View convert = convertView;
        switch (curViewType) {
            case TYPE_BANNER:
                // The banner is rebuilt on every call and replaces mBannerView, so pause and
                // resume act on the most recent one.
                mBannerView = new AutoViewPager(parent.getContext());
                mBannerView.setLayoutParams(layoutParams);
                mBannerView.setChild(mBannerAdList);
                convert = mBannerView;
                break;
            case TYPE_RANK:
                // The rank layout is inflated and wired only when the recycled view is not already
                // a rank row; tapping the forward area opens RankActivity.
                if (curViewType != viewType) {
                    convert = LayoutInflater.from(mContext).inflate(R.layout.item_find_rank, parent, false);
                    FrameLayout mRankLayout = (FrameLayout) convert.findViewById(R.id.child_layout_one);
                    RelativeLayout rl_forward = (RelativeLayout) convert.findViewById(R.id.rl_forward);
                    rl_forward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RankActivity.actives(mContext);
                        }
                    });
                    ll = new FindRankItem(mContext, 3);
                    mRankLayout.addView(ll.getView());
                }
                // Rank data is applied on every bind, including to reused rows.
                if (rankList != null)
                    ll.setData(rankList);
                break;
            case TYPE_AD: {
                LiveVideoLayout mLiveVideoLayout;
                if (curViewType != viewType) {
                    mLiveVideoLayout = new LiveVideoLayout(mContext);
                    mLiveVideoLayout.setOnMyClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.ll_forward:
                                    break;
                            }
                        }
                    });
                    convert = mLiveVideoLayout;
                } else {
                    mLiveVideoLayout = (LiveVideoLayout) convertView;
                }
                // Ad rows map to ad list index position - 2, so position 4 shows ad 2. The check
                // skips binding when the list is shorter than that.
                if (mLimitPageAdList.size() > (position - 2)) {
                    ActiveInfo text = this.mLimitPageAdList.get(position - 2);
                    mLiveVideoLayout.setAdData(text);
                }
            }
            break;
            default:
                break;
        }
        // Tagging the returned view with its type lets later calls recognise a matching recycled
        // view.
        convert.setTag(R.id.tag_view_type_item, curViewType);
        return convert;
    }

    private AutoViewPager mBannerView;

    /**
     * Stops the banner's auto scroll while the host is paused. Before any banner has been built,
     * this does nothing.
     */
    public void onPause() {
        if (mBannerView != null) {
            mBannerView.stopAutoScroll();
        }
    }

    public void onResume() {
        if (mBannerView != null) {
            mBannerView.startAutoScroll();
        }
    }
}
