/*
 * Lets the user pay for a recharge with Alipay or WeChat from a dialog pinned to the bottom of the
 * screen. Either choice first asks the server (Request.createOrder) to create an order for payId,
 * and keeps its number and amount in fields. For Alipay, pay() builds a quoted key=value order
 * string from those fields and the RechargeType's partner and seller, signs it with the type's
 * key, and runs the SDK PayTask on a new thread; the raw result comes back to mHandler, which
 * shows a toast. For WeChat, the code fetches prepay data for the order number and sends a PayReq
 * through the WeChat API object created in the constructor.
 */
package com.lorratec.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.SignUtils;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.OrderResult;
import com.lorratec.http.rs.WxPayInfoResult;
import com.lorratec.model.PayOrder;
import com.lorratec.model.PayResult;
import com.lorratec.model.RechargeType;
import com.lorratec.model.WXPayInfo;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentMethodDialog extends Dialog implements View.OnClickListener {
	private LinearLayout aliPay;
	private LinearLayout wxPay;
	private Activity mActivity;
	private Context mContext;
	private String payId;
	private String orderNo;
	private RechargeType mType;
	private String orderMoney;
	/**
	 * What-codes for mHandler messages; pay() sends SDK_PAY_FLAG, while SDK_CHECK_FLAG is only
	 * handled there.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Replaced by each successful createOrder callback; orderNo and orderMoney are copied from it
	 * and read later by pay(), so pay() needs an order to have arrived first.
	 */
	private PayOrder payOrder;

	private Request mRequest;

	/**
	 * Registered with wechatId in the constructor; used for the install and version checks and for
	 * sendReq.
	 */
	private IWXAPI api;
	private String wechatId = "YOUR_WECHAT_APP_ID";

	public PaymentMethodDialog(Context context, String payId, Request request,
			Activity activity, RechargeType type) {
		super(context, R.style.MyDialogStyleBottom);
		this.mActivity = activity;
		this.mContext = context;
		this.mRequest = request;
		this.payId = payId;
		this.mType = type;
		this.setCanceledOnTouchOutside(true);

		initView();
		api = WXAPIFactory.createWXAPI(mContext, wechatId);

		// Pins the window to the bottom and stretches it to the display width.
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.BOTTOM;
		p.width = m.getDefaultDisplay().getWidth(); // 宽度
		dialogWindow.setAttributes(p);
	}

	private void initView() {
		this.setContentView(R.layout.dialog_pay_method);

		aliPay = (LinearLayout) this.findViewById(R.id.ll_alipay);
		wxPay = (LinearLayout) this.findViewById(R.id.ll_wxpay);

		aliPay.setOnClickListener(this);
		wxPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than aliPay is taken as WeChat, because only these two views register
		// this listener.
		if (v == aliPay) {
			getOrderNo(1);

		} else {
			// If WeChat is missing or lacks API support, only a toast is shown and no server order
			// is created.
			if (!(api.isWXAppInstalled() && api.isWXAppSupportAPI())) {
				ToastUtil.showToast(mContext, R.string.wx_app_not_install,
						Toast.LENGTH_SHORT);
			} else {
				int wxSdkVersion = api.getWXAppSupportAPI();
				// The version check happens before getOrderNo, so no order is created for a client
				// that fails it.
				if (wxSdkVersion >= 0x22000001) {
					getOrderNo(2);
				} else {
					ToastUtil.showToast(mContext,
							R.string.wx_app_without_paying, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * A type of 1 continues to Alipay and any other value to WeChat; on failure the server's
	 * message is shown and nothing else happens.
	 */
	public void getOrderNo(final int type) {
		mRequest.createOrder(payId, new ResultCallback<OrderResult>() {
			@Override
			public void onCallback(OrderResult result) {
				if (result.isSuccess()) {
					payOrder = result.getResult_data();
					orderNo = payOrder.getOrder_no();
					orderMoney = payOrder.getOrder_amount();
					if (type == 1) {
						pay();
					} else {
						getWXPayInfo(orderNo);
					}

				} else {
					Toast.makeText(mContext, result.getMsg(mContext),
							Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	private void getWXPayInfo(String order_no) {
		mRequest.loadWeixinOrderInfo(order_no,
				new ResultCallback<WxPayInfoResult>() {

					@Override
					public void onCallback(WxPayInfoResult result) {
						if (result.isSuccess()) {
							WXPayInfo info = result.getResult_data();
							// Every field comes from the server reply except packageValue, which
							// is always the fixed "Sign=WXPay".
							PayReq request = new PayReq();
							request.appId = info.getAppid();
							request.partnerId = info.getPartnerid();
							request.prepayId = info.getPrepayid();
							request.sign = info.getSign();
							request.nonceStr = info.getNoncestr();
							request.timeStamp = info.getTimestamp();
							request.packageValue = "Sign=WXPay";
							api.sendReq(request);
						} else if (result.isNetworkErr()) {
							ToastUtil.showToast(mContext,
									R.string.not_active_network,
									Toast.LENGTH_SHORT);
						} else {
							ToastUtil
									.showToast(mContext,
											result.getMsg(mContext),
											Toast.LENGTH_SHORT);
						}
					}

				});
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay() {

		// The subject and body are fixed recharge labels; the order number and amount come from
		// the last createOrder.
		String orderInfo = getOrderInfo(orderNo, "乐币", "乐币充值", orderMoney);
		LogUtils.d("xx", "pay orderInfo=" + orderInfo);

		/**
		 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
		 */
		String sign = sign(orderInfo);
		// If encoding throws, the stack trace is printed and the unencoded signature is still
		// used.
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// The payment runs on a new thread, not the caller's; its result string goes back to the
		// handler as an SDK_PAY_FLAG message.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(payInfo);
				LogUtils.d("xx", "pay result=" + result);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Appended after the signature, so it is not part of the signed content.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Uses the key carried by the RechargeType given to the constructor.
		return SignUtils.sign(content, mType.getPrivate_key());
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String orderNo, String subject, String body,
			String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + mType.getPartner() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + mType.getSeller() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + Constants.WAP_HOST
				+ "/payment_notify/alipay" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and joined with '&' in a fixed order, e.g.
		// partner="P"&seller_id="S"&out_trade_no="N"&…; pay() then appends
		// &sign="…"&sign_type="RSA".
		return orderInfo;
	}

	/**
	 * Handler() with no arguments binds to the Looper of the thread that constructs the dialog, so
	 * handleMessage runs there and not on the pay thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw string returned by PayTask.pay into a status and a
				// result.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			}
			// Shows msg.obj as text after a fixed label.
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};

}
