/*
 * Lists comments for the item given by type and topId, and lets the user post a new comment.
 * Comments load in pages of 20 through initData: page 0 replaces the adapter's data and later
 * pages append. Pulling down resets to page 0; pulling up loads the next page only when the
 * previous page was full. A successful post clears the input and reopens the list header.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.adapter.VideoCommentAdapter;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.CommentResult;
import com.lorratec.http.rs.CommentResultList;
import com.lorratec.model.Comment;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class PlayDiscussActivity extends BaseActivity {

	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_TOPID = "topId";

	private Button btn_send;
	private EditText edt_send;

	private RefreshableListView mListView;
	/**
	 * Holds only the most recently fetched page, which hasMoreData uses to decide whether to load
	 * more.
	 */
	private List<Comment> list;
	private VideoCommentAdapter mAdapter;

	/**
	 * Zero-based page sent with each request; reset on pull-down and incremented on pull-up.
	 */
	private int pageIndex = 0;
	/**
	 * Page size; a page with exactly this many items means more may follow.
	 */
	private int offset = 20;

	private String type;
	private String topId;

	public static void actives(Context context, String type, String topId) {
		Intent intent = new Intent(context, PlayDiscussActivity.class);
		intent.putExtra(PlayDiscussActivity.EXTRA_TYPE, type);
		intent.putExtra(PlayDiscussActivity.EXTRA_TOPID, topId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_discuss);
		type = getIntent().getStringExtra(PlayDiscussActivity.EXTRA_TYPE);
		topId = getIntent().getStringExtra(PlayDiscussActivity.EXTRA_TOPID);
		initView();
	}

	private void initView() {
		setBackClick();
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);

		btn_send = (Button) findViewById(R.id.btn_send);
		edt_send = (EditText) findViewById(R.id.edt_send);

		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.setup();
		mListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.item_color)));
		mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(mContext, 1f));
		mAdapter = new VideoCommentAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnTouchListener(mOnTouchListener);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Compares the size of the last page with the page size. For example, 20 of 20
				// loads page pageIndex+1, while 13 of 20 stops the refresh and shows the no-more
				// toast.
				boolean has_next = hasMoreData();
				if (has_next) {
					pageIndex++;
					initData();
				} else {
					loadFinished();
					ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
				}
				// Tells the list whether more pages exist.
				mListView.setHasMoreData(has_next);
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edt_send.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToast(mContext, "请输入评论内容", Toast.LENGTH_LONG);
				} else {
					// 发送评论
					btn_send.setEnabled(false);
					AndroidUtils.hideKeyboard((Activity) mContext);
					// The send button was disabled just before this call and is re-enabled in the
					// callback on success and on failure alike, so repeat posts are blocked while
					// one is pending.
					mRequest.addComment(type, topId, content, "0", new ResultCallback<CommentResult>() {

						@Override
						public void onCallback(CommentResult t) {
							if (t.isSuccess()) {
								edt_send.setText("");
								// After a successful post the header is reopened so the list can
								// show fresh data.
								mListView.openHeader();
							} else {
								ToastUtil.showToast(mContext, t.getResult_mag(), Toast.LENGTH_LONG);
							}
							btn_send.setEnabled(true);
						}
					});
				}
			}
		});

		// Opens the header once when the screen is set up.
		mListView.openHeader();
	}

	private void initData() {
		mRequest.getCommentList(pageIndex, offset, type, topId, "0", new ResultCallback<CommentResultList>() {

			@Override
			public void onCallback(CommentResultList result) {
				// Ends the refresh indicator first, so it stops on both success and failure.
				loadFinished();
				if (result.isSuccess()) {
					List<Comment> ucomList = result.getResult_data();
					list = ucomList;
					// Page 0 shows either the empty state or replaces the adapter's data; later
					// pages append to it.
					if (pageIndex == 0) {
						if (result.isEmpty()) {
							mListView.noData();
						} else {
							mListView.setAdapter(mAdapter);
							mAdapter.setVideoComments(ucomList);
						}
					} else {
						mAdapter.addVideoComments(ucomList);
					}
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});

	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// False when no page has loaded yet or the last page was shorter than the page size.
		return list != null && list.size() == offset;
	}

	/**
	 * Any touch on the list hides the keyboard; returning false lets the list still handle the
	 * touch.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AndroidUtils.hideKeyboard((Activity) mContext);
			return false;
		}
	};

}
