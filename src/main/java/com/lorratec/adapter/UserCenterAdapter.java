/*
 * Builds the single-row user center panel of the account screen. getView inflates a new layout on
 * each call, keeps its subviews in fields, fills the coupon and coin texts from the User, then
 * wires the click areas and order badges. setData supplies the User and the order list and
 * triggers a redraw. The order list is read by position: index 0 opens all orders, and indices 1
 * through 5 are the status groups whose counts appear as badges. onClick routes each tapped area
 * to its screen, passing the matching order and its index.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.lorratec.R;
import com.lorratec.model.User;
import com.lorratec.model.mall.UserOrder;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.AccountActivity;
import com.lorratec.ui.PaymentActivity;
import com.lorratec.ui.UserProfitActivity;
import com.lorratec.ui.UserWalletActivity;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Starts empty, so a getView before setData shows no badges. setData may replace it with null,
     * and initData, initBgaData and onClick each check for that.
     */
    private List<UserOrder> mUserOrders = new ArrayList<>();
    private Context mContext;
    /**
     * Badge icons for the order status groups. initBgaData ties each to one list index: payment 1,
     * delivery 2, receipt 3, use 4, refund 5.
     */
    private BGABadgeImageView bgaDelivery;
    private BGABadgeImageView bgaReceipt;
    private BGABadgeImageView bgaUse;
    private BGABadgeImageView bgaRefund;
    private BGABadgeImageView bgaIvPayment;
    /**
     * The clickable payment container; its badge is bgaIvPayment.
     */
    private RelativeLayout bgaPayment;
    private RelativeLayout rlMyOrder;
    private RelativeLayout rlDelivery;
    private RelativeLayout rlReceipt;
    private RelativeLayout rlUse;
    private RelativeLayout rlRefund;
    private RelativeLayout rlProfit;
    private RelativeLayout rlAccount;
    private RelativeLayout rlWallet;
    private TextView tvBbNum;
    private TextView tvAccout;
    /**
     * Null until setData runs; getView then leaves the coupon and coin texts as the layout defines
     * them.
     */
    private User mUser;

    public UserCenterAdapter(Context context) {
        mContext = context;
    }

    /**
     * The whole panel is one list item, so the count is fixed at 1 and getItem has no object to
     * return.
     */
    public int getCount() {
        return 1;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Keeps the given list by reference. notifyDataSetChanged makes the list call getView again,
     * which rebuilds the panel from the new user and orders.
     */
    public void setData(User mUser, List<UserOrder> data) {
        this.mUser = mUser;
        mUserOrders = data;
        this.notifyDataSetChanged();
    }

    public View getView(int pos, View view, ViewGroup viewGroup) {
        // Ignores the recycled view and inflates afresh, so every field below is reassigned to the
        // newest row. With a null parent, the XML root's layout params are not resolved against
        // the list.
        View holder = LayoutInflater.from(mContext).inflate(R.layout.item_user_center_operate, null);
        bgaPayment = (RelativeLayout) holder.findViewById(R.id.ll_payment);
        rlMyOrder = (RelativeLayout) holder.findViewById(R.id.rl_my_order);
        rlDelivery = (RelativeLayout) holder.findViewById(R.id.ll_delivery);
        rlReceipt = (RelativeLayout) holder.findViewById(R.id.ll_receipt);
        rlUse = (RelativeLayout) holder.findViewById(R.id.ll_use);
        rlRefund = (RelativeLayout) holder.findViewById(R.id.ll_refund);
        bgaDelivery = (BGABadgeImageView) holder.findViewById(R.id.bga_iv_delivery);
        bgaReceipt = (BGABadgeImageView) holder.findViewById(R.id.bga_iv_receipt);
        bgaUse = (BGABadgeImageView) holder.findViewById(R.id.bga_iv_use);
        bgaRefund = (BGABadgeImageView) holder.findViewById(R.id.bga_iv_refund);
        bgaIvPayment = (BGABadgeImageView) holder.findViewById(R.id.bga_iv_paymeng);
        tvBbNum = (TextView) holder.findViewById(R.id.tv_bb_num);
        rlProfit = (RelativeLayout) holder.findViewById(R.id.rl_profit);
        rlAccount = (RelativeLayout) holder.findViewById(R.id.rl_account);
        tvAccout = (TextView) holder.findViewById(R.id.account_masonry_num);
        rlWallet = (RelativeLayout) holder.findViewById(R.id.rl_wallet);
        if (mUser != null) {
            tvBbNum.setText(mUser.getCoupon());
            tvAccout.setText(mUser.getCoin());
        }
        // Must come after the lookups above, because setOnClick and initBgaData dereference the
        // fields they assign.
        this.initData();
        this.setOnClick();
        this.initBgaData();
        return holder;
    }



    /**
     * 设置点击事件
     */
    private void setOnClick() {
        // All nine areas share this adapter as their listener, and onClick tells them apart by
        // view id.
        bgaPayment.setOnClickListener(this);
        rlDelivery.setOnClickListener(this);
        rlReceipt.setOnClickListener(this);
        rlMyOrder.setOnClickListener(this);
        rlUse.setOnClickListener(this);
        rlRefund.setOnClickListener(this);
        rlProfit.setOnClickListener(this);
        rlAccount.setOnClickListener(this);
        rlWallet.setOnClickListener(this);
    }

    /**
     * Written by initData with the parsed type of the last order in the list.
     */
    private int type;

    /**
     * Parses each order's type in turn with StringUtils.toInt, so after the loop type holds only
     * the last order's value. A null or empty list leaves it unchanged.
     */
    private void initData() {
        if (mUserOrders != null) {
            for (int i = 0; i < mUserOrders.size(); i++)
                type = StringUtils.toInt(mUserOrders.get(i).getType());

        }

    }

    /**
     * Reads the count strings at indices 1 through 5 in the fixed order payment, delivery,
     * receipt, use, refund. A count of "0" hides that badge; any other text is shown as it is. For
     * example, number "3" at index 2 puts a text badge "3" on delivery.
     */
    private void initBgaData() {
        if (mUserOrders != null && mUserOrders.size() != 0) {

            // A dot badge is shown first and then replaced at once: hidden when the count is "0",
            // turned into text otherwise.
            bgaIvPayment.showCirclePointBadge();
            String payment = mUserOrders.get(1).getNumber();
            // equals is called on the count itself, so getNumber must return a non-null string
            // here.
            if (payment.equals("0")) {
                bgaIvPayment.hiddenBadge();
            } else {
                bgaIvPayment.showTextBadge(payment);
            }
            // Every badge gets 10sp text, an opaque red background (ARGB 0xffff0000) and dragging
            // turned off. The payment badge is the only one without 4dp padding.
            bgaIvPayment.getBadgeViewHelper().setBadgeTextSizeSp(10);
            bgaIvPayment.getBadgeViewHelper().setBadgeBgColorInt(0xffff0000);
            bgaIvPayment.getBadgeViewHelper().setDragable(false);

            bgaDelivery.showCirclePointBadge();

            String deleverNum = mUserOrders.get(2).getNumber();
            if (deleverNum.equals("0")) {
                bgaDelivery.hiddenBadge();
            } else {
                bgaDelivery.showTextBadge(deleverNum);
            }
            bgaDelivery.getBadgeViewHelper().setBadgeTextSizeSp(10);
            bgaDelivery.getBadgeViewHelper().setBadgeBgColorInt(0xffff0000);
            bgaDelivery.getBadgeViewHelper().setDragable(false);
            bgaDelivery.getBadgeViewHelper().setBadgePaddingDp(4);

            bgaReceipt.showCirclePointBadge();
            String receipt = mUserOrders.get(3).getNumber();
            if (receipt.equals("0")) {
                bgaReceipt.hiddenBadge();
            } else {
                bgaReceipt.showTextBadge(receipt);
            }
            bgaReceipt.getBadgeViewHelper().setBadgeTextSizeSp(10);
            bgaReceipt.getBadgeViewHelper().setBadgeBgColorInt(0xffff0000);
            bgaReceipt.getBadgeViewHelper().setDragable(false);
            bgaReceipt.getBadgeViewHelper().setBadgePaddingDp(4);

            bgaUse.showCirclePointBadge();
            String use = mUserOrders.get(4).getNumber();
            if (use.equals("0")) {
                bgaUse.hiddenBadge();
            } else {
                bgaUse.showTextBadge(use);
            }
            bgaUse.getBadgeViewHelper().setBadgeTextSizeSp(10);
            bgaUse.getBadgeViewHelper().setBadgeBgColorInt(0xffff0000);
            bgaUse.getBadgeViewHelper().setDragable(false);
            bgaUse.getBadgeViewHelper().setBadgePaddingDp(4);

            bgaRefund.showCirclePointBadge();
            String refund = mUserOrders.get(5).getNumber();
            if (refund.equals("0")) {
                bgaRefund.hiddenBadge();
            } else {
                bgaRefund.showTextBadge(refund);
            }
            bgaRefund.getBadgeViewHelper().setBadgeTextSizeSp(10);
            // Only the refund badge sets its text color explicitly, to opaque white.
            bgaRefund.getBadgeViewHelper().setBadgeTextColorInt(0xffffffff);
            bgaRefund.getBadgeViewHelper().setBadgeBgColorInt(0xffff0000);
            bgaRefund.getBadgeViewHelper().setDragable(false);
            bgaRefund.getBadgeViewHelper().setBadgePaddingDp(4);
        } else {
            // Reached when the list is null or empty; the message says the data is still loading,
            // and the badges stay as the layout left them.
            Log.e("user_center", "数据正在加载中");
        }
    }

    @Override
    public void onClick(View view) {
        // The number passed to PaymentActivity matches the list index of the order it opens. Each
        // order case does nothing until setData has supplied that index.
        switch (view.getId()) {
            case R.id.rl_my_order://我的订单
                if (mUserOrders == null || mUserOrders.size() <= 0) break;
                UserOrder uo1 = mUserOrders.get(0);
                PaymentActivity.actives(mContext, 0, uo1);
                break;
            case R.id.ll_payment://待付款
                // Each size check guards the get that follows: index n needs a size greater than
                // n. For example, refund (index 5) needs at least six orders.
                if (mUserOrders == null || mUserOrders.size() <= 1) break;
                UserOrder uo = mUserOrders.get(1);
                PaymentActivity.actives(mContext, 1, uo);
                break;
            case R.id.ll_delivery://待发货
                if (mUserOrders == null || mUserOrders.size() <= 2) break;
                UserOrder uo2 = mUserOrders.get(2);
                PaymentActivity.actives(mContext, 2, uo2);
                break;
            case R.id.ll_receipt://待收货
                if (mUserOrders == null || mUserOrders.size() <= 3) break;
                UserOrder uo3 = mUserOrders.get(3);
                PaymentActivity.actives(mContext, 3, uo3);
                break;
            case R.id.ll_use://待使用
                if (mUserOrders == null || mUserOrders.size() <= 4) break;
                UserOrder uo4 = mUserOrders.get(4);
                PaymentActivity.actives(mContext, 4, uo4);
                break;
            case R.id.ll_refund://退款
                if (mUserOrders == null || mUserOrders.size() <= 5) break;
                UserOrder uo5 = mUserOrders.get(5);
                PaymentActivity.actives(mContext, 5, uo5);
                break;
            // Wallet and profit open without order data, so they respond before setData has run.
            case R.id.rl_wallet:
                UserWalletActivity.actives(mContext);
                break;
            case R.id.rl_profit:
                UserProfitActivity.actives(mContext);
                break;
            case R.id.rl_account:
                // Passes the same coin value shown in tvAccout; this relies on setData having set
                // mUser.
                AccountActivity.actives(mContext, mUser.getCoin());
                break;
        }
    }
}
