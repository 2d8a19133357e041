/*
 * Runs one purchase for a client trade number and a product ID. pay reads the local config and
 * picks a cashier, either directly when there is only one or through a dialog. requestPreorder
 * then asks the server for an order and hands it to the channel, and checkOrderStatus polls the
 * server for the result. The state is shared through fields: serverOrderId marks that an order is
 * with the channel, and activity hosts every dialog; failure and success both clear them.
 * setChannel must be called before a preorder succeeds. The host calls onResume so that coming
 * back from the channel app starts a check.
 */
package com.ap.android.trunk.sdk.pub;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.channel.Channel;
import com.ap.android.trunk.sdk.core.base.listener.CallbackListener;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;
import com.ap.android.trunk.sdk.pub.listener.APPayListener;
import com.ap.android.trunk.sdk.pub.utils.PayChannelUtils;
import com.ap.android.trunk.sdk.pub.utils.PubConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 该类表征一个订单下单流程，也就是根据一个tradeNo和一个iapID去尝试下单以及到支付的过程。此外，本类实现了一个简单的订单检查状态机。
 * 在activity的onResume中调用该类的 {@link #onResume()}方法就能对订单状态进行检查。
 */
public class APPay {
	private static final String TAG = "APPay";
	//最大重试次数
	private static final int MAX_RETRY_COUNT = 5;
	//重新check间隔
	private static final long RETRY_DELAY_MS = 1500; // 1.5 second

	//所有支付渠道的管理类
	private Channel channel;
	//付费时的activity，一次支付中该activity唯一
	private Activity activity;
	//支付状态回调接口
	private APPayListener payListener;
	//每次订单check时候的dialog
	private Dialog checkingDialog;
	//check结果的选项dialog
	private Dialog optionsDialog;
	//暂存一份服务器返回的orderID
	private String serverOrderId;
	//本次支付中的商品名称
	private String productName;
	//本次支付中的商品价格，单位分
	private int price;
	//每次支付唯一的客户端订单id
	private String tradeNo;
	//本次支付中的商品id
	private String iapId;
	//用以保证，一个支付实例只调用一次paySuccess回调
	private boolean paySucceeded = false;

	/**
	 * Only the first non-null channel is kept, so later calls cannot swap the channel in the
	 * middle of a pay. It has to be set before a preorder succeeds, because requestPreorder calls
	 * channel.pay on it.
	 */
	public void setChannel(Channel channel) {
		if(this.channel ==null) {
			this.channel = channel;
		}
	}

	/**
	 * Both IDs are stored as given. A null trade number or product ID is only logged, and the
	 * instance is still built.
	 */
	public APPay(String tradeNo, String iapId) {
		this.tradeNo = tradeNo;
		this.iapId = iapId;

		if(tradeNo == null) {
			Log.e(TAG,"order id must not be null");
			return;
		}

		if(iapId == null) {
			Log.e(TAG, "iap id must not be nul");
		}
	}

	/**
	 * 对该订单的状态进行重新check，并且根据check结果做出接下来的处理
	 */
	private void checkOrderStatus() {
		// Runs when the host resumes or the user taps recheck. The guard below returns while
		// either dialog is showing, so a resume during a poll or while the options dialog is open
		// cannot start a second, parallel poll.
		LogUtils.i(TAG, "this order: " + serverOrderId + "'s relied activity resumed or manually click the recheck button, trying to check order status....");
		/*要多用几个状态量，因为弹出的对话框可能没关闭*/
		if (checkingDialog != null && checkingDialog.isShowing() || (optionsDialog != null && optionsDialog.isShowing())) {
			LogUtils.i(TAG, "this order is still in checking state...");
			return;
		}

		LogUtils.i(TAG, "now start checking order state.");
		// Seed for the poll. pollOrderResult passes UNKNOWN on every retry, so when all five
		// attempts fail, handleCheckResult gets UNKNOWN and the options dialog appears.
		CHECK_RESULT lastResult = CHECK_RESULT.UNKNOWN;

		// Non-cancelable, and it stays up for the whole poll. Its showing state is the busy flag
		// tested above; handleCheckResult dismisses it.
		checkingDialog = new ProgressDialog(activity);
		((ProgressDialog) checkingDialog).setMessage(activity.getString(IdentifierGetter.getStringIdentifier(activity, "dialog_pay_result_check_text")));
		checkingDialog.setCancelable(false);
		checkingDialog.show();

		// Starts at attempt 0. Attempts 0 to 4 each send one request, so at most five requests go
		// out per check.
		pollOrderResult(0, lastResult);
	}

	/**
	 * Ends one poll. SUCCESS reports once and clears serverOrderId, so isWithChannel turns false
	 * and later onResume calls do nothing. UNKNOWN keeps the order open and lets the user choose.
	 * FAILED reports 55009 and clears the order.
	 */
	private void handleCheckResult(CHECK_RESULT result) {
		checkingDialog.dismiss();
		switch (result) {
			case SUCCESS:
				//保证只有一个回调被调用
				if (!paySucceeded) {
					paySucceeded = true;
					payListener.paySuccess(tradeNo, iapId);
				}
				//下面的引用都置空，这样如果后面服务器的返回值还没进来，不能引起不必要的错误
				serverOrderId = null;
				activity = null;
				break;
			case UNKNOWN:
				showOptionsDialog();
				break;
			case FAILED:
				payFailedWithCode(55009);
				break;
		}
	}

	/**
	 * Non-cancelable dialog with the configured contact info and two buttons. Giving up reports
	 * 55009 and clears the order; check again restarts the poll from attempt 0. Each button
	 * dismisses this dialog first, so the guard in checkOrderStatus lets the new poll through.
	 */
	private void showOptionsDialog() {
		LogUtils.i(TAG, "show options dialog...");
		optionsDialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "appic_paySelectDialog"));
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(IdentifierGetter.getLayoutIdentifier(activity, "appic_pay_check"), null);
		TextView phoneView = (TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_check_phoneView"));
		View payFailedBtn = view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_check_failedBtn"));
		View checkAgainBtn = view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_check_recheckBtn"));

		PubConfig config = PubConfig.loadLocalConfig(APCore.getContext());
		phoneView.setText(config.getContactInfo());

		payFailedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionsDialog.dismiss();
				payFailedWithCode(55009);
			}
		});

		checkAgainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionsDialog.dismiss();
				checkOrderStatus();
			}
		});

		optionsDialog.setContentView(view);
		optionsDialog.setCancelable(false);
		optionsDialog.show();
	}

	/**
	 * 递归check, 轮询，直到收到成功回复或者达到最大重试次数
	 */
	private void pollOrderResult(final int nextAttemptCount, final CHECK_RESULT lastResult) {
		//如果最大重入次数还没达到, 就发起另一次check.
		if (nextAttemptCount < MAX_RETRY_COUNT) {
			LogUtils.i(TAG, "checking order state...");

			// The check URL is read from the local config on every attempt. The request carries
			// only the server order ID.
			String api = PubConfig.loadLocalConfig(APCore.getContext()).getCheckResultAPI();
			CoreUtils.requestAPI(APCore.getContext(),
					api,
					true,
					CoreUtils.buildMap(new String[]{"order_id"}, new Object[]{serverOrderId}), new VolleyListener() {
						@Override
						public void success(Object response) {
							String res = (String) response;
							try {
								JSONObject jsonObject = new JSONObject(res);
								// Only a code of 200 counts as paid. Any other code, an unparsable
								// body or a request error waits and tries again.
								if (jsonObject.getInt("code") == 200) {
									//一旦成功就即刻结束check
									handleCheckResult(CHECK_RESULT.SUCCESS);
								} else {
									scheduleRecheck();
								}
							} catch (Exception e) {
								//出现任何问题，首先是schedule第二次receive
								scheduleRecheck();
							}
						}

						@Override
						public void error(String s) {
							scheduleRecheck();
						}

						@Override
						public void before() {

						}

						@Override
						public void after() {

						}

						@Override
						public void cancel() {

						}

						// Waits RETRY_DELAY_MS on a one-shot CountDownTimer whose ticks are
						// ignored, then re-enters pollOrderResult on the UI thread with the
						// attempt count plus one. For example, a failure on attempt 4 calls
						// pollOrderResult(5, UNKNOWN), which ends the poll. Five failures add five
						// 1.5 s waits, 7.5 s plus request time, before the options dialog shows.
						private void scheduleRecheck() {
							LogUtils.i(TAG, "trying to recheck this order's state after a delay period");
							new CountDownTimer(RETRY_DELAY_MS, 100) {
								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											pollOrderResult(nextAttemptCount + 1, CHECK_RESULT.UNKNOWN);
										}
									});
								}
							}.start();
						}
					});
		} else {
			//最大重试次数达到，取最后一次结果返回
			handleCheckResult(lastResult);
		}
	}

	/**
	 * 用户支付的入口， activity将会作为本次所有请求和回调的context，所以在本次操作返回之前不应该销毁，否则会出现各种奇怪的问题
	 */
	public void pay(Activity activity, APPayListener payListener) {
		// Without an activity or a listener the call only logs. Nothing is reported.
		if(activity ==null || payListener == null ) {
			Log.e(TAG, "activity and listener must not be null while trying to do pay stuff");
			return;
		}

		// Stored before the config check so that the failure paths below can report through it.
		this.payListener = payListener;

		PubConfig config = PubConfig.loadLocalConfig(activity);
		if (!config.isPayOpen()) {
			payFailedWithCode(55003);
			return;
		} else {
			// activity is kept only when pay is open. Every later dialog and the channel call use
			// it.
			this.activity = activity;
		}

		List<PubConfig.PaymentCashier> payChannelCashiers = config.getCashierList();

		// An empty cashier list fails with 55004 before any dialog shows.
		if (payChannelCashiers.size() == 0) {
			payFailedWithCode(55004);
			return;
		}

		//排除没有相应iapid 的异常
		APIAP payIAP = payChannelCashiers.get(0).getIAP(iapId);
		productName = payIAP == null ? "" : payIAP.getProductName();
		price = payIAP == null ? 0 : payIAP.getPrice();

		//缩减判断量，当只有一个收银台的时候，直接跳过dialog而去下单
		if(payChannelCashiers.size()>1) {
			showCashierDialog(payChannelCashiers);
		} else {
			// With a single cashier no dialog exists, so null is passed for requestPreorder to
			// skip the dismiss.
			requestPreorder(payChannelCashiers.get(0), null);
		}
	}

	/**
	 * 弹出收银台dialog
	 */
	private void showCashierDialog(final List<PubConfig.PaymentCashier> payChannelCashiers) {
		// Non-cancelable, so the user leaves it only by picking a cashier or with the close
		// button, which reports 55005.
		final Dialog cashierDialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "appic_paySelectDialog"));
		cashierDialog.setCancelable(false);
		PubConfig config = PubConfig.loadLocalConfig(APCore.getContext());
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View view = layoutInflater.inflate(IdentifierGetter.getLayoutIdentifier(activity, "appic_pay_dialog"), null);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_dialog_methodLayout"));
		TextView phoneView = (TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_dialog_contactView"));
		TextView goodsView = (TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_dialog_productView"));
		TextView priceView = (TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_dialog_moneyView"));
		TextView titleView = (TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_dialog_titleView"));
		phoneView.setText(config.getContactInfo());
		goodsView.setText(productName);
		// price is in fen, so 600 becomes 6.0f before limit2Float formats it and the configured
		// currency is appended.
		priceView.setText(CoreUtils.limit2Float(price / 100.0f) + config.getCurrency());
		titleView.setText(config.getPayAppName());

		//关闭收银台
		View closeButton = view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_dialog_closeBtn"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cashierDialog.dismiss();
				payFailedWithCode(55005);
			}
		});

		//为每个单独的收银台设立点击回调事件
		for (final PubConfig.PaymentCashier payChannelCashier : payChannelCashiers) {
			// One row per cashier, inflated into the method layout. A click on a row passes this
			// dialog to requestPreorder, which closes it and preorders through that cashier.
			View cashierButton = layoutInflater.inflate(IdentifierGetter.getLayoutIdentifier(activity, "appic_pay_item"), linearLayout, false);

			ImageView imageView = (ImageView) cashierButton.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_item_iconView"));
			TextView textView = (TextView) cashierButton.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pay_item_nameView"));

			//设置button名字
			textView.setText(payChannelCashier.getProviderName());
			imageView.setImageResource(CoreUtils.getDrawableIdentifier(APCore.getContext(), payChannelCashier.getProviderIcon()));
			linearLayout.addView(cashierButton);
			cashierButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestPreorder(payChannelCashier, cashierDialog);
				}
			});

		}

		cashierDialog.setContentView(view);
		cashierDialog.show();
	}

	private void payFailed(int errorCode, String msg) {
		payListener.payFailed(tradeNo, iapId, errorCode, msg);
		activity = null;
		serverOrderId = null;
	}

	/**
	 * Reports the failure with the message ErrorCodes gives for the code. It then clears activity
	 * and serverOrderId, so isWithChannel turns false and onResume stops checking.
	 */
	private void payFailedWithCode(int errorCode) {
		payListener.payFailed(tradeNo, iapId, errorCode, ErrorCodes.getErrorMsg(errorCode));
		activity = null;
		serverOrderId = null;
	}

	/**
	 * 生成请求后台预下单接口的参数
	 * @param cashier 渠道标识
	 * @param channelParams 对应渠道需要的参数
	 * @return 生成的preorder参数
	 */
	private Map<String, Object> buildPreorderParams(String cashier, Map<String, Object> channelParams) {
		// The channel-specific values go nested under "params", beside the cashier name and both
		// IDs of this pay.
		Map<String, Object> preorderParams = new HashMap<>();
		preorderParams.put("cashier", cashier);
		preorderParams.put("trade_no", tradeNo);
		preorderParams.put("iap_id", iapId);
		preorderParams.put("params", channelParams);

		return preorderParams;
	}

	/**
	 * 根据渠道名称和该渠道对应的传给客户端的 键名 找客户端键名
	 * @param provider 渠道名称
	 * @return 该渠道的客户端对应的键名
	 */
	private String mapProviderToChannel(String provider) {
		// Returns the key in the preorder response whose value the channel needs. null means no
		// extra value is required: xiaomi, baidu and any provider not listed. For example,
		// weixin_wap looks for key weixin_h5, and weixin_h5 looks for appicpay.
		switch (provider) {
			case "oppo":
				return "oppo";
			case "vivo":
				return "vivo";
			case "xiaomi":
				return null;
			case "huawei":
				return "huawei";
			case "alipay_wap":
				return "alipay_wap";
			case "weixin_wap":
				return "weixin_h5";
			case "weixin_h5":
				return "appicpay";
			case "baidu":
				return null;
		}
		return null;
	}

	/**
	 * 从后台请求预下单，并且当请求成功之后， 向对应渠道发送支付请求。
	 */
	private void requestPreorder(final PubConfig.PaymentCashier payChannelCashier, final Dialog cashierDialog) {
		// Closed first so that a failure below does not leave the cashier dialog open.
		if (cashierDialog != null) {
			cashierDialog.dismiss();
		}

		// The product is looked up in the chosen cashier, which may not be the first cashier that
		// pay read.
		final APIAP iapItem = payChannelCashier.getIAP(iapId);

		final String provider = payChannelCashier.getProvider();

		//如果对应的商品找不到
		if (iapItem == null) {
			payFailedWithCode(55008);
			return;
		}

		// Posts the provider plus the parameters PayChannelUtils builds for it. before and after
		// wrap the request in a progress dialog.
		String api = PubConfig.loadLocalConfig(APCore.getContext()).getPreorderAPI();
		CoreUtils.requestAPI(APCore.getContext(),
				api,
				true,
				buildPreorderParams(payChannelCashier.getProvider(),
						PayChannelUtils.buildPayParams(payChannelCashier.getProvider(), iapItem)), new VolleyListener() {
					ProgressDialog progressDialog;

					@Override
					public void success(Object response) {
						String res = (String) response;
						try {
							JSONObject json = new JSONObject(res);
							if (json.getInt("code") == 200) {
								//订单生成到服务器端
								String orderID = json.getString("order_id");
								// getString and get throw when the key is absent. The catch below
								// turns that into 59993, the same code as an empty order ID.
								String furtherInfoKey = mapProviderToChannel(payChannelCashier.getProvider());
								Object furtherInfo = furtherInfoKey != null ? json.get(furtherInfoKey) : null;
								if (orderID == null || orderID.equals("") || (furtherInfoKey != null && furtherInfo == null) ) {
									payFailedWithCode(59993);
								} else {
									//保存服务器的orderId
									serverOrderId=orderID;
									//为json附加属性
									json.put("product_name",productName);
									// The channel gets the whole server response plus these
									// fields. serverOrderId, set just above, makes isWithChannel
									// true, so resuming after the channel app starts a check.
									json.put("price", price);
									json.put("iap_id",iapId);
									json.put("channel_iap_id", iapItem.getChannelIAPID());
									json.put("third_pay_type", provider);
									//为指定渠道生成支付需要的字符串,拉起渠道支付界面
									channel.pay(activity, json.toString(), new CallbackListener() {
										@Override
										public void onSuccess() {
											// Both channel outcomes only start a server check. The
											// channel's own result never decides the pay.
											checkOrderStatus();
										}

										/*失败时同样向服务器检查订单状态*/
										@Override
										public void onFailure(int errorCode, String errorMsg) {
											checkOrderStatus();
										}
									});
								}
							} else {
								// A code other than 200 fails with 59998 before anything reaches
								// the channel. A request error below fails with 59994.
								payFailedWithCode(59998);
							}
						} catch (Exception e) {
							LogUtils.w(TAG, e.toString());
							payFailedWithCode(59993);
						}
					}

					@Override
					public void error(String s) {
						payFailedWithCode(59994);
					}

					@Override
					public void before() {
						// Created here and dismissed in after, so it exists only while the
						// preorder request runs.
						progressDialog = new ProgressDialog(activity);
						progressDialog.setMessage(activity.getString(IdentifierGetter.getStringIdentifier(activity, "dialog_order_generate_text")));
						progressDialog.setCancelable(false);
						progressDialog.show();
					}

					@Override
					public void after() {
						progressDialog.dismiss();
					}

					@Override
					public void cancel() {

					}
				});
	}

	/**
	 * Outcome of one check: SUCCESS calls paySuccess, UNKNOWN shows the options dialog, FAILED
	 * reports 55009.
	 */
	enum CHECK_RESULT {
		SUCCESS, FAILED, UNKNOWN
	}

	/**
	 * Call this from the host Activity's onResume. It checks only while an order is with the
	 * channel, and does nothing otherwise.
	 */
	public void onResume() {
		if (isWithChannel()) {
			checkOrderStatus();
		}
	}

	/**
	 * True from the hand-over of the server's order to the channel until this pay ends.
	 */
	boolean isWithChannel() {
		return serverOrderId != null;
	}
}
