/*
 * Shows a ranking list: onCreate sets up a vertical RecyclerView and makes one ranking request
 * through mRequest, and a successful result's data becomes the list's RankAdapter.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.RankResultList;
import com.lorratec.recycleradapter.RankAdapter;

/**
 * The anchors' ranking that the find page's rank row opens: the first page (page 0 of 20) of /ranking/index, shown by RankAdapter.
 */
public class RankActivity extends BaseActivity {

	public static void actives(Context context) {
		context.startActivity(new Intent(context, RankActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		setBackClick();
		// Final so the callback below can set the adapter on it.
		final RecyclerView list = (RecyclerView) findViewById(R.id.recyclerview);
		list.setLayoutManager(new LinearLayoutManager(this));
		// This single request is all the list ever loads; there is no paging or refresh here.
		mRequest.loadRankingIndex(1, 0, 0, 20, new ResultCallback<RankResultList>() {
			@Override
			public void onCallback(RankResultList result) {
				// On failure no adapter is set, so the list stays empty and nothing tells the
				// user.
				if (result.isSuccess()) {
					list.setAdapter(new RankAdapter(result.getResult_data()));
				}
			}
		});
	}
}
