/*
 * Shows one batch of recommended users, requested once when the screen is created, together with a
 * "next" control that opens the home screen. The request takes page 0 with a count of 20, and the
 * callback replaces the adapter's data or shows the server's message. Tapping next starts
 * MainActivity as the root of a new task and finishes this screen.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.adapter.RecommendFousAdapter;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.model.User;
import com.lorratec.tools.ToastUtil;

import java.util.ArrayList;

/**
 * 关注推荐
 * 
 */
public class RecommendFousActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private TextView mNextTv;
	private RecommendFousAdapter mAdapter;
	/**
	 * Neither pageIndex nor offset is changed in this class, so only the first 20 entries are ever
	 * requested.
	 */
	private int pageIndex = 0;
	private int offset = 20;

	public static void actives(Context context) {
		Intent intent = new Intent(context, RecommendFousActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_fous);
		initView();
		initData();
	}

	private void initView() {
		mNextTv = (TextView) findViewById(R.id.tv_next);
		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new RecommendFousAdapter(this, mRequest);
		mListView.setAdapter(mAdapter);
		mNextTv.setOnClickListener(this);
	}
	
	private void initData() {
		// The wait dialog is hidden first thing in the callback, so it closes whether the request
		// succeeds or fails.
		showWaitDialog();
		mRequest.loadAdList("recommend_user", pageIndex, offset,
				new ResultCallback<AdResultList>() {

					@Override
					public void onCallback(AdResultList result) {
						hideWaitDialog();
						if (result.isSuccess()) {
							ArrayList<User> list = result
									.getResult_data();
							// Replaces whatever the adapter held with this response's list.
							mAdapter.changeData(list);
						} else {
							ToastUtil.showToast(mContext,
									result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});
	}

	
	@Override
	public void onClick(View v) {	
		super.onClick(v);
		if(v == mNextTv) {
			//进入首页。
			Intent intent = new Intent(mContext, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity becomes
			// its only activity and back does not return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
}
