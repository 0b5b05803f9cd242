/*
 * Lets the user pick one fan from a server-fetched list and hands that choice back to the caller
 * as an activity result. activeForResult passes the uid under "UID", onCreate reads it back,
 * initView wires the list and the right-hand title button, and initData loads the fetched list
 * into the adapter. Tapping a row records the selection. Tapping the title button returns it under
 * "invite_anchor" with RESULT_OK, or shows a toast asking for a selection first.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.FansListResult;
import com.lorratec.http.ResultCallback;
import com.lorratec.model.Fans;
import com.lorratec.recycleradapter.InviteAnchorAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.tools.ToastUtil;

import java.util.List;

public class InviteAnchorActivity extends BaseActivity implements MyOnItemClickListener {

    private TextView mTvRightTitle;
    private RecyclerView mRvInviteAnchor;

    private String mUid;
    /**
     * The same list is handed to the adapter, so adapter positions index straight into it in
     * OnItemClick.
     */
    private List<Fans> mFansList;
    private InviteAnchorAdapter mAdapter;
    /**
     * Null until a row is tapped; the title button checks it before returning a result.
     */
    private Fans mSelectedFans;

    public static void activeForResult(Activity activity, String uid, int requestCode) {
        Intent intent = new Intent(activity, InviteAnchorActivity.class);
        intent.putExtra("UID", uid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_anchor);
        setBarTitle(getString(R.string.live_invite_anchor));
        setBackClick();

        mUid = getIntent().getStringExtra("UID");

        initView();
        initData();
    }

    private void initView() {
        mTvRightTitle = (TextView) findViewById(R.id.tv_right_title);
        mTvRightTitle.setText(R.string.live_invite);
        // The activity itself handles this click; onClick tells this button apart from other views
        // by identity.
        mTvRightTitle.setOnClickListener(this);

        mRvInviteAnchor = (RecyclerView) findViewById(R.id.rv_invite_anchor);
        mRvInviteAnchor.setLayoutManager(new MyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new InviteAnchorAdapter(mContext);
        mRvInviteAnchor.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // On failure nothing changes, so the list stays empty and no row can be selected.
        mRequest.getBusinessFansList(mUid, 0, 0, new ResultCallback<FansListResult>() {
            @Override
            public void onCallback(FansListResult t) {
                if (t.isSuccess()) {
                    mFansList = t.getResult_data();

                    if (mFansList.size() > 0) {
                        mAdapter.setData(mFansList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty result swaps in a placeholder adapter, so mAdapter no longer
                        // shows rows or reports row clicks.
                        mRvInviteAnchor.setAdapter(new NoDataAdapter(mContext, 0));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mTvRightTitle) {
            if (mSelectedFans == null) {
                ToastUtil.showToast(mContext, R.string.live_no_invite_anchor_tips, Toast.LENGTH_LONG);
            } else {
                Intent data = new Intent();
                // Fans must be Parcelable or Serializable for this putExtra to compile; the caller
                // reads it from the result under the same key.
                data.putExtra("invite_anchor", mSelectedFans);
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            // Clicks on any other view are left to BaseActivity's handling.
            super.onClick(view);
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        // A later tap replaces the earlier selection, so at most one fan is ever returned.
        mAdapter.onChangeData(position);
        mSelectedFans = mFansList.get(position);
    }
}
