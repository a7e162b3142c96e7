/*
 * Sends an anti-addiction heartbeat for the current user and server, then keeps sending it at an
 * interval the server returns. AddictionHeartBeat builds the request map once and stores it in
 * static fields with the activity, then calls uploadApi. A reply carrying a nonzero "interval"
 * makes startHeartBeat schedule one TimerTask after that many minutes. That task messages the
 * Handler, which calls uploadApi again with the stored map, so each reply schedules the next send.
 * onDestroy cancels the Timer and clears it, so a later startHeartBeat creates a new one.
 */
package com.evlenor.common.service.heartbeat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evlenor.common.api.ApiClient;
import com.evlenor.common.model.User;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatApi {

	private static Activity mActivity;
	private static Timer timer;
	private static HashMap<String, String> mDataMap;

	/**
	 * Moves work from the Timer thread to this Handler's thread; any message, whatever its what
	 * value, resends the stored map.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			uploadApi(mActivity, mDataMap);
		};
	};

	/**
	 * 是否开启防沉迷心跳
	 */
	public static boolean openHeartbeat = false;

	/**
	 * 防沉迷 实名信息
	 */
	public static String realPi = "";
	/**
	 * 防沉迷 服务器ID
	 */
	public static String serverId = "";

	/**
	 * 启动防沉迷心跳
	 * 
	 * @param activity
	 */
	public static void AddictionHeartBeat(Activity activity) {
		// Nothing is stored or sent unless the switch is on and both the user id and the server id
		// are set.
		if (!openHeartbeat || TextUtils.isEmpty(User.getInstance().userId) || TextUtils.isEmpty(serverId))
			return;
		HashMap<String, String> datamap = new HashMap<String, String>();
		datamap.put("user_id", User.getInstance().userId);
		// guid carries the same value as user_id.
		datamap.put("guid", User.getInstance().userId);
		datamap.put("server_id", serverId);
		if (!TextUtils.isEmpty(realPi)) {
			datamap.put("real_pi", realPi);
		}
		datamap.put("login_time", User.getInstance().timestamp);
		// Kept so later Handler resends repeat this exact payload, including the login_time read
		// in this call.
		mDataMap = datamap;
		mActivity = activity;
		uploadApi(activity, datamap);
	}

	public static void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Schedules a single task, not a repeating one; interval is in minutes, so 5 gives 5 * 60 *
	 * 1000 = 300000 ms.
	 */
	private static void startHeartBeat(int interval) {
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				FLoggerUtil.d("正在上传心跳");
				mHandler.sendEmptyMessage(1000);

			}
		}, interval * 60 * 1000);
	}

	private static void uploadApi(Activity activity, final HashMap<String, String> datamap) {
		ApiClient.getInstance(activity).httpAddictionLoginOut(datamap, new HttpsRequest.ResultInfoCallBack() {
			@Override
			public void onFinish(ResultInfo info) {
				// Empty reply data ends the chain, because no next heartbeat gets scheduled.
				if (TextUtils.isEmpty(info.data)) {
					return;
				}
				try {
					JSONObject data = new JSONObject(info.data);
					// optInt gives 0 when "interval" is missing or not numeric, and 0 also stops
					// the chain.
					int interval = data.optInt("interval");
					if (interval != 0)
						startHeartBeat(interval);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
