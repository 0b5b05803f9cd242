/*
 * Builds a single-row shop center panel that shows an order count badge and the number of listed
 * goods, with tappable rows that open the shop, voucher, wallet, transaction and listing screens.
 * setData and setShopData store the values; getView inflates a fresh layout each time, rebinds the
 * view fields to it and fills it from those values. The adapter itself handles clicks for all five
 * rows and switches on the view id.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.lorratec.R;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.model.mall.MallCommonData;
import com.lorratec.ui.BusinessDetailsActivity;
import com.lorratec.ui.TransactionActivity;
import com.lorratec.ui.UserWalletActivity;
import com.lorratec.ui.VoucherActivity;

/**
 * 商铺中心Adapter
 */
public class ShopCenterAdapter extends BaseAdapter implements OnClickListener {
	// __主播数据，图标，昵称
	private Context mContext;
	private User mUser;

	private BGABadgeImageView orderNum;
	private TextView tvShopNumber;
	private MallCommonData mallCommonData;

	private RelativeLayout rlSetting;
	private RelativeLayout rlShop;
	private RelativeLayout rlVoucher;
	private RelativeLayout rlTransaction;
	private RelativeLayout rlWallet;

	private TextView tvIsShop;
	private String shopUrl;
	private String shopNum;

	public ShopCenterAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Unlike setData, this does not notify, so new values appear only on the next getView.
	 */
	public void setShopData(String shopUrl, String shopNum){
		this.shopUrl = shopUrl;
		this.shopNum = shopNum;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// __更新数据
	public void setData(User data, MallCommonData mallCommonData) {
		this.mUser = data;
		this.mallCommonData = mallCommonData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The passed-in view is never reused; every call inflates anew and the view fields then
		// point at this newest layout.
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_shop_usercenter, null);
		initView(convertView);
		initData();
		rlSetting.setOnClickListener(this);
		rlTransaction.setOnClickListener(this);
		rlVoucher.setOnClickListener(this);
		rlShop.setOnClickListener(this);
		rlWallet.setOnClickListener(this);
		return convertView;
	}

	private void initData() {
		if (mallCommonData != null) {
			String str = mallCommonData.getNumber();
			// The number must be a decimal integer string, because Integer.parseInt throws
			// otherwise; "0" hides the badge, "120" shows "99+", and "5" shows "5".
			if (str.equals("0")) {
				orderNum.hiddenBadge();
			} else {
				if (Integer.parseInt(str) > 99) {
					orderNum.showTextBadge("99+");
				} else {
					orderNum.showTextBadge(str);
				}
			}
			orderNum.getBadgeViewHelper().setBadgeTextSizeSp(10);
			orderNum.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
			orderNum.getBadgeViewHelper().setDragable(false);
		}
		tvShopNumber.setText("已经上架"+shopNum+"个商品");

	}

	public void initView(View convertView) {
		orderNum = (BGABadgeImageView) convertView
				.findViewById(R.id.bga_order_number);
		tvShopNumber = (TextView) convertView.findViewById(R.id.shop_shelves);
		// This point badge stays only when no mall data has been set, since initData replaces or
		// hides it.
		orderNum.showCirclePointBadge();
		rlSetting = (RelativeLayout) convertView
				.findViewById(R.id.rl_live_setting);
		rlVoucher = (RelativeLayout) convertView
				.findViewById(R.id.rl_voucher_setting);
		rlTransaction = (RelativeLayout) convertView
				.findViewById(R.id.rl_transaction_setting);
		tvIsShop = (TextView) convertView.findViewById(R.id.shop_is_living);
		rlShop = (RelativeLayout) convertView
				.findViewById(R.id.rl_shop_setting);
		rlWallet = (RelativeLayout) convertView
				.findViewById(R.id.rl_wallet_setting);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_live_setting:
			// 跳转到中介页面
			LiveList liveList = new LiveList();
			// This branch needs setData to have supplied a user first.
			liveList.setShop_id(mUser.getShop_id());
			liveList.setShop_name(mUser.getNick());
			liveList.setImage_url(mUser.getHead_image_url());
			BusinessDetailsActivity.active(mContext, liveList);
			break;
		case R.id.rl_voucher_setting:
			// 跳转到代金劵页面
			VoucherActivity.active(mContext);
			break;
		case R.id.rl_wallet_setting:
			// 跳转到钱包页面
			UserWalletActivity.actives(mContext);
			break;
		case R.id.rl_transaction_setting:
			// 跳转到交易页面
			TransactionActivity.actives(mContext, mallCommonData.getUrl(), 0);
			break;
		case R.id.rl_shop_setting:
			// 跳转上架页面
			TransactionActivity.actives(mContext, shopUrl, 1);
			break;
		default:
			break;
		}
	}
}
