/*
 * Reports SDK activation until it has succeeded once, using a stored "activate" flag. sdkActive
 * checks the flag and, unless it is "true", sends the activation request from the network thread
 * pool. Any non-null reply sets the flag, so later calls skip the request. The singleton keeps the
 * first activity it receives and uses it for preferences and the request.
 */
package com.evlenor.common.service.initactive.impl;

import android.app.Activity;

import com.evlenor.common.api.ApiClient;
import com.evlenor.common.api.module.fromid.ReadFromIdApi;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.storage.SpUtils;
import com.evlenor.utils.threadpool.NetWorkThreadManager;

public class InitActiveSdkManager {

	static String activeRule;
	private static Activity activity;
	private static InitActiveSdkManager initSdkManager;

	/**
	 * Only the first call stores its activity and computes activeRule from the package name plus
	 * the configured from-id; later arguments are ignored.
	 */
	public static InitActiveSdkManager getInstance(Activity context) {
		if (initSdkManager == null) {
			initSdkManager = new InitActiveSdkManager();
			activity = context;
			activeRule = activity.getPackageName() + ReadFromIdApi.getConfigFromId(context);
		}

		return initSdkManager;
	}

	/**
	 * 激活判断
	 */
	public void sdkActive() {
        // Any stored value other than exactly "true" sends the report again.
        if(!SpUtils.getStringValue(activity, "activate").equals("true")){
        	sdkActiveReport(activity);
        }
	}

	private void sdkActiveReport(final Activity activity) {
		NetWorkThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				ApiClient.getInstance(activity)
						.sdkActive(new HttpsRequest.ResultInfoCallBack() {

							@Override
							public void onFinish(ResultInfo info) {
								// No result leaves the flag unset, so the next start reports again.
								if (info == null) {
									return;
								}
								LoggerUtil.d("api--激活完成，当前请求的包id："
										+ ReadFromIdApi.getRealFromId(activity)
										+ " 返回码:"+info.code,"cqyx_event");
								LoggerUtil.d("api--激活完成，返回的数据是：" + info);
								// Set on any non-null reply, whatever info.code holds.
								SpUtils.setStringValue(activity, "activate","true");
							}
				});
			}
		});
	}
}
