/*
 * Shows the outcome of a payment and starts payments through either Alipay or WeChat. On create
 * and on each new intent it hands the intent to the WeChat API, whose onResp fills in the result
 * icon and text for payment responses. pay fetches order data from the server through mRequest.
 * Type 1 gets Alipay order info, runs PayTask on a worker thread and posts the raw result to
 * mHandler on the main thread, which shows a toast. Other types check the WeChat app, fetch signed
 * prepay fields and send a PayReq.
 */
package com.lorratec.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorratec.R;
import com.lorratec.http.AlipayPayment;
import com.lorratec.http.WeiXinPayment;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.model.PayResult;
import com.lorratec.model.WeiXinPaymentInfo;
import com.lorratec.model.mall.Alipay;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;
	/**
	 * Passed to createWXAPI in onCreate, so the api object is built for this id.
	 */
	private String wechatId = "YOUR_WECHAT_APP_ID"; // appid

	/**
	 * The last WeChat payment error code, stored by onResp.
	 */
	private int errorCode;
	private TextView payResult;
	private ImageView ivPayResult;

	/**
	 * These are the what codes for mHandler: SDK_PAY_FLAG carries the PayTask result string, and
	 * SDK_CHECK_FLAG carries a value that is shown in a check toast.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private Alipay orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_result);
		payResult = (TextView) getViewById(R.id.tv_pay_result);
		ivPayResult = (ImageView) getViewById(R.id.iv_pay_result);
		setBarTitle("支付结果");

		findViewById(R.id.tv_right_title).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});

		setBackClick();
		// Must run before handleIntent here, and before onNewIntent or getOrderInfo, because those
		// dereference api.
		api = WXAPIFactory.createWXAPI(this, wechatId);
		api.handleIntent(getIntent(), this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before the WeChat api parses
		// it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// 5: pay command
		if (req.getType() == 5) {
			Log.e(TAG, req.checkArgs() + "");
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only type 5 responses change the view: 0 shows success, -1 failure and -2 cancel. Any
		// other code leaves the text as laid out but is still stored in errorCode.
		if (resp.getType() == 5) {
			errorCode = resp.errCode;
			if (resp.errCode == 0) {
				ivPayResult.setImageResource(R.drawable.icon_pay_cg);
				payResult.setText("恭喜您已成功支付");
			} else if (resp.errCode == -1) {
				ivPayResult.setImageResource(R.drawable.icon_pay_fail);
				payResult.setText("支付失败");
			} else if (resp.errCode == -2) {
				ivPayResult.setImageResource(R.drawable.icon_pay_fail);
				payResult.setText("您已取消支付");
			}
		}
	}

	protected void pay(int type, String orderSn) {
		getOrderInfo(type, orderSn);
	}

	private void getOrderInfo(int type, String orderSn) {
		// Type 1 selects Alipay; every other value, including 0, goes through WeChat.
		if (type == 1) {
			mRequest.alipayPayment(orderSn, type,
					new MallResultCallback<AlipayPayment>() {

						@Override
						public void onCallback(AlipayPayment result) {
							if (result.isSuccess()) {
								orderInfo = result.getResult_data();
								alipayPayment();
							} else {
								ToastUtil.showToast(mContext,
										result.getMessage(), 1);
							}
						}
					});
		} else {
			// Two checks each end in a toast. The first fails if the app is missing or the API is
			// unsupported; the second fails if the API level is below 0x22000001. The order is
			// requested only when both checks pass.
			boolean isAppInstalled = api.isWXAppInstalled()
					&& api.isWXAppSupportAPI();
			if (!isAppInstalled)
				ToastUtil.showToast(mContext, R.string.wx_app_not_install, 0);
			else {
				boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
				if (!isPaySupported)
					ToastUtil.showToast(mContext,
							R.string.wx_app_without_paying, 0);
				else
					weixinPayment(type, orderSn);
			}
		}
	}

	private void weixinPayment(int type, String orderSn) {
		mRequest.weixinPayment(orderSn, type,
				new MallResultCallback<WeiXinPayment>() {

					@Override
					public void onCallback(WeiXinPayment result) {
						hideWaitDialog();
						if (result.isSuccess()) {
							WeiXinPaymentInfo mDatas = result.getResult_data();
							// Copies each signed field from the server response into the PayReq
							// unchanged. sendReq hands it to the WeChat app, and its answer comes
							// back through handleIntent to onResp.
							PayReq req = new PayReq();
							req.appId = mDatas.info.appid;
							req.partnerId = mDatas.info.partnerid;
							req.prepayId = mDatas.info.prepayid;
							req.sign = mDatas.info.sign;
							req.nonceStr = mDatas.info.noncestr;
							req.timeStamp = mDatas.info.timestamp;
							req.packageValue = mDatas.info.packet;
							api.sendReq(req);
						} else
							ToastUtil.showToast(mContext, result.getMessage(),
									0);
					}
				});
	}

	private void alipayPayment() {
		// PayTask.pay blocks until the Alipay flow finishes, so it runs on its own thread. The
		// result is passed back through mHandler because views and toasts must be touched on the
		// main thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(WXPayEntryActivity.this);
				String result = alipay.pay(orderInfo.getInfo());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.setPriority(Thread.MAX_PRIORITY);
		payThread.start();
	}

	/**
	 * Built with the no-argument constructor during activity construction, so it binds to the main
	 * looper and handleMessage runs on the main thread.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				LogUtils.d("xx", "resultStatus:" + resultStatus);
				// Status 9000 shows success and 8000 shows nothing. Any other status, including a
				// null one, shows failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(WXPayEntryActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.equals(resultStatus, "8000")) {
					// 非"9000"且非"8000"视为支付失败
					Toast.makeText(WXPayEntryActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(WXPayEntryActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
}
