/*
 * Shows a paged list of the logged-in user's messages of one type, with pull-down reload and
 * pull-up paging. The type arrives as a string extra. Pull-down resets pageIndex to 0 and calls
 * initData. Pull-up advances pageIndex only when the last page came back full, that is when mCount
 * equals offset. initData replaces the shown list for page 0, appends for later pages, and steps
 * pageIndex back when a request fails. Tapping a row branches on the type: follow notices open a
 * user or shop screen, and logistics messages fetch a transaction URL and open it.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.MyMessageAdapter;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.http.mall.rs.MallCommonResult;
import com.lorratec.http.rs.MessageResultList;
import com.lorratec.model.LiveList;
import com.lorratec.model.Message;
import com.lorratec.model.User;
import com.lorratec.model.mall.MallCommonData;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key written by actives and read back in onCreate.
     */
    private static final String EXTRA_MSG_TYPE = "msg_type";
    /**
     * Zero-based page to request. Pull-down sets it to 0, pull-up increments it, and a failed load
     * of a later page decrements it again.
     */
    private int pageIndex = 0;
    /**
     * Page size sent with every request. hasMoreData compares the last page size against it: 13
     * received means another page may exist, while 12 means none does.
     */
    private int offset = 13;
    /**
     * Size of the most recently received page. An empty response sets it to 0.
     */
    private int mCount;
    private String shopId;
    private String msgType;
    private ArrayList<Message> mMessages = new ArrayList<Message>();

    private RefreshableListView mListView;
    private MyMessageAdapter mAdapter;

    /**
     * The type travels as a string and is parsed with StringUtils.toInt wherever it is compared.
     */
    public static void actives(Context context, String msg_type) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra(EXTRA_MSG_TYPE, msg_type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // The shop id comes from the app-wide user object and is only used when a logistics row is
        // tapped.
        shopId = DamiTVAPP.getInstance().getUser_2().getShop_id();
        msgType = getIntent().getStringExtra(EXTRA_MSG_TYPE);
        initView();
    }

    private void initView() {
        // Types 2, 9, 3 and 1 give follow, system, logistics and invitation titles; any other
        // value leaves the bar title as the layout set it.
        if (StringUtils.toInt(msgType) == 2) {
            setBarTitle("关注通知");
        } else if (StringUtils.toInt(msgType) == 9) {
            setBarTitle("系统消息");
        } else if (StringUtils.toInt(msgType) == 3) {
            setBarTitle("物流消息");
        } else if (StringUtils.toInt(msgType) == 1) {
            setBarTitle("邀请消息");
        }
        setBackClick();
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setup();
        mListView.getRefreshableView().setDivider(
                new ColorDrawable(getResources().getColor(R.color.item_color)));
        // Divider height is converted from 1 dp to pixels so the line keeps its size across screen
        // densities.
        mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(mContext, 1));
        mAdapter = new MyMessageAdapter(mContext);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mAdapter.isMessageList(true);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Page 0 makes the callback replace the list rather than append to it.
                        pageIndex = 0;
                        initData();
                    }
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // More data is decided before pageIndex is incremented, so a short last
                        // page stops paging without sending a request.
                        boolean hasMoreData = hasMoreData();
                        if (hasMoreData) {
                            pageIndex++;
                            initData();
                        } else {
                            // No request is sent on this path, so the footer is closed here
                            // instead of in the callback.
                            loadFinished();
                            ToastUtil.showToast(mContext, R.string.no_more_data, 0);
                        }
                        // Tells the list whether pull-up should stay enabled.
                        mListView.setHasMoreData(hasMoreData);
                    }
                });
        // initData is only called from the refresh listener, so the first load must come through
        // this header opening.
        mListView.openHeader();
    }

    private void initData() {
        // The request uses the uid from Controller, while shopId comes from the DamiTVAPP user.
        User loginUser = Controller.getInstance(mContext).getUser();
        mRequest.loadUserMessageList(loginUser.getUid(), msgType, pageIndex,
                offset, new ResultCallback<MessageResultList>() {
                    @Override
                    public void onCallback(MessageResultList result) {
                        // Stops the refresh indicator first, whatever the result.
                        loadFinished();
                        if (result.isSuccess()) {
                            if (result.isEmpty()) {
                                // A zero count makes hasMoreData false, so later pull-ups stop
                                // without a request.
                                mCount = 0;
                                // An empty first page shows the list's no-data state, while an
                                // empty later page only shows a toast.
                                if (pageIndex == 0) {
                                    mListView.noData();
                                } else {
                                    Toast.makeText(mContext, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                List<Message> list = result.getResult_data();
                                mCount = list.size();
                                // Page 0 replaces mMessages and hands it to the adapter. Later
                                // pages go only to the adapter, so mMessages holds just the first
                                // page.
                                if (pageIndex == 0) {
                                    mMessages.clear();
                                    mMessages.addAll(list);
                                    mAdapter.changeData(mMessages);
                                } else {
                                    mAdapter.addData(list);
                                }
                            }
                        } else {
                            // Undoes the pull-up increment so the next pull asks for the same page
                            // again. Page 0 never drops below zero.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                        }
                    }
                });
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * True only when the last page was exactly full. A full final page therefore leads to one more
     * request, which comes back empty.
     */
    private boolean hasMoreData() {
        return mCount == offset;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up in mMessages, the first-page list, by the clicked position.
        Message msg = mMessages.get(position);
        if (StringUtils.toInt(msgType) == 2) {
            //关注详情
            if ("0".equals(msg.getIs_shop())) {
                Message message = mAdapter.getItem(position);
                String from_uid = message.getFrom_uid();
                AnotherUserCenterActivity.actives(mContext, from_uid);
            } else if ("1".equals(msg.getIs_shop())) {
                LiveList liveList = new LiveList();
                liveList.setShop_id(msg.getId());
                liveList.setShop_name(msg.getFrom_nick());
                BusinessDetailsActivity.active(mContext, liveList);
            }
        } else if (StringUtils.toInt(msgType) == 3) {
            //物流消息
            getTransaction(shopId);
        } else if (StringUtils.toInt(msgType) == 9) {
            //系统消息

        } else if (StringUtils.toInt(msgType) == 1) {
            //邀请消息
        }
    }

    /**
     * Asks the mall API for a transaction record for the shop and opens its URL in
     * TransactionActivity with 0 as the third argument. On failure it shows the server's message.
     * String.valueOf turns a null shopId into the text "null".
     */
    public void getTransaction(String shopId) {
        mRequest.getTransaction(String.valueOf(shopId), new MallResultCallback<MallCommonResult>() {
            @Override
            public void onCallback(MallCommonResult result) {
                if (result.isSuccess()) {
                    MallCommonData transaction = result.getResult_data();
                    String url = transaction.getUrl();
                    TransactionActivity.actives(mContext, url, 0);
                } else {
                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
