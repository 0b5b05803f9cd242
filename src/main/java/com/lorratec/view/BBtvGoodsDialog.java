/*
 * Lists a shop's products page by page, either in a bottom half-screen sheet or in a right
 * half-screen panel for landscape. The caller sets the ids and shop name, then calls setRequest,
 * which resets paging and fetches the first page. Each response decides whether another page may
 * exist. A full page advances mGoodsPage and enables loading more, and a short page stops it.
 * Pull-to-refresh comes back through onRefresh and starts over at page 0. Load-more comes back
 * through onloading, which only fetches while more data is expected.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.http.mall.rs.ProductListResult;
import com.lorratec.model.mall.Product;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.recycleradapter.ProductAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;

import java.util.List;

/**
 * 观众的商品对话框
 */
public class BBtvGoodsDialog extends Dialog implements View.OnClickListener, RefreshLayout.RefreshListener {

	private Context mContext;

	private TextView mTvShopName;
	private ImageView mIvDismiss;
	private RefreshLayout mRelGoods;
	private RecyclerView mRvGoods;

	//网络请求页数
	private int mGoodsPage = 0;
	//是否还有更多商品去请求网络
	private boolean isHasMoreGoodsData = false;
	private Request mRequest;
	private ProductAdapter mProductAdapter;
	private String userId;
	private String shopId;
	private String anchorId;

	public BBtvGoodsDialog(Context context) {
		// 可以设置动画效果
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		setCanceledOnTouchOutside(true);
		initView();

		Window dialogWindow = getWindow();
		WindowManager wm = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.gravity = Gravity.BOTTOM;
		// The sheet spans the full display width and half its height: a 1080x1920 display gives a
		// 1080x960 window pinned to the bottom.
		lp.width = wm.getDefaultDisplay().getWidth();
		lp.height = wm.getDefaultDisplay().getHeight() / 2;
		dialogWindow.setAttributes(lp);
	}

	public BBtvGoodsDialog(Context context, boolean landscape) {
		// 可以设置动画效果
		super(context, R.style.MyDialogStyleBottom_Right);
		mContext = context;
		setCanceledOnTouchOutside(true);
		initView();

		Window dialogWindow = getWindow();
		WindowManager wm = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// This is the landscape layout: the window docks to the right edge at half the width and
		// full height, so a 1920x1080 display gives 960x1080.
		lp.gravity = Gravity.RIGHT;
		lp.width = wm.getDefaultDisplay().getWidth() / 2;
		lp.height = wm.getDefaultDisplay().getHeight();
		dialogWindow.setAttributes(lp);
	}

	public void setAllId(String currentId, String currentShopId, String anchorId) {
		// getGoodsList uses shopId for the request and passes all three ids to each new
		// ProductAdapter, so this must be called before setRequest.
		userId = currentId;
		shopId = currentShopId;
		this.anchorId = anchorId;
	}

	private void initView() {
		setContentView(R.layout.dialog_goods);
		mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
		mIvDismiss = (ImageView) findViewById(R.id.iv_dismiss);
		mRelGoods = (RefreshLayout) findViewById(R.id.rel_shop_goods);
		mRvGoods = (RecyclerView) findViewById(R.id.rv_shop_goods);

		mRvGoods.setLayoutManager(new MyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

		mRelGoods.setOnRefreshListener(this);
		mIvDismiss.setOnClickListener(this);
	}

	/**
	 * 设置店铺名字
	 * 
	 * @param shopName
	 */
	public void setShopName(String shopName) {
		mTvShopName.setText(shopName);
	}

	/**
	 * The first page is requested immediately, so the ids must already be set. Each open starts
	 * again from the first page, so pages added before are not added twice.
	 */
	public void setRequest(Request request) {
		mRequest = request;
		// onRefresh resets the page to 0 and isHasMoreGoodsData to false before requesting, so
		// this first load replaces any earlier adapter instead of appending to it.
		onRefresh();
	}

	private void getGoodsList() {
		// mGoodsPage is sent as the page index, starting at 0, together with COMMON_PAGE_SIZE as
		// the page length.
		mRequest.getProductList2(shopId, mGoodsPage, Constants.COMMON_PAGE_SIZE, new MallResultCallback<ProductListResult>() {

			@Override
			public void onCallback(ProductListResult result) {
				if (result.isSuccess()) {
					// 页数在下面可能递增，先记下是否为第一页
					boolean isFirstPage = mGoodsPage == 0;
					List<Product> currentProducts = result.getList();
					if (currentProducts != null) {
						int size = currentProducts.size();
						// If the page size were 10, a reply of 10 items sets the flag and moves
						// mGoodsPage to 1, while 7 items clears it. A reply longer than the page
						// size changes neither the flag nor the page.
						if (size <= Constants.COMMON_PAGE_SIZE) {
							if (size == Constants.COMMON_PAGE_SIZE) { // 有可能还有数据
								isHasMoreGoodsData = true;
								mGoodsPage++;
							} else { // 没有数据了
								isHasMoreGoodsData = false; // 之后的loading需要什么效果？
							}
						}
					}
					// A first page with items gets a new adapter. A null or empty first page shows
					// the no-data adapter instead. Later pages are added to the adapter.
					if (isFirstPage) {
						if (currentProducts != null && currentProducts.size() != 0) {
							mProductAdapter = new ProductAdapter(mContext, currentProducts);
							mProductAdapter.setAllId(userId, shopId, anchorId);
							mRvGoods.setAdapter(mProductAdapter);
						} else {
							mRvGoods.setAdapter(new NoDataAdapter(mContext, 0));
						}
					} else if (currentProducts != null) {
						// This is reached only when mGoodsPage is above 0, which means a full page
						// came back after the last reset and that first page created
						// mProductAdapter.
						mProductAdapter.addData(currentProducts);
					}
				} else {
					// On failure the page and flag keep their values, so the next load-more asks
					// for the same page again.
					ToastUtil.showToast(mContext, "获取数据失败", Toast.LENGTH_LONG);
				}
				// Both indicators are stopped after success and after failure, so the spinner
				// never stays running after a reply.
				mRelGoods.endLoading();
				mRelGoods.endRefresh();
			}
		});
	}

	public void endRefresh() {
		// Only the load-more indicator is stopped here; the pull-refresh indicator is left as it
		// is.
		mRelGoods.endLoading();
	}

	@Override
	public void onClick(View v) {
		if (v == mIvDismiss) {
			dismiss();
		}
	}

	@Override
	public void onRefresh() {
		mGoodsPage = 0;
		isHasMoreGoodsData = false;
		getGoodsList();
	}

	@Override
	public void onloading() {
		// With no more data expected, both indicators are stopped at once and no request is sent.
		if (isHasMoreGoodsData) {
			getGoodsList();
		} else {
			mRelGoods.endRefresh();
			mRelGoods.endLoading();
		}
	}
}
