/*
 * Bottom-anchored gift picker dialog. It shows the logged-in user's coin balance, hosts a gallery
 * of gifts supplied through setData, and on a send tap decides whether the tap continues a combo
 * before passing the gift id, gift and flag to onSendGift. The gallery's overridden callbacks
 * record the picked gift and toggle the send button's selected state. A tap does nothing while
 * that state is off, so setData must run before anything can be sent. Tapping the recharge area
 * closes the dialog and opens the account screen.
 */
package com.lorratec.gift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.adapter.GiftAdapter;
import com.lorratec.http.Request;
import com.lorratec.model.Gift;
import com.lorratec.model.User;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.AccountActivity;
import com.lorratec.ui.BaseActivity;
import com.lorratec.view.GridViewGallery;

import java.util.List;

public class GiftDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {
    private View mRootView;

    private Gift mGift;
    private TextView mSendGiftTv;
    private TextView mRechargeTv;
    private BaseActivity mContext;
    private int pageIndex = 0, offset = 6;
    private GridView mGridView;
    private GiftAdapter mAdapter;
    private GridViewGallery mGallery;
    private Request mRequest;
    /**
     * Gift id of the previous send; a different id resets the combo flag.
     */
    private String mCurrentGiftId = "";
    /**
     * Time of the previous send tap in ms; it starts at 0.
     */
    private long mCurrentTime;
    private boolean hitCombo;
    private RelativeLayout mRlRecharge;
    private LinearLayout mLayout;

    /**
     * Balance read at construction and handed to the account screen on recharge.
     */
    private String coin;

    public GiftDialog(BaseActivity context, Request request) {
        super(context, R.style.MyDialogStyleBottom_Gift);
        mContext = context;
        mRequest = request;
        initView();
        Window window = getWindow();
        WindowManager manage = window.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = manage.getDefaultDisplay().getWidth();
        // Full display width and 1/2.5 of its height, so a 1920 px tall display gives 768 px.
        p.height = (int) (manage.getDefaultDisplay().getHeight() / 2.5);
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void initView() {
        mRootView = getLayoutInflater().inflate(R.layout.dialog_gift, null);
        // An alpha of 200 out of 255 leaves the background slightly see-through.
        mRootView.getBackground().setAlpha(200);
        setContentView(mRootView);

        mRlRecharge = (RelativeLayout) mRootView.findViewById(R.id.rl_recharge);
        mSendGiftTv = (TextView) mRootView.findViewById(R.id.btn_send_gift);
        mRechargeTv = (TextView) mRootView.findViewById(R.id.tv_recharge);
        mSendGiftTv.setOnClickListener(this);
        mRlRecharge.setOnClickListener(this);
        // The balance label reflects the user as loaded here until refreshData is called again.
        User loginUser = Controller.getInstance(mContext).getUser();
        String coupon = loginUser.getCoupon();
        coin = loginUser.getCoin();
        refreshData(coin, coupon);
    }

    public void setData(List<Gift> lstGift) {
        // A null or empty list leaves the dialog without a gallery, so no gift can be picked.
        if (lstGift == null || lstGift.isEmpty())
            return;

        mGallery = new GridViewGallery(getContext(), lstGift) {

            @Override
            public void onGiftSendBtnStyle() {
                mSendGiftTv.setSelected(true);
            }

            @Override
            public void reSetSendBtnStyle() {
                mSendGiftTv.setSelected(false);
            }

            @Override
            public void getGift(Gift gift) {
                mGift = gift;
            }
        };

        // Send starts deselected until the gallery reports a pick.
        mSendGiftTv.setSelected(false);

        mLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        mLayout.addView(mGallery);
    }

    public void refreshData(String coin, String coupon) {
        // A null coin or coupon leaves the label unchanged.
        if (coupon == null || coin == null) {
            return;
        }
        // Shows the integer part, so "1234.56" becomes "1234". A string with no dot, or with its
        // last dot at index 0, is shown whole.
        if (coin.lastIndexOf(".") > 0) {
            mRechargeTv.setText(coin.substring(0, coin.lastIndexOf(".")));
        } else {
            mRechargeTv.setText(coin);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog first, then opens the account screen with the balance.
        if (v == mRlRecharge) {
            this.dismiss();
            AccountActivity.actives(mContext, coin);
        } else if (v == mSendGiftTv && mSendGiftTv.isSelected()) {
            // Nothing has been picked yet.
            if (mGift == null)
                return;
            String gid = mGift.getGid();
            if ("1".equals(mGift.getContinuity())) {
                // For continuous gifts, a tap within continuity_max_time seconds of the previous
                // one is a combo. With "3" that is 3000 ms: a tap 2500 ms later counts and one
                // 3500 ms later does not. Every tap resets the clock.
                if (System.currentTimeMillis() - mCurrentTime < StringUtils.toInt(mGift.getContinuity_max_time()) * 1000) {
                    LogUtils.e("aa", System.currentTimeMillis() - mCurrentTime + "");
                    mCurrentTime = System.currentTimeMillis();
                    hitCombo = true;
                } else {
                    hitCombo = false;
                    mCurrentTime = System.currentTimeMillis();
                }
            } else {
                hitCombo = false;
                mCurrentTime = System.currentTimeMillis();
            }
            // Switching to a different gift starts a fresh sequence.
            if (!mCurrentGiftId.equals(gid)) {
                mCurrentGiftId = gid;
                hitCombo = false;
            }
            onSendGift(gid, mGift, hitCombo);
            // Continuous gifts keep the dialog open for repeated taps; others close it after one
            // send.
            if (!"1".equals(mGift.getContinuity())) {
                dismiss();
            }
        }
    }

    /**
     * Empty hook; a subclass overrides it to perform the actual send.
     */
    protected void onSendGift(String gid, Gift gift, boolean isHitCombo) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
