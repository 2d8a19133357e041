/*
 * Billing module on top of APFuncModule. It calls the server at URLs taken from the locally stored
 * PubConfig. redeemCode exchanges a redeem code once the phone-state permission is granted.
 * queryIapList waits until the config is loaded and returns the first cashier's product list.
 * checkOrder asks for the state of an earlier order. Each result goes to a listener the caller
 * supplies, and host resumes are forwarded to PubManager.
 */
package com.ap.android.trunk.sdk.pub;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.APFuncModule;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;
import com.ap.android.trunk.sdk.pub.listener.APIAPListener;
import com.ap.android.trunk.sdk.pub.listener.APOrderCheckListener;
import com.ap.android.trunk.sdk.pub.listener.APRedeemListener;
import com.ap.android.trunk.sdk.pub.utils.PubConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商业化SDK的主类，用来进行 所有 计费相关的请求，该类有着以下几个属性
 * 1. 能够发起兑换码兑换的请求
 * 2. 能够查询应用内商品的信息列表
 * 3. 能够查询历史订单的状态
 */
public class APPub extends APFuncModule {
	//log中的tag名称
	private static final String TAG = "APPub";

	public APPub(Context context) {
		super(context, "", "", false);
	}

	@Override
	protected void stuffAfterConfigFetched() {

	}

	@Override
	protected String getModuleConfigType() {
		return "PubConfig";
	}

	@Override
	protected void stuffInConstructor() {
		//do nothing
	}

	@Override
	protected void activityOnResume(Activity activity) {
		LogUtils.i(TAG, "activity resume.");
		PubManager.getInstance().onHostResume();
	}

	@Override
	protected void activityOnPause(Activity activity) {
	}

	/**
	 * 兑换
	 * @param code 需要兑换的兑换码
	 * @param listener 兑换结果监听器
	 */
	public void redeemCode(final Activity activity, final String code, APRedeemListener listener) {
		LogUtils.i(TAG, "try to use this redeem code...");
        // With no listener nothing can be reported, so the call only logs.
        if(listener==null) {
            Log.e(TAG ,"listener should not be null");
			return;
        }

		PubConfig pubConfig = PubConfig.loadLocalConfig(activity);
		boolean redeemOpen = pubConfig.isRedeemOpen();
		String apiURL = pubConfig.getRedeemAPI();

		if (redeemOpen) {

			// Without READ_PHONE_STATE no request is sent. A tips dialog shows and the call fails
			// at once with 55010, so the caller has to call redeemCode again after the grant.
			if (!CoreUtils.isPermissionGranted(activity, Manifest.permission.READ_PHONE_STATE)) {
				// Read before the dialog opens. If the system can still prompt, the button asks
				// for the permission; if not, it opens this app's details page in Settings and
				// shows a toast pointing at the phone permission.
				final boolean canAskAgain = !CoreUtils.isPermissionSlienceDenied(activity, Manifest.permission.READ_PHONE_STATE);

				final Dialog permissionDialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "appic_paySelectDialog"));
				LayoutInflater inflater = activity.getLayoutInflater();
				View view = inflater.inflate(IdentifierGetter.getLayoutIdentifier(activity, "appic_pub_permission_tips"), null);
				Button button = (Button) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_pub_permission_tips_grantBtn"));

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (canAskAgain) {
							CoreUtils.requestPermissions(activity, Manifest.permission.READ_PHONE_STATE);
						} else {
							final Intent settingsIntent = new Intent();
							settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							settingsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
							try {
								activity.startActivity(settingsIntent);
								Toast.makeText(activity, "请点击'权限'条目，允许'电话'权限", Toast.LENGTH_LONG).show();
							} catch ( Exception ex) {
								LogUtils.w(TAG, ex.toString());
							}
						}
						permissionDialog.dismiss();
					}
				});

				permissionDialog.setContentView(view);
				permissionDialog.setCancelable(false);
				permissionDialog.show();

                listener.redeemFailed(code, 55010, ErrorCodes.getErrorMsg(55010));

                return;
            }

			// Sends the code with the IMEI as udid. before and after show and close a
			// non-cancelable progress dialog around the request.
			CoreUtils.requestAPI(activity, apiURL, true, CoreUtils.buildMap(new String[]{"redeem_code", "udid"}, new Object[]{code, CoreUtils.getIMEI(activity)}), new VolleyListener() {
				ProgressDialog dialog;
				@Override
				public void success(Object response) {
					String result = (String) response;

					try {
						JSONObject responseJsonObject = new JSONObject(result);

						// Only code 200 succeeds, passing the "data" object converted to a map.
						// Any other code fails with 59998, and a body that JSON cannot parse fails
						// with 59993.
						switch (responseJsonObject.getInt("code")) {
							case 200:
								Map<String, Object> data = CoreUtils.jsonToMap(responseJsonObject.getJSONObject("data"));
                                listener.redeemSuccess(code, data);
                                break;
							default:
								listener.redeemFailed(code, 59998, ErrorCodes.getErrorMsg(59998));
                                break;

						}
					} catch (JSONException e) {
                        listener.redeemFailed(code, 59993, ErrorCodes.getErrorMsg(59993));
					}
				}

				@Override
				public void error(String s) {
                    listener.redeemFailed(code, 59994, ErrorCodes.getErrorMsg(59994));
				}

				@Override
				public void before() {
					dialog = new ProgressDialog(activity);
					dialog.setCancelable(false);
					dialog.setMessage("处理中，请稍候...");
					dialog.show();
				}

				@Override
				public void after() {
					dialog.dismiss();
				}

				@Override
				public void cancel() {
					//do nothing
				}
			});

		} else {
            listener.redeemFailed(code, 55002, ErrorCodes.getErrorMsg(55002));
		}

	}

	/**
	 * 查询商品列表
	 * @param context context
	 * @param checkDuration 应用内商品查询的最长等待时间
	 * @param listener 查询结果监听器
	 */
	public void queryIapList(final Activity context, long checkDuration, final APIAPListener listener) {
		// A null activity, or one without an application context, fails with 59993.
		if (context == null || context.getApplicationContext() == null) {
			listener.failed(59993, ErrorCodes.getErrorMsg(59993));
			return;
		}
		if (listener == null) {
			Log.e(TAG, "APIAPListener must not be null");
			return;
		}
		final Context appContext = context.getApplicationContext();
		// Reads the local config about every 1.5 s until checkDuration runs out. For example, with
		// 5000 ms the reads come at about 0, 1.5, 3 and 4.5 s, then onFinish reports 55011 unless
		// a read has already succeeded.
		new CountDownTimer(checkDuration, 1500L){

			// Set by whichever of onSuccess and onTimeout runs first, so the listener gets only
			// one result even if the timer still finishes.
			boolean finished = false;

			@Override
			public void onTick(long l) {
				loadIaps();
			}

			@Override
			public void onFinish() {
				onTimeout();
			}


			private void loadIaps() {
				PubConfig pubConfig = PubConfig.loadLocalConfig(appContext);
				PubConfig.PaymentCashier payChannelCashier;
				List<APIAP> iaps;
				// An empty config is not yet loaded, so the tick waits for the next one. Once it
				// is loaded, the first cashier's list is returned, or an empty list when there is
				// no cashier, and the timer is canceled.
				if (pubConfig.isNotEmpty()) {
					iaps = new ArrayList<APIAP>();
					List<PubConfig.PaymentCashier> payChannelCashiers = pubConfig.getCashierList();
					if (payChannelCashiers != null && payChannelCashiers.size() > 0) {
						payChannelCashier = payChannelCashiers.get(0);
						iaps = payChannelCashier.getIapList();
					}

					onSuccess(iaps);
					cancel();
				}
			}

			private void onTimeout() {
				if (finished) return;
				finished = true;
				int errorCode = 55011;
				listener.failed(errorCode, ErrorCodes.getErrorMsg(errorCode));
			}

			private void onSuccess(List<APIAP> iaps) {
				if (finished) return;
				finished = true;
				listener.success(iaps);
			}
		}.start();
	}

	/**
	 * 查询历史订单的状态, orderId 是合作方的订单号。
	 * status 为 0 表示订单未完成，1 表示订单已完成，2 表示该订单已经查询过；
	 * checkFailed 表示检查因为请求失败或返回数据异常而未能完成
	 */
	public void checkOrder(Context context, final String orderId, final APOrderCheckListener listener) {
		// Both null checks only log. No listener is called.
		if (context == null) {
			Log.e(TAG, "context must not be null");
			return;
		}
		if (listener == null) {
			Log.e(TAG, "APOrderCheckListener must not be null");
			return;
		}

		// The URL comes from the config under the core's global context. The request itself uses
		// the context passed in.
		String api = PubConfig.loadLocalConfig(APCore.getContext()).getCheckOrderAPI();
		LogUtils.i(TAG, "start order check request: checkedOrderID: " + orderId);

		// Sends the partner's trade number and the app ID.
		CoreUtils.requestAPI(context, api, true, CoreUtils.buildMap(new String[]{"trade_no", "appid"},
                new Object[]{orderId, APCore.getAppID()}), new VolleyListener() {
			@Override
			public void success(Object response) {
				String res = (String) response;
				try {
					JSONObject jsonObject = new JSONObject(res);
					// code is compared as a string, so a numeric 200 also matches. Any other code
					// reports the order as not completed, not as a failed check.
					if (jsonObject.getString("code").equals("200")) {
						int status = jsonObject.getInt("status");
						// Statuses 0, 1 and 2 map to the three listener methods. Any other status
						// calls no listener.
						switch (status) {
							case 0:
								listener.orderNotCompleted(orderId);
								break;
							case 1:
								listener.orderCompleted(orderId);
								break;
							case 2:
								listener.orderHasAlreadyCheckedBefore(orderId);
								break;
						}
					} else {
						listener.orderNotCompleted(orderId);
					}
				} catch (Exception e) {
					// A missing field or an unparsable body reports checkFailed, as a request
					// error does.
					LogUtils.w(TAG, e.toString());
					listener.checkFailed(orderId);
				}
			}

			@Override
			public void error(String s) {
				listener.checkFailed(orderId);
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
		});


	}
}
