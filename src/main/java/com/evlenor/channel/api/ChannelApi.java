/*
 * Adapts the CQSDK channel interfaces onto the SdkCenterManger singleton. init copies fields from
 * the init parameters, client config and device into the PlatformSDKInitInfo singleton, starts the
 * platform SDK and reports the result through the listener. Login, payment, role reports, exit and
 * privacy convert CQ models into platform types and forward them. Lifecycle and permission events
 * pass straight through. The listener and platform callback stored by init are used later by the
 * login, logout and exit callbacks, so init must run first. The uid captured at login is placed on
 * every payment.
 */
package com.evlenor.channel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.evlenor.common.CQSDK;
import com.evlenor.common.api.module.fromid.ReadFromIdApi;
import com.evlenor.common.model.CQInitParams;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.CQRoleData;
import com.evlenor.common.model.CommonSdkClientConfigInfo;
import com.evlenor.common.model.User;
import com.evlenor.common.service.distribute.IActivityCycle;
import com.evlenor.common.service.distribute.IApplication;
import com.evlenor.common.service.distribute.IChannel;
import com.evlenor.common.service.distribute.IPermission;
import com.evlenor.common.service.distribute.IPlatformCallback;
import com.evlenor.common.service.distribute.IQXSDK;
import com.evlenor.common.service.distribute.IRoleDataAnaly;
import com.evlenor.common.service.distribute.ISecret;
import com.evlenor.platform.SdkCenterManger;
import com.evlenor.platform.api.ExitCallBack;
import com.evlenor.platform.api.InitCallBack;
import com.evlenor.platform.api.LoginCallBack;
import com.evlenor.platform.entry.PayInfo;
import com.evlenor.platform.entry.PlatformSDKInitInfo;
import com.evlenor.platform.entry.RoleData;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.device.PhoneInfoManager;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelApi implements IChannel, IRoleDataAnaly, IApplication, IActivityCycle,
		IPermission, ISecret,IQXSDK {


	/**
	 * Receives login success; set only in init.
	 */
	protected IPlatformCallback implCallback;
	protected Activity mActivity;
	/**
	 * Receives init, logout and exit results; set only in init.
	 */
	protected CQSDK.onSDKListener mBack;


	private CQInitParams initInfo;
	private SdkCenterManger manger;
	private boolean isLandScape;

	/**
	 * Empty until a login succeeds; pay sends whatever value it holds.
	 */
	public String sdkUid = "";
	private CQOrder chargeInfo;
	private boolean testEnvironment = false;
	private boolean isChangeUser = false;

	/**
	 * Takes the uid from the platform manager rather than from arg, and parses arg as JSON for the
	 * success report. If arg is not valid JSON, the exception is only logged and no login result
	 * is reported.
	 */
	private LoginCallBack loginCallBack = new LoginCallBack() {

		@Override
		public void callback(String arg) {
			try {
				sdkUid = SdkCenterManger.getInstance().getUid();
				implCallback.onLoginSuccess(sdkUid,"",new JSONObject(arg),null,null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private int code = 99;

	@Override
	public void init(Activity context, CQInitParams info, CQSDK.onSDKListener callBack, IPlatformCallback implCallback) {
		this.mActivity = context;
		this.mBack = callBack;
		this.implCallback = implCallback;

		manger = SdkCenterManger.getInstance();
		PlatformSDKInitInfo sdkInfo = PlatformSDKInitInfo.getInstance();
		sdkInfo.setXieyiUrl(info.getXieyiUrl());
		sdkInfo.setYinsiUrl(info.getYinsiUrl());
		sdkInfo.setResultInfo(info.getResultInfo());
		CommonSdkClientConfigInfo commonSdkClientConfigInfo = CommonSdkClientConfigInfo.getInstance();
		String fromId = ReadFromIdApi.getRealFromId(mActivity);
		sdkInfo.setFromId(fromId);
		LoggerUtil.d("setFromId " +sdkInfo.getFromId());

		sdkInfo.setGameId(commonSdkClientConfigInfo.getGameId());
		LoggerUtil.d("setGameId " +commonSdkClientConfigInfo.getGameId());
		// Orientation is read once here and reused by every later pay and payCheck call.
		isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		LoggerUtil.d("isLandScape " +isLandScape);
		sdkInfo.setLandS(isLandScape);
		testEnvironment = commonSdkClientConfigInfo.isTestEnvironment();
		sdkInfo.setDebugEnvironment(testEnvironment);

		// The anchor x is half the first returned value and y is the second. For example, {1080,
		// 2340} gives x = 540 and y = 2340.
		int[] screenSize = PhoneInfoManager.getHeigthAndWeigth(context);
		int xLocation = screenSize[0]/2;
		int yLocation = screenSize[1];
		sdkInfo.setxLocation(xLocation);
		sdkInfo.setyLocation(yLocation);

		manger.init(context, sdkInfo, new InitCallBack() {

			@Override
			public void callback(int code, String info) {
				// Only code 0 counts as success; any other code is reported as -1 with a fixed
				// message.
				if (code == 0) {
					mBack.onInitSuccess();
				} else {
					mBack.onInitFailed(-1, "初始化失败");
				}
			}
		});

		// A fresh object, separate from the info passed in; its landscape flag is always false.
		initInfo = new CQInitParams();
		initInfo.setLandScape(false); //是否为横屏

		// On logout the floating view is hidden and isChangeUser is set. The listener hears
		// onLogout only when the payload is Boolean true.
		manger.setLoginOutCallBack(new SdkCenterManger.LoginOutCallBack() {
			@Override
			public void onSuccess(Object o) {
				manger.controlFlowView(mActivity, false);
				isChangeUser = true;
				if ((boolean)o) {
					mBack.onLogout();
				}
			}

			@Override
			public void onFailure(String msg, int code) {

			}
		});
	}

	@Override
	public void getOrderId(CQOrder cqOrder, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {

	}

	@Override
	public String getPlatformName() {
		return "platform";
	}

	@Override
	public String getPlatformVersion() {
		return "1.0";
	}

	@Override
	public boolean hasExitView() {
		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		SdkCenterManger.getInstance().onActivityResult(requestCode,resultCode,intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SdkCenterManger.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	public void logout(Activity activity) {
		isChangeUser = true;
		SdkCenterManger.getInstance().loginOut(activity,false);
	}

	@Override
	public void onDestroy(Activity activity) {
		try {
			SdkCenterManger.getInstance().DoRelease(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the activity and order, then maps the order onto PayInfo and opens the platform's
	 * charge view.
	 */
	@Override
	public void pay(final Activity activity, final CQOrder chargeInfo) {
		mActivity = activity;
		this.chargeInfo = chargeInfo;
		LoggerUtil.d("gowan pay");
		FLoggerUtil.d("ChargeInfo" + chargeInfo.toString());
		PayInfo data = new PayInfo();
		data.setUid(sdkUid);
		// Amounts are scaled down by 100. The sale amount is divided as a float, so 650 becomes
		// 6.5, and the order id doubles as callback info.
		data.setAmount(chargeInfo.getAmount()/100);
		data.setSaleAmount(chargeInfo.getSaleAmount()/(float)100);
		data.setOrderId(chargeInfo.getOrderId());
		data.setCallbackInfo(chargeInfo.getOrderId());
		data.setExtra(chargeInfo.getExt());
		data.setCpOrderId(chargeInfo.getCpOrderId());
		data.setCallbackURL(chargeInfo.getCallbackURL());
		data.setServerId(chargeInfo.getServerId());
		data.setServerName(chargeInfo.getServerName());
		data.setRoleId(chargeInfo.getRoleId());
		data.setTimesTamp(System.currentTimeMillis()+"");
		data.setChargeUrl(chargeInfo.getChargeUrl());
		// Only the exact string "true" enables this flag; any other value, in any case, disables
		// it.
		data.setcPay(chargeInfo.getCut_pay().equals("true"));
		data.setProductName(chargeInfo.getProductName());
		data.setLanscape(isLandScape);
		SdkCenterManger.getInstance().showChargeView(activity, data);
	}

	@Override
	public boolean isNeedChargeSign() {
		return false;
	}
	@Override
	public void payCheck(Activity activity, CQOrder chargeInfo, Callback1 callback1) {
		PayInfo data = new PayInfo();
		data.setAmount(chargeInfo.getAmount()/100);
		data.setCallbackInfo(chargeInfo.getOrderId());
		data.setCallbackURL(chargeInfo.getCallbackURL());
		data.setServerId(chargeInfo.getServerId());
		data.setServerName(chargeInfo.getServerName());
		data.setRoleId(chargeInfo.getRoleId());
		data.setTimesTamp(System.currentTimeMillis()+"");
		data.setChargeUrl(chargeInfo.getChargeUrl());
		data.setcPay(chargeInfo.getCut_pay().equals("true"));
		data.setProductName(chargeInfo.getProductName());
		data.setLanscape(isLandScape);
		SdkCenterManger.getInstance().payCheck(activity,data,callback1);
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
		SdkCenterManger.getInstance().onStop(activity);
	}

	@Override
	public void onPause(Activity activity) {
		// The floating view is hidden while paused and shown again in onResume.
		SdkCenterManger.getInstance().controlFlowView(activity, false);
	}

	@Override
	public void onResume(Activity activity) {
		SdkCenterManger.getInstance().controlFlowView(activity, true);
	}

	@Override
	public void login(final Activity context) {
		this.mActivity = context;
		// Login completes asynchronously through loginCallBack.
		SdkCenterManger.getInstance().showloginView(context, loginCallBack);
	}


	@Override
	public void attachBaseContext(Application context, Context base) {
		// Forwards only base to the platform; the Application argument is not passed on.
		SdkCenterManger.getInstance().initPluginInApplication(base);
	}

	@Override
	public void applicationOnCreate(Application context) {
		SdkCenterManger.getInstance().applicationOnCreate(context);
	}
	@Override
	public void setDebug(boolean debug) {
		if (debug) {
			SdkCenterManger.getInstance().setDebuggable(true);
			LoggerUtil.DEBUG=true;
		} else {
			SdkCenterManger.getInstance().setDebuggable(false);
			LoggerUtil.DEBUG=false;
		}
	}

	@Override
	public boolean showExitView(final Activity context) {
		this.mActivity = context;
		SdkCenterManger.getInstance().showExitView(mActivity, new ExitCallBack() {

			@Override
			public void onFinish(String message, int code) {
				if (code == 0) {
					mBack.onExitSuccess();
				}
			}
		});
		return true;
	}
	@Override
	public void showPrivacy(Activity activity, Callback1 callback1) {
		SdkCenterManger.getInstance().showPrivacy(activity);
		// Reports TRUE as soon as showPrivacy returns, without waiting on any result from it.
		callback1.onCallBack(Boolean.TRUE);
	}

	@Override
	public void submitGameData(Activity activity, CQRoleData cqRoleData) {
		RoleData data = new RoleData();
		data.setRoleId(cqRoleData.getRoleId());
		data.setRoleName(cqRoleData.getRoleName());
		data.setRoleLevel(cqRoleData.getRoleLevel());
		data.setServerId(cqRoleData.getServceId());
		data.setServerName(cqRoleData.getServceName());
		data.setUserMoney(cqRoleData.getUserMoney());
		data.setVipLevel(cqRoleData.getVipLevel());
		SdkCenterManger.getInstance().submitExtendDataRoleLogin(activity, data);
	}

	@Override
	public void roleCreate(Activity activity, CQRoleData cqRoleData) {
		RoleData data = new RoleData();
		data.setRoleId(cqRoleData.getRoleId());
		data.setRoleName(cqRoleData.getRoleName());
		data.setRoleLevel(cqRoleData.getRoleLevel());
		data.setServerId(cqRoleData.getServceId());
		data.setServerName(cqRoleData.getServceName());
		data.setUserMoney(cqRoleData.getUserMoney());
		data.setVipLevel(cqRoleData.getVipLevel());
		SdkCenterManger.getInstance().sendExtendDataRoleCreate(activity, data);
		LoggerUtil.d("******gowan role create******");
	}

	@Override
	public void roleLevelUpdate(Activity activity, CQRoleData cqRoleData) {
		// The role data is not forwarded; only the activity is passed on.
		SdkCenterManger.getInstance().sendExtendDataRoleLevelUpdate(activity);
	}

	@Override
	public String getUserId() {
		// Comes from the shared User object, not from sdkUid.
		return User.getInstance().userId;
	}


	@Override
	public void onUserAgreement(Activity activity, Callback1 callback1) {
		// The privacy screen shows before init, which is where this URL is otherwise set.
		PlatformSDKInitInfo.getInstance().setYinsiUrl(new CQInitParams().getYinsiUrl());
		// Passes the platform's result through unchanged, so callers receive exactly what
		// secretAgree delivers.
		SdkCenterManger.getInstance().secretAgree(activity, new Callback1() {
			@Override
			public void onCallBack(Object o) {
				callback1.onCallBack(o);
			}
		});
	}
}
