/*
 * Lists nearby shops and lets the user pick one, with the shop id handed to start marking the
 * current choice. onCreate reads that id from the intent before it builds and starts the
 * presenter. The view methods then draw the address, the shop list, the loading dialog and the
 * network error. A row tap moves the highlight and passes the shop to the presenter, and the
 * refresh icon asks the presenter to reload.
 */
package com.lorratec.NearBusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.NearShop;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NearAdapter;
import com.lorratec.ui.BaseActivity;

import java.util.List;

/**
 * Screen for picking one nearby shop. The presenter drives it through the NearBusinessView
 * callbacks, and list item clicks arrive through MyOnItemClickListener.
 */
public class NearBusinessActivity extends BaseActivity
		implements NearBusinessContract.NearBusinessView, MyOnItemClickListener {

	private static final String TAG = NearBusinessActivity.class.getSimpleName();

	/**
	 * Intent key shared by start and readIntent; the preselected id reaches this screen only
	 * because both use the same key.
	 */
	private static final String EXTRA_SHOP_ID = "ShopId";

	private NearBusinessPresenterImpl presenter;

	// 记录选择的商家的序号
	private int selectedIndex;

	/**
	 * Id of the shop the caller already chose; when it is null or empty, showShops marks no row
	 * and leaves selectedIndex untouched.
	 */
	private String shopId;

	private RecyclerView shopListView;

	private TextView addressView;

	private ImageView refreshView;

	private RotateAnimation refreshAnimation;

	private NearAdapter shopListAdapter;

	private ImageView statusIcon;

	private TextView statusText;

	private LinearLayout statusLayout;

	/**
	 * Opens the picker for a result, so the calling activity gets requestCode back in
	 * onActivityResult when this screen finishes.
	 */
	public static void start(Activity activity, String shopId, int requestCode) {
		Intent intent = new Intent(activity, NearBusinessActivity.class);
		intent.putExtra(EXTRA_SHOP_ID, shopId);

		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_business);

		// The id is read before the presenter starts, so a showShops call made during start can
		// already compare shops against it.
		readIntent();

		presenter = new NearBusinessPresenterImpl(this, this, mRequest);
		presenter.start();
	}

	private void readIntent() {
		shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
	}

	@Override
	public void setPresenter(NearBusinessContract.NearBusinessPresenter presenter) {

	}

	@Override
	public void initView() {
		setBarTitle(getString(R.string.near_business_title));

		setBackClick();

		findViewById(R.id.tv_right_title).setVisibility(View.GONE);

		shopListView = (RecyclerView) findViewById(R.id.near_list);
		addressView = getViewById(R.id.tv_address);
		refreshView = getViewById(R.id.iv_refresh);

		statusIcon = getViewById(R.id.iv_status);
		statusText = getViewById(R.id.tv_status);
		statusLayout = (LinearLayout) findViewById(R.id.ll_status);

		shopListView.setLayoutManager(new MyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

		// One full turn around the icon's own centre (pivot 0.5, 0.5 of its own size) over 2000
		// ms; it is built once and replayed on each refresh tap.
		refreshAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		refreshAnimation.setDuration(2000);

		// Refresh taps come back to onClick, which tells this view apart from other clicked views
		// by identity.
		refreshView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == refreshView) {
			presenter.refresh();
			// 开启动画效果
			refreshView.startAnimation(refreshAnimation);
		} else {
			// Every other clicked view goes to the base class handler.
			super.onClick(v);
		}
	}

	@Override
	public void showToastById(int id) {
		ToastUtil.showToast(mContext, id, 0);
	}

	@Override
	public void showToast(String msg) {
		ToastUtil.showToast(mContext, msg, 0);
	}

	@Override
	public void showLocation(String location) {
		// Null and empty are both treated as a failed location lookup, so the failure text is
		// shown instead of an address.
		if (TextUtils.isEmpty(location)) {
			// 定位失败
			addressView.setText(R.string.base_common_location_fail);
		} else {
			// 去掉地址的前两个字符
			addressView.setText(location.substring(2, location.length()));
		}
	}

	@Override
	public void showLoading() {
		showWaitDialog();
	}

	@Override
	public void hideLoading() {
		hideWaitDialog();
	}

	@Override
	public void showShops(List<NearShop> shops, double b, double l) {
		// With no preselected id, each shop keeps its own selection flag.
		if (!TextUtils.isEmpty(shopId)) {
			for (NearShop shop : shops) {
				if (!TextUtils.isEmpty(shop.getShop_id()) && shopId.equals(shop.getShop_id())) {
					shop.setIsSelected(true);
					break;
				}
			}

			// This pass stores the matching position, which OnItemClick later uses to clear that
			// row's highlight; if the third shop matches, selectedIndex becomes 2. Shops with an
			// empty id never match.
			for (int i = 0; i < shops.size(); i++) {
				NearShop shop = shops.get(i);
				if (!TextUtils.isEmpty(shop.getShop_id()) && shopId.equals(shop.getShop_id())) {
					shop.setIsSelected(true);
					selectedIndex = i;

					break;
				}
			}
		}

		// A new adapter is built on each call, so every refresh replaces the whole list and its
		// click listener.
		shopListAdapter = new NearAdapter(mContext, l, b);
		shopListAdapter.setOnItemClickListener(this);
		shopListAdapter.setData(shops);

		shopListView.setAdapter(shopListAdapter);
	}

	@Override
	public void showNetworkError() {
		LogUtils.e(TAG, "Get Near Business without network!");

		statusLayout.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.net_error);
		statusText.setText(R.string.net_error);
	}

	@Override
	public void closePage() {
		finish();
	}

	@Override
	public void OnItemClick(View body, int position) {
		// 取消当前选择的商家的选中状态
		shopListAdapter.hideOldSelectedItem(selectedIndex);
		// The old row is cleared first and then the tapped row is highlighted. The shop at that
		// position is then handed to the presenter.
		shopListAdapter.onChangeData(position);

		NearShop shop = shopListAdapter.getItem(position);

		presenter.selectShop(shop);
	}

	@Override
	protected void onDestroy() {
		// The presenter is released before the base activity tears down.
		presenter.destroy();
		super.onDestroy();
	}

}
