/*
 * Routes a game's SDK calls to a channel implementation loaded by reflection, and reports
 * lifecycle, login, order and role events to an optional advert observer. Application hooks
 * prepare helpers, the OAID SDK and advert reporting; init then stores the activity and a wrapped
 * listener, holds a wake lock and runs componentInit, which gets an OAID from cache or through a
 * server-supplied certificate before apiInit calls the server. A successful init response shows
 * notices and sets the heartbeat flag. Unless the account is banned, it then posts message 1 to
 * EventHandler, which sets isInitOK and initialises the channel. login and pay depend on isInitOK,
 * and async callbacks share the singleton's fields and static ones such as mActivity and isban.
 */
package com.evlenor.common.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenor.channel.api.ActivityAdapter;
import com.evlenor.common.CQExtend;
import com.evlenor.common.CQSDK;
import com.evlenor.common.LocalConfig;
import com.evlenor.common.api.ApiClient;
import com.evlenor.common.api.module.fromid.ReadFromIdApi;
import com.evlenor.common.model.CQInitParams;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.CQRoleData;
import com.evlenor.common.model.ConfigManager;
import com.evlenor.common.model.QxClientInfo;
import com.evlenor.common.model.User;
import com.evlenor.common.service.admonetize.AdMonetizeApi;
import com.evlenor.common.service.admonetize.QxAdRewardVideoListener;
import com.evlenor.common.service.admonetize.QxRewardVideoAd;
import com.evlenor.common.service.advert.AdvertSdkObserverImpl;
import com.evlenor.common.service.advert.impl.AdvertEventUtil;
import com.evlenor.common.service.advert.impl.AdvertStatusEnum;
import com.evlenor.common.service.advert.impl.TouTiaoAdvertApi;
import com.evlenor.common.service.demo.ui.MySwitchEnvironmentDialog;
import com.evlenor.common.service.distribute.IActivityCycle;
import com.evlenor.common.service.distribute.IApplication;
import com.evlenor.common.service.distribute.IChannel;
import com.evlenor.common.service.distribute.IPermission;
import com.evlenor.common.service.distribute.IPlatformCallback;
import com.evlenor.common.service.distribute.IQXSDK;
import com.evlenor.common.service.distribute.IRoleDataAnaly;
import com.evlenor.common.service.distribute.ISecret;
import com.evlenor.common.service.distribute.impl.Distributor;
import com.evlenor.common.service.distribute.impl.PlatformCallbackImpl;
import com.evlenor.common.service.heartbeat.HeartbeatApi;
import com.evlenor.common.service.initactive.impl.InitActiveSdkManager;
import com.evlenor.common.service.installreceiver.api.InstallAppReceiver;
import com.evlenor.common.service.pay.OrderApi;
import com.evlenor.common.service.realname.impl.GowanRealNameActivity;
import com.evlenor.common.service.secret.SecretActivity;
import com.evlenor.common.service.update.UpdaterManager;
import com.evlenor.common.util.CommonUtil;
import com.evlenor.common.view.NoticeAdDialog;
import com.evlenor.common.view.NoticeDialog;
import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.ManifestUtil;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.callback.onOaidCallBack;
import com.evlenor.utils.device.OaidUtil;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.storage.SpUtils;
import com.evlenor.utils.ui.FindResHelper;
import com.evlenor.utils.ui.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods delegate to mImpl behind a guard: an instanceof check for the optional interfaces,
 * a null check, or none at all. Several static fields here are written by one call and read later
 * by async callbacks.
 */
public class SDKManager implements IActivityCycle, IRoleDataAnaly, IApplication,
		IPermission {

	/**
	 * Created lazily by getCommonInterfaceImpl and null if the class cannot be loaded.
	 * getPlatformName, getPlatformVersion, isNeedChargeSign, getUserId, onDestroy and
	 * submitGameData call it unguarded, so they need it loaded.
	 */
	private IChannel mImpl;
	/**
	 * Stays "0.0" until componentInit replaces it with the channel's platform version.
	 */
	public static String VersionName = "0.0";
	/**
	 * Wrapper built by setPlatformSdkCallBackCenter in init, so componentInit's failure path and
	 * onRewardAd need init to have run first.
	 */
	public CQSDK.onSDKListener mQxsdkListener;
	/**
	 * Last activity passed to init, login, pay or showExitView; async callbacks and EventHandler
	 * read it instead of their own arguments, and onDestroy finishes and clears it.
	 */
	public static Activity mActivity;
	/**
	 * Kept from init so apiInit can attach the server result and send it to the channel as message
	 * 1.
	 */
	private CQInitParams sdkInitInfo;
	/**
	 * Set by submitGameData and roleCreate; pay only shows a reminder toast while it is false and
	 * does not stop.
	 */
	private boolean isSubmitData = false;
	private static SDKManager instance;
	/**
	 * Set to true only by EventHandler message 1 and reset by onDestroy. It gates login, pay and
	 * hasExitView, and stops apiInit from sending message 1 again.
	 */
	private boolean isInitOK = false;
	/**
	 * Built in init with the no-argument Handler constructor, so it is bound to the looper of the
	 * thread that called init.
	 */
	EventHandler eventHandler;
	public static Application mApplication;
	/**
	 * Holds the latest callback given to showCommonSecretAgreeView, so a later call replaces an
	 * earlier one.
	 */
	Callback1 secretCallback;
	/**
	 * Preference key caching the resolved OAID; when it is present, componentInit skips the OAID
	 * SDK entirely.
	 */
	private static String SPNAME_OAID = "gowan_oaid";
	/**
	 * Preference key caching the certificate string fetched from the server and passed to the OAID
	 * SDK.
	 */
	private static String SPNAME_OAID_CEM = "qx_oaid_cem";

	/**
	 * Forwards only when the channel implements IActivityCycle; otherwise the call does nothing.
	 */
	@Override
	public void onStart(Activity activity) {
		if (mImpl instanceof IActivityCycle) {
			((IActivityCycle) mImpl).onStart(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if (mImpl instanceof IActivityCycle) {
			((IActivityCycle) mImpl).onRestart(activity);

		}
	}

	/**
	 * The advert pause report runs before the channel is told, and it runs even when the channel
	 * ignores lifecycle calls.
	 */
	@Override
	public void onPause(Activity activity) {
		if (mAdvertImpl != null) {
			mAdvertImpl.notifyAdvertReport(activity,
					AdvertStatusEnum.ON_PAUSE, null);
		}
		if (mImpl instanceof IActivityCycle) {
			((IActivityCycle) mImpl).onPause(activity);
			Log.i("commonsdk", "sdk.onPause");
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (mImpl instanceof IActivityCycle) {
			((IActivityCycle) mImpl).onStop(activity);
		}
		// A pending timerRunnable is cancelled only when an advert observer exists.
		if(mAdvertImpl!=null) {
			if (timerRunnable != null) {
				handler.removeCallbacks(timerRunnable);
			}
		}
	}

	/**
	 * Shows the environment switch dialog through the platform fragment manager under the tag
	 * "switchEnvironment".
	 */
	public void go2SwitchEnvironment(Activity activity) {
		MySwitchEnvironmentDialog switchEnvironmentDialog = new MySwitchEnvironmentDialog();
		switchEnvironmentDialog.setActivity(activity);
		switchEnvironmentDialog.show(activity.getFragmentManager(),
				"switchEnvironment");
	}

	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	/**
	 * Runs at process start before any activity exists: helpers first, then the channel's own
	 * hook, then advert and ad-monetize setup. An exception from the OAID SDK init is only
	 * printed, so startup continues without it.
	 */
	@Override
	public void applicationOnCreate(Application application) {
		mApplication = application;
		// The OAID log entry is emptied on every process start; componentInit appends to it, so it
		// only holds this run's lines.
		SpUtils.setStringValue(application, SpUtils.KEY_OAID, "");
		FindResHelper.init(application);
		ToastUtil.getToastUtil().init(application);
		FLoggerUtil.init(ConfigJsonCatchUtil.getLogDebug(application));
		try {
			OaidUtil.getInstance().MdidSdkApplicationInit(application);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (getCommonInterfaceImpl(application) instanceof IApplication) {
			((IApplication) getCommonInterfaceImpl(application))
					.applicationOnCreate(application);
		}
		// getAdvertChanleId also assigns the field itself, but this assignment decides the final
		// value: null when no advert app id is configured, which turns off every later advert
		// report.
		mAdvertImpl = getAdvertChanleId(application);
		if (mAdvertImpl != null) {
			mAdvertImpl.notifyAdvertReport(application,
					AdvertStatusEnum.APPLICATION_INIT, application);
		}
		AdMonetizeApi.getInstance().initSDK(application);
	}

	/**
	 * Returns the observer with the advert API registered only when the configured advert app id
	 * is non-empty; otherwise it returns null even though the observer exists.
	 */
	public AdvertSdkObserverImpl getAdvertChanleId(Context application) {
		mAdvertImpl = AdvertSdkObserverImpl
				.getInstance(application);
		if (mAdvertImpl == null) {
			return null;
		}
		if (!TextUtils.isEmpty(ConfigJsonCatchUtil
				.getToutiaoAppId(application))) {
			mAdvertImpl
					.registerAdvert(TouTiaoAdvertApi.getInstance());
		} else {
			return null;
		}
		return mAdvertImpl;
	}

	@Override
	public void attachBaseContext(Application application, Context baseContext) {
		// The base context is published before the channel hook runs, since the application's own
		// context is not usable yet during attachBaseContext.
		ActivityAdapter.mContext = baseContext;
		if (getCommonInterfaceImpl(baseContext) instanceof IApplication) {
			((IApplication) (getCommonInterfaceImpl(baseContext)))
					.attachBaseContext(application, baseContext);

		}
	}

	/**
	 * Loads the channel class by a fixed name once and caches it; any reflection failure is
	 * printed and null is returned. The context argument is not used.
	 */
	public IChannel getCommonInterfaceImpl(Context context) {
		try {
			if (mImpl == null) {
				String clazz = "com.evlenor.channel.api.ChannelApi";
				mImpl = (IChannel) Class.forName(clazz).newInstance();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return mImpl;
	}

	/**
	 * Three paths lead to apiInit. A cached OAID calls it at once. A cached certificate is posted
	 * to mainHandler for the OAID SDK. Otherwise the certificate is fetched from the server,
	 * cached, and then posted the same way.
	 */
	public void componentInit(final Activity activity) {
		SpUtils.setContext(activity);
		AdMonetizeApi.getInstance().initAcSDK(activity);
		// With no channel, init fails at once and no server request is made, so isInitOK stays
		// false.
		if (mImpl == null) {
			mQxsdkListener.onInitFailed(-1, "初始化失败");
			ToastUtil.getToastUtil()
					.showToast("平台id参数错误，请检查配置清单");
			return;
		}
		VersionName = mImpl.getPlatformVersion();

		LoggerUtil.d(SDKManager.getInstance().getPlatformName() + "|" + VersionName);
		if (!TextUtils.isEmpty(SpUtils.getStringValue(activity, SPNAME_OAID))) {
			LoggerUtil.d("client--OAID缓存池,获取的oaid是:"+SpUtils.getStringValue(activity, SPNAME_OAID),"cqyx_event");
			// The log entry grows as old value plus a newline, a label and the OAID; for example,
			// "" becomes "\n<label>abc" for OAID "abc".
			SpUtils.setStringValue(activity,SpUtils.KEY_OAID,SpUtils.getStringValue(activity,SpUtils.KEY_OAID)+"\nsdk获取的oaid："+SpUtils.getStringValue(activity,SPNAME_OAID));
			OaidUtil.getInstance().setOaid(SpUtils.getStringValue(activity, SPNAME_OAID));
			apiInit();
			return;
		}

		// Bound to the main looper, so the OAID SDK starts on the main thread whichever thread
		// delivered the certificate; String.valueOf turns a null obj into "null".
		final Handler mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				OaidUtil.getInstance().oaidSdkInit(activity,String.valueOf(msg.obj),new onOaidCallBack() {
					@Override
					public void OnResult(String oaid) {
						LoggerUtil.d("client--OAIDSDK初始化,获取的oaid是:"+oaid,"cqyx_event");
						SpUtils.setStringValue(activity,SpUtils.KEY_OAID,SpUtils.getStringValue(activity,SpUtils.KEY_OAID)+"\nsdk获取的oaid："+oaid);
						// Saving the OAID makes the next componentInit take the cached fast path.
						SpUtils.setStringValue(mActivity,SPNAME_OAID,oaid);
						apiInit();
					}

				});
			}
		};

		if(!TextUtils.isEmpty(SpUtils.getStringValue(activity, SPNAME_OAID_CEM))){

			Message message = new Message();
			message.obj = SpUtils.getStringValue(activity, SPNAME_OAID_CEM);
			mainHandler.sendMessage(message);
			return;
		}
		ApiClient.getInstance(activity).apiGetOaidCem(new Callback1<String>() {
			@Override
			public void onCallBack(String oaidCem) {
				SpUtils.setStringValue(activity,SPNAME_OAID_CEM,oaidCem);
				//初始化oaid
				Message message = new Message();
				message.obj = oaidCem;
				mainHandler.sendMessage(message);
				LoggerUtil.d("oaid:"+oaidCem);
			}
		});
	}

	/**
	 * Event 0, at startup, marks app mode when the configured SDK type is "app" and logs in at
	 * once if a user id was cached. Event 1 caches the logged-in user's id, but only in app mode,
	 * and needs a non-null user.
	 */
	private void appGameExecute(final Activity context, int event, User user) {
		switch (event) {
		case 0:
			if (ConfigJsonCatchUtil.getSDKType(context).equals("app")) {
				isAppGame = true;
				if (!TextUtils.isEmpty(SpUtils.getStringValue(context,
						appGameUserIdCacheKey))) {
					login(context);
				}
			}
			break;
		case 1:
			if (!isAppGame) {
				return;
			}
			String userId = user.userId;
			if (!TextUtils.isEmpty(userId)) {
				SpUtils.setStringValue(context, appGameUserIdCacheKey, userId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only logs; configuration changes are not passed to the channel.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		FLoggerUtil.e("onConfigurationChanged");
	}

	BroadcastReceiver secretReceiver;

	/**
	 * 初始化
	 */
	@Override
	public void init(final Activity activity, CQInitParams info,
					 CQSDK.onSDKListener listener, IPlatformCallback platformCallback) {

		// The activity is stored first because the async callbacks started below read the static
		// field.
		mActivity = activity;
		sdkInitInfo = info;

		// Screen-dim wake lock tagged with the package name and taken without a timeout; onDestroy
		// releases it only if it is held.
		mwakeLock = ((PowerManager) activity
				.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						activity.getPackageName());
		mwakeLock.acquire();
		// Wrapping lets login success trigger advert reports before the game's listener is called.
		mQxsdkListener = setPlatformSdkCallBackCenter(listener);
		mImpl = getCommonInterfaceImpl(activity);

		// A missing channel only shows a toast here; componentInit then reports the init failure.
		if (mImpl == null) {
			ToastUtil.getToastUtil()
					.showToast("找不到渠道融合文件，请检查类名是否匹配");
		}
		// Must exist before componentInit, because apiInit's retry and success paths post to it.
		eventHandler = new EventHandler(this);
		componentInit(activity);
	}

	/**
	 * Returns false until the channel has been initialised, without asking the channel.
	 */
	@Override
	public boolean hasExitView() {
		if (isInitOK) {
			return mImpl.hasExitView();
		}
		Log.d("commonsdk", "初始化失败，hasExitView return false");
		return false;
	}

	/**
	 * Fetches a maintenance window and shows a notice when CommonUtil.checkDownTime accepts its
	 * start and end times. The notice's button finishes the activity and exits the process. Empty
	 * data or a JSON error only logs, and init failure is reported only when the notice applies.
	 */
	private void downTime() {
		ApiClient.getInstance(mActivity).downTime(new HttpsRequest.ResultInfoCallBack() {
			@Override
			public void onFinish(final ResultInfo resultInfo) {

				String data = resultInfo.data;
				FLoggerUtil.d("downTime=" + data);
				boolean isDowntime = false;
				try {
					if (!TextUtils.isEmpty(data)) {
						JSONObject jsonObject = new JSONObject(data);
						String startTime = jsonObject.getString("start_time");
						String endTime = jsonObject.getString("end_time");
						boolean isOn = CommonUtil.checkDownTime(startTime,
								endTime);
						if (isOn) {
							String content = jsonObject.getString("content");
							FLoggerUtil.d("服务器维护中 content=" + content);
							isDowntime = true;
							if (mActivity != null && !mActivity.isFinishing()) {
								noticeDialog = NoticeDialog.newNoticeDialog(
										mActivity, null, "公告", content,
										"center", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												noticeDialog.dismiss();
												mActivity.finish();
												System.exit(0);
											}
										}, null);
								noticeDialog.show();
							}

						}
					} else {
						LoggerUtil.d("commonsdk", "宕机公告出现异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LoggerUtil.d("commonsdk", "宕机公告出现异常");
				}
				if (isDowntime) {
					mQxsdkListener.onInitFailed(-1, "服务器维护");
					Looper.loop();
				}
			}
		});
	}

	/**
	 * Reports SDK_INIT and starts the advert thread pool when an observer exists, sends the
	 * activation report, then requests the server init. The callback decides between a retry,
	 * stopping for a ban, or handing the result to the channel.
	 */
	private void apiInit() {
		if (mAdvertImpl != null) {
			mAdvertImpl.notifyAdvertReport(mActivity,
					AdvertStatusEnum.SDK_INIT, null);
			AdvertEventUtil.initThreadPool();
		}
		InitActiveSdkManager.getInstance(mActivity).sdkActive();

		ApiClient.getInstance(mActivity).sdkInit(new HttpsRequest.ResultInfoCallBack() {

			@Override
			public void onFinish(ResultInfo initResult) {
				LoggerUtil.d("api--初始化完成，当前请求的包id："+ReadFromIdApi.getRealFromId(mActivity)+" 返回码:"+initResult.code,"cqyx_event");
				if (initResult.code != 0) {
                    // Any non-zero code schedules another apiInit 2000 ms later with no retry
                    // limit, so retries go on for as long as the server keeps failing.
                    eventHandler.sendEmptyMessageDelayed(0, 2 * 1000);
                    return;
                }
				if (!TextUtils.isEmpty(initResult.data)) {

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(initResult.data.trim());
                        // Notices and heartbeat are read only while the activity is alive. A JSON
                        // error skips them but still reaches the ban check and channel init below.
                        if (mActivity!=null&&!mActivity.isFinishing()) {
                            getNotice(jsonObject);
                            noticeWeiDuan(jsonObject);
                            // Only the value 1 turns heartbeat on; a missing key defaults to 0 and
                            // turns it off.
                            int open_heartbeat = jsonObject.optInt("open_heartbeat", 0);
                            if (open_heartbeat == 1) {
                                HeartbeatApi.openHeartbeat = true;
                            } else {
                                HeartbeatApi.openHeartbeat = false;
                            }
                        }
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("commonsdk", "融合初始化解析出现异常");
					}

                    // isban comes from getNotice; a ban stops init here, so isInitOK stays false
                    // and each login call re-runs apiInit.
                    if ("true".equals(isban)) {
                        FLoggerUtil.e("isban is true,不再继续");
                        return;
                    }
                    // Guards against a second channel init when apiInit runs again, for example
                    // from login retries.
                    if (!isInitOK) {
                        Message msg = new Message();
                        sdkInitInfo.setResultInfo(initResult);
                        msg.obj = sdkInitInfo;
                        msg.what = 1;
                        eventHandler.sendMessage(msg);
                    }
                }
			}
		});
	}


	/**
	 * Missing update fields fall back to "" or 0 through optString and optInt before they are
	 * handed to UpdaterManager.
	 */
	@Deprecated
	private void checkUpdate() {
		ApiClient.getInstance(mActivity).sdkInitCheckUpdate(new HttpsRequest.ResultInfoCallBack() {

			@Override
			public void onFinish(ResultInfo initResult) {
				if (!TextUtils.isEmpty(initResult.data)) {

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(initResult.data.trim());
						String app_version = jsonObject.optString("app_version");
						int update_level = jsonObject.optInt("update_level");
						String update_msg = jsonObject.optString("update_msg");
						String update_url = jsonObject.optString("update_url");
						UpdaterManager.getInstance(mActivity).update(update_level,app_version,update_url,update_msg);
					} catch (JSONException e) {
						e.printStackTrace();
						LoggerUtil.d("融合强更解析出现异常");
					}
				}
			}
		});
	}
	private Runnable timerRunnable;
	/**
	 * Main-looper handler whose pending timerRunnable onStop cancels.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A weak reference lets the singleton be collected while messages are pending. Message 0
	 * retries apiInit, message 1 initialises the channel, and message 3 retries login; any other
	 * value is ignored.
	 */
	static class EventHandler extends Handler {
		private WeakReference<SDKManager> mWeakReference;

		public EventHandler(SDKManager sdk) {
			mWeakReference = new WeakReference<SDKManager>(sdk);
		}

		@Override
		public void handleMessage(final Message msg) {
			SDKManager manager = mWeakReference.get();
			if (manager != null) {
				if (msg.what == 0) {
					manager.apiInit();
				}
				if (msg.what == 1) {
					LoggerUtil.d("qx channel init sdk");
					// Set before the channel init so that guards already pass if the channel calls
					// back during init.
					manager.isInitOK = true;
					// Uses the static mActivity, not an activity carried by the message; the
					// platform callback receives the wrapped listener, the channel and the advert
					// observer.
					manager.mImpl.init(mActivity, (CQInitParams) msg.obj,
							manager.mQxsdkListener, new PlatformCallbackImpl(
									mActivity, manager.mQxsdkListener,
									manager.mImpl,
									manager.mAdvertImpl));
				}
				if (msg.what == 3) {
					manager.login(mActivity);
				}
			}
		}

	}

	/**
	 * Single ban dialog, so showAlertDialog can tell whether one is already on screen.
	 */
	AlertDialog banDialog = null;
	/**
	 * Static, and "" until a notice carries the isban field; a value of "true" blocks login and
	 * channel init.
	 */
	private static String isban = "";

	/**
	 * All nine notice fields are read with getString, so a missing one throws and no dialog
	 * appears. If the throw comes before isban is read, isban keeps its previous value. An absent
	 * or empty init_notice returns without touching isban.
	 */
	private void getNotice(JSONObject jsonData) {
		try {
			if (!jsonData.has("init_notice")) {
				return;
			}
			JSONObject initNotice = jsonData.optJSONObject("init_notice");

			if (initNotice == null || initNotice.length() == 0) {
				// -> 服务器返回的公告为空
				FLoggerUtil.e("非公告 jsonNotice is null");
				return;
			}
			final String title = initNotice.getString("title");
			final String content = initNotice.getString("content");
			final String url_type = initNotice.getString("url_type");
			final String url = initNotice.getString("url");
			final String image_land = initNotice.getString("image_land");
			final String image = initNotice.getString("image");
			final String id = initNotice.getString("id");
			final String align = initNotice.getString("align");
			isban = initNotice.getString("isban");
			// Both dialogs are posted to eventHandler, so they run on the looper that init was
			// called from.
			if (isban.equals("true")) {
				eventHandler.post(new Runnable() {
					@Override
					public void run() {
						showAlertDialog(mActivity, title, content);
					}
				});
			} else {
				eventHandler.post(new Runnable() {
					@Override
					public void run() {
						// An empty image gives a text notice; otherwise the image notice uses
						// image in portrait and image_land in any other orientation.
						if (TextUtils.isEmpty(image)) {
							FLoggerUtil.d("newNoticeDialog");
							noticeDialog = NoticeDialog.newNoticeDialog(
									mActivity, url, title, content, align,
									null, url_type);
							noticeDialog.show();
						} else {
							FLoggerUtil.d("newNoticeAdDialog");
							int orientation = mActivity.getResources()
									.getConfiguration().orientation;
							if (orientation == Configuration.ORIENTATION_PORTRAIT) {
								// 竖屏
								noticeDialog = NoticeAdDialog
										.newNoticeAdDialog(mActivity, image,
												url, title, url_type);
							} else {
								noticeDialog = NoticeAdDialog
										.newNoticeAdDialog(mActivity,
												image_land, url, title, url_type);
								// 横屏
							}
							noticeDialog.show();
						}

					}
				});

			}
		} catch (JSONException e) {
			// -> 解析异常
			e.printStackTrace();
			FLoggerUtil.e("解析公告异常");

		}
	}

	/**
	 * Acts only when the configured game type is "micro" and the response has a "micro" key;
	 * game_url, or "" if absent, is sent to the H5 module.
	 */
	private void noticeWeiDuan(JSONObject jsonData) {

		if (ConfigManager.getInstance().getGameTypeStr(mActivity)
				.equals("micro")) {
			if (jsonData.has("micro")) {
				JSONObject microJsonObject = jsonData.optJSONObject("micro");
				Distributor.init();
				String gameUrl = microJsonObject.optString("game_url");
				Distributor.sendMsg2Module(mActivity, Distributor.MODULE_H5,
						gameUrl);
			}
		}
	}

	/**
	 * Returns early while a ban dialog is showing, so repeated ban responses don't stack dialogs.
	 * The view comes from resources looked up by name, and the message is indented with two tabs.
	 */
	private void showAlertDialog(Activity activity, final String title,
			String message) {
		if (banDialog != null && banDialog.isShowing()) {
			FLoggerUtil.d("有dialog展示..");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,
				android.R.style.Theme_Material_Light_Dialog_Alert);
		View noticeView = View.inflate(activity,
				FindResHelper.RLayout("gowan_commonsdk_ban_dialog"), null);
		TextView tv_title = (TextView) noticeView
				.findViewById(FindResHelper.RId("tv_title"));
		tv_title.getPaint().setFakeBoldText(true);// 加粗
		tv_title.setText(title);
		TextView tv_msg = (TextView) noticeView
				.findViewById(FindResHelper.RId("tv_msg"));
		tv_msg.setText("\t\t" + message);

		TextView confi = (TextView) noticeView.findViewById(FindResHelper.RId("confi"));
		confi.getPaint().setFakeBoldText(true);
		confi.setText("确定");
		RelativeLayout rl_confrim = (RelativeLayout) noticeView.findViewById(FindResHelper.RId("rl_confrim"));

		banDialog = builder.setView(noticeView).create();

		banDialog.show();

		// The listener is attached after show; the button only dismisses the dialog, and a failure
		// to dismiss is logged.
		rl_confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					banDialog.dismiss();
				} catch (Exception ex) {
					FLoggerUtil.Ex(ex);
				}

			}
		});
	}

	/**
	 * A ban re-runs apiInit to fetch the ban notice again and stops. Before init, apiInit runs and
	 * login is retried after 250 ms through message 3; each retry that still finds init unfinished
	 * repeats both steps.
	 */
	@Override
	public void login(Activity activity) {

		if (!TextUtils.isEmpty(isban) && isban.equals("true")) {

			apiInit();// 再次调用接口，获取账号禁言提示。
			FLoggerUtil.w("isban is true stop login");
			return;
		}
		mActivity = activity;
		// The shared user is cleared before the channel login, so getUserId-based checks fail
		// until login succeeds again.
		User.getInstance().clean();
		InstallAppReceiver.registerInstallAppBroadcastReceiver(activity);
		if (!isInitOK) {
			apiInit();
			eventHandler.sendEmptyMessageDelayed(3, 250);
			return;
		}
		if (mImpl != null) {
			mImpl.login(activity);
		}
	}

	/**
	 * Needs init. The flow is an optional channel check, then order creation, then
	 * deChargeInfoResult parsing, then the order notify call; each step can stop the chain.
	 */
	@Override
	public void pay(final Activity context, final CQOrder chargeInfo) {
		if (!isInitOK) {
			ToastUtil.getToastUtil()
					.showToast("初始化未成功，请重新打开游戏");
			Log.e("commonsdk", "初始化失败，停止充值");
			return;
		}
		mActivity = context;
		mCQOrder = chargeInfo;
		// Missing role data only triggers a reminder; payment still goes ahead.
		if (!isSubmitData) {
			ToastUtil.getToastUtil()
					.showToast("角色登录、切换后请发送运营统计数据！~");
		}
		String userId = User.getInstance().userId;
		// With no logged-in user, the order is marked failed and the method returns without
		// calling any listener.
		if (TextUtils.isEmpty(userId)) {
			chargeInfo.setState(false);
			chargeInfo.setMsg("用户信息过期，请重新登录");
			FLoggerUtil.d("用户信息过期，请重新登录");
			return;
		}
		chargeInfo.setUid(userId);
		// The order starts out failed, so any path that stops before a successful parse leaves it
		// failed.
		chargeInfo.setState(false);
		chargeInfo.setMsg("获取充值信息失败，请稍后再试");
		// An IQXSDK channel can veto payment: an order is created only when its callback delivers
		// Boolean true, and anything else stops silently.
		if (mImpl instanceof IQXSDK) {
			((IQXSDK) mImpl).payCheck(mActivity, chargeInfo, new Callback1() {
				@Override
				public void onCallBack(Object o) {
					if (o instanceof Boolean) {
						if ((boolean) o) {
							commonMakeOrder(context, chargeInfo);
						}
					}
				}
			});
		} else {
			commonMakeOrder(context, chargeInfo);
		}
	}

	/**
	 * Channels that sign charges create the order themselves; otherwise the common server endpoint
	 * is used. Both paths end in deChargeInfoResult.
	 */
	private void commonMakeOrder(final Activity context,
			final CQOrder chargeInfo) {
		if (mImpl.isNeedChargeSign()) {
			mImpl.getOrderId(chargeInfo, context,
					new HttpsRequest.ResultInfoCallBack() {
						@Override
						public void onFinish(ResultInfo resultInfo) {
							FLoggerUtil.d("特殊渠道获取订单信息");
							deChargeInfoResult(context, chargeInfo, resultInfo);
						}
					});
		} else {
			getOrderId(chargeInfo, context,
					new HttpsRequest.ResultInfoCallBack() {
						@Override
						public void onFinish(ResultInfo result) {
							FLoggerUtil.d("普通获取订单信息");
							deChargeInfoResult(context, chargeInfo, result);
						}
					});
		}
	}


	/**
	 * Ignores the context argument and always uses the static mActivity.
	 */
	@Override
	public void getOrderId(CQOrder cqOrder, Activity context,
			HttpsRequest.ResultInfoCallBack callBack) {
		ApiClient.getInstance(mActivity).orderCreate(cqOrder, null, callBack);
	}

	/**
	 * Success needs code 0 and non-empty data holding order_id. order_sign, cut_pay and ext
	 * default to "". A code of 0 with empty data keeps the failed state from pay and returns
	 * without a toast. On success the advert report and the local order save run before
	 * orderNotify.
	 */
	public void deChargeInfoResult(final Activity context,
			final CQOrder chargeInfo, ResultInfo resultInfo) {

		// On a failed result the server message is toasted on the UI thread and stored on the
		// order; a null result keeps the message pay set in advance.
		if (resultInfo == null || resultInfo.code != 0) {
			final String msg = resultInfo == null ? chargeInfo.getMsg() : resultInfo.msg;
			context.runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.getToastUtil().showToast(msg);
				}
			});

			chargeInfo.setState(false);
			chargeInfo.setMsg(msg);
		} else {
			if (!TextUtils.isEmpty(resultInfo.data)) {
				try {
					JSONObject jsonObject = new JSONObject(resultInfo.data);
					chargeInfo.setOrderId(jsonObject.getString("order_id"));
					chargeInfo.setOrderSign(jsonObject.optString("order_sign"));
					chargeInfo.setCut_pay(jsonObject.optString("cut_pay"));
					chargeInfo.setExt(jsonObject.optString("ext"));
					chargeInfo.setState(true);
					advertCreateOrderReport(context, chargeInfo);
					OrderApi.saveOrder(context, chargeInfo);
				} catch (JSONException e) {
					chargeInfo.setState(false);
					e.printStackTrace();
				}
			}
		}
		if (!chargeInfo.isState()) {
			return;
		}
		ApiClient.getInstance(mActivity).orderNotify(new HttpsRequest.ResultInfoCallBack() {
			@Override
			public void onFinish(ResultInfo resultInfo) {
				if (resultInfo == null) {
					mImpl.pay(mActivity, chargeInfo);
				}
			}
		});
	}

	/**
	 * Reports SDK_CREATE_ORDER only when an advert observer exists.
	 */
	private void advertCreateOrderReport(Context context, CQOrder chargeInfo) {
		if (mAdvertImpl != null) {
			mAdvertImpl.notifyAdvertReport(context,
					AdvertStatusEnum.SDK_CREATE_ORDER, chargeInfo);
		}
	}

	/**
	 * Role data must include user money and VIP level. isSubmitData is set even when no user is
	 * logged in, but nothing is reported then. With a user, the heartbeat, server role login,
	 * reward ad and channel submit all run.
	 */
	@Override
	public void submitGameData(final Activity context,
			final CQRoleData qxRoleData) {
		if (TextUtils.isEmpty(qxRoleData.getUserMoney()) || TextUtils.isEmpty(qxRoleData.getVipLevel())) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.getToastUtil().showToast("缺少用户余额或者，vip等级的数据上报");
				}
			});
			return;
		}
		isSubmitData = true;

		if(TextUtils.isEmpty(mImpl.getUserId())){
			return;
		}
		mCQRoleData = qxRoleData;
		String serverId = qxRoleData.getServceId();
		// A missing server id falls back to the app label from the manifest.
		HeartbeatApi.serverId = TextUtils.isEmpty(serverId) ? ManifestUtil.getLabelRes(context) : serverId;
		HeartbeatApi.AddictionHeartBeat(context);
		ApiClient.getInstance(context).roleLogin(qxRoleData, null, new HttpsRequest.ResultInfoCallBack() {
			@Override
			public void onFinish(ResultInfo result) {
				if (getInstance().mCQRoleData != null) {
					LoggerUtil.d("roleLogin---mQxRoleData不为空:" + mCQRoleData);
				}
			}
		});
		// Every role report builds and loads a new reward ad that replaces the previous one, so
		// openAd shows the latest.
		mRewardVideoAd = AdMonetizeApi.getInstance().CreateRewardVideoAd(context, new QxAdRewardVideoListener() {
			@Override
			public void onAdFailed(String errCode, String errMsg) {
				LoggerUtil.d("广告加载失败错误码" + errCode);
				LoggerUtil.d("广告加载失败错误信息" + errMsg);
			}

			@Override
			public void onAdClosed(boolean isAdPlayFinish) {
				LoggerUtil.d("广告已关闭" + isAdPlayFinish);
			}
		});
		if (getInstance().mRewardVideoAd != null) {
			LoggerUtil.d("加载广告");
			getInstance().mRewardVideoAd.load(context);
		}
		mImpl.submitGameData(mActivity, qxRoleData);
	}

	/**
	 * Shows the ad only once loading has finished; otherwise, and before any role report has
	 * created the ad, only a log line is written.
	 */
	public void openAd() {
		LoggerUtil.d("打开广告");
		if (getInstance().mRewardVideoAd != null && getInstance().mRewardVideoAd.isReady()) {
			LoggerUtil.d("加载完成");
			getInstance().mRewardVideoAd.show();
		} else {
			LoggerUtil.d("加载未完成");

		}
	}


	@Override
	public void logout(Activity activity) {
		if (mImpl != null) {
			mImpl.logout(activity);
		}
	}

	/**
	 * Every callback is passed straight through, except onLoginSuccess, which first reports
	 * SDK_LOGIN and then SDK_USER_ID to the advert observer.
	 */
	private CQSDK.onSDKListener setPlatformSdkCallBackCenter(
			final CQSDK.onSDKListener commonSdkCallBack) {

		return new CQSDK.onSDKListener() {

			@Override
			public void onInitSuccess() {
				commonSdkCallBack.onInitSuccess();

			}

			@Override
			public void onInitFailed(int code, String msg) {
				commonSdkCallBack.onInitFailed(code, msg);

			}

			@Override
			public void onLoginSuccess(User user) {
				String isRegister = user.isRegister;
				String userId = user.userId;
				LoggerUtil.d("TeaLog--- 登录数据:"+user.toString());
				LoggerUtil.d("TeaLog---LocalConfig.testAd:"+LocalConfig.testAd);
				if (mAdvertImpl != null) {
					mAdvertImpl.notifyAdvertReport(mActivity,
							AdvertStatusEnum.SDK_LOGIN, userId);
				}
				if (mAdvertImpl != null) {
					mAdvertImpl.notifyAdvertReport(mActivity,
							AdvertStatusEnum.SDK_USER_ID, userId);
				}

				commonSdkCallBack.onLoginSuccess(user);

			}

			@Override
			public void onLogout() {
				commonSdkCallBack.onLogout();
			}

			@Override
			public void onLoginFailed(int code, String msg) {
				commonSdkCallBack.onLoginFailed(code, msg);

			}

			@Override
			public void onExitSuccess() {
				commonSdkCallBack.onExitSuccess();
			}

			@Override
			public void onPaySuccess(CQOrder order) {
				commonSdkCallBack.onPaySuccess(order);
			}

			@Override
			public void onPayFailed(int code, String msg) {
				commonSdkCallBack.onPayFailed(code, msg);
			}

			@Override
			public void onAdReward() {
				commonSdkCallBack.onAdReward();
			}
		};
	}
	/**
	 * The game always receives true, either at once or after the channel's agreement callback,
	 * whatever value that callback carries.
	 */
	public void userAgreement(Activity activity, final Callback1<Boolean> commonSdkCallBack) {
		if (mImpl != null && mImpl instanceof ISecret) {
			((ISecret) mImpl).onUserAgreement(activity, new Callback1() {
				@Override
				public void onCallBack(Object o) {
					commonSdkCallBack.onCallBack(true);
				}
			});
		}else {
			commonSdkCallBack.onCallBack(true);
		}
	}
	/**
	 * Without an ISecret channel the callback is never called.
	 */
	public void showPrivacy(Activity activity, final Callback1 commonSdkCallBack) {
		if (mImpl != null && mImpl instanceof ISecret) {
			((ISecret) mImpl).showPrivacy(activity, new Callback1() {
				@Override
				public void onCallBack(Object o) {
					commonSdkCallBack.onCallBack(o);
				}
			});
		}
	}

	/**
	 * An "appGame" game type returns at once and keeps everything alive. Otherwise the order is:
	 * reset init, stop the updater and heartbeat, destroy the channel, report to the advert
	 * observer, release the wake lock, finish the activity and end the process unless it is a
	 * platform app. This needs init to have run, since mImpl and mwakeLock are used unchecked.
	 */
	@Override
	public void onDestroy(Activity activity) {
		if (ConfigManager.getInstance().getGameTypeStr(activity).equals("appGame")) {
			return;
		}
		isInitOK = false;
		UpdaterManager.getInstance(activity).onDestroy();
		HeartbeatApi.onDestroy();
		mImpl.onDestroy(activity);
		if (mAdvertImpl != null) {
			mAdvertImpl.notifyAdvertReport(activity,
					AdvertStatusEnum.ON_DESTROY, null);
		}
		if (mwakeLock.isHeld()) {
			mwakeLock.release();
		}
		if (mActivity != null) {
			mActivity.finish();
			mActivity = null;
		}
		// killProcess ends the process; System.exit(1) follows it.
		if (!ConfigManager.getInstance().isPlatformApp()) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	@Override
	public void onResume(Activity activity) {

		if (mAdvertImpl != null) {
			mAdvertImpl.notifyAdvertReport(activity,
					AdvertStatusEnum.ON_RESUME, null);
		}
		if (mImpl instanceof IActivityCycle) {
			((IActivityCycle) mImpl).onResume(activity);
			Log.i("commonsdk", "sdk.onResume");
		}
		// Re-acquired on every resume once init has created it.
		if (mwakeLock != null) {
			mwakeLock.acquire();
		}

	}

	/**
	 * Stores the string "false" under the key "activate".
	 */
	public void clearActivate(Activity activity) {
		SpUtils.setStringValue(activity, "activate",
				"false");
	}

	/**
	 * The advert report uses the static mActivity, because this callback has no activity argument.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (mImpl instanceof IPermission) {
			((IPermission) mImpl).onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
		if (mAdvertImpl != null) {
			mAdvertImpl.notifyAdvertReport(mActivity,
					AdvertStatusEnum.ON_REQUEST_PERMISSIONS, null);
		}
	}

	/**
	 * Sets the global debug flag before passing it to the channel, which is skipped when none is
	 * loaded.
	 */
	@Override
	public void setDebug(boolean isDebug) {
		if (isDebug) {
			LoggerUtil.DEBUG=true;
		}else {
			LoggerUtil.DEBUG=false;
		}
		if (mImpl != null) {
			mImpl.setDebug(isDebug);
		}
	}

	public void showCommonSecretAgreeView(Activity activity) {
		Intent intent = new Intent(activity, SecretActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Sends a request with mode "2". Code 0 means the user is already verified, so a code 0 JSON
	 * goes to callback.onSuccess; any other code opens the real-name flow. Both branches run on
	 * the UI thread.
	 */
	public void showRealNameActivity(final Activity context, final CQExtend.ExtendCallBack callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mode", "2");
		ApiClient.getInstance(context).realNameApply(params, new HttpsRequest.ResultInfoCallBack() {
			@Override
			public void onFinish(ResultInfo resultInfo) {
				final int isrealname = resultInfo.code;
				FLoggerUtil.d(resultInfo.toString());
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (isrealname == 0) {
							JSONObject json = new JSONObject();
							try {
								json.put("code", 0);
								json.put("msg", "已经进行过实名认证，无需多次认证");
								callback.onSuccess(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							GowanRealNameActivity.RealNameRequest(context, callback);
						}
					}
				});

			}
		});
	}

	/**
	 * Needs role data from submitGameData; the URL is built from the channel's user id and that
	 * role and opened with ACTION_VIEW.
	 */
	public void openCustomerServiceMiniProgram(Activity activity) {
		if (mCQRoleData == null) {
			ToastUtil.getToastUtil().showToast("请先上报角色登录信息");
			return;
		}

		String url = ApiClient.getInstance(activity).getCustomerServiceMiniProgramUrl(getUserId(), mCQRoleData);
		FLoggerUtil.d("拼接客服url："+url);
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	/**
	 * An earlier agreement calls back at once. Otherwise a receiver for "secretAgreeCallBack" plus
	 * the package name is registered, SecretActivity starts with requestCode 2080, and the first
	 * matching broadcast unregisters the receiver and reports true.
	 */
	public void showCommonSecretAgreeView(final Activity activity,
			final Callback1 commonSdkCallBack) {
		secretCallback = commonSdkCallBack;
		if (QxClientInfo.isAgreeSecret(activity)) {
			secretCallback.onCallBack(true);

		} else {
			secretReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(
							"secretAgreeCallBack" + activity.getPackageName())) {
						activity.unregisterReceiver(secretReceiver);
						secretCallback.onCallBack(true);
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("secretAgreeCallBack"
					+ activity.getPackageName());
			activity.registerReceiver(secretReceiver, intentFilter);
			Intent intent = new Intent(activity, SecretActivity.class);
			intent.putExtra("requestCode", 2080);
			activity.startActivity(intent);
		}
	}

	/**
	 * Sends the role to the advert observer, the channel and the server. When the server accepts
	 * the creation with code 0, a role login report follows with no callback.
	 */
	@Override
	public void roleCreate(final Activity activity, final CQRoleData mQxRoleData) {
		isSubmitData = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(mQxRoleData.getRoleCTime())) {
					ToastUtil.getToastUtil().showToast("角色创建时间不能为空！");
					return;
				}
			}
		});
		if (mAdvertImpl != null) {
			mAdvertImpl.notifyAdvertReport(activity,
					AdvertStatusEnum.GAME_CREATE_ROLE, mQxRoleData);
		}
		if (mImpl instanceof IRoleDataAnaly) {
			((IRoleDataAnaly) mImpl).roleCreate(activity, mQxRoleData);
		}

		/* 上报角色信息 */
		ApiClient.getInstance(activity).roleCreate(mQxRoleData, null, new HttpsRequest.ResultInfoCallBack() {
			@Override
			public void onFinish(ResultInfo result) {
				if (result.code == 0) {
					ApiClient.getInstance(activity).roleLogin(mQxRoleData, null, null);
				}
			}
		});

	}

	/**
	 * The local level report runs at once; the server report runs on a new thread that prepares a
	 * Looper before the request, then loops only over the messages already due and ends.
	 */
	public void roleLevelUp(final Activity mainActivity, final CQRoleData mQxRoleData) {
		roleLevelUpdate(mainActivity,mQxRoleData);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try{
					ApiClient.getInstance(mainActivity).roleLevelUpdate(mQxRoleData, null);
				}catch (Exception e){
					e.printStackTrace();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Covers only the advert and channel reports; the server report is made in roleLevelUp.
	 */
	@Override
	public void roleLevelUpdate(Activity activity, CQRoleData mQxRoleData) {
		if (mAdvertImpl != null) {
			mAdvertImpl.notifyAdvertReport(activity,
					AdvertStatusEnum.GAME_UPDATE_LEVEL, mQxRoleData);
		}
		if (mImpl instanceof IRoleDataAnaly) {
			((IRoleDataAnaly) mImpl).roleLevelUpdate(activity, mQxRoleData);
		}

	}

	// 变量
	private Dialog noticeDialog;
	/**
	 * Preference key under which appGameExecute caches the user id in app mode.
	 */
	private String appGameUserIdCacheKey = "qxyx_guid";
	private boolean isAppGame = false;
	/**
	 * Null until init creates it.
	 */
	PowerManager.WakeLock mwakeLock;
	/**
	 * Last order passed to pay.
	 */
	public CQOrder mCQOrder;
	/**
	 * Set only by submitGameData; openCustomerServiceMiniProgram refuses to run while it is null.
	 */
	public CQRoleData mCQRoleData;
	/**
	 * Null when no advert app id is configured; every report is guarded by a null check.
	 */
	public AdvertSdkObserverImpl mAdvertImpl;
	/**
	 * Replaced on each submitGameData; openAd shows it only once it is ready.
	 */
	public QxRewardVideoAd mRewardVideoAd;

	/**
	 * Overwrites the shared user's id directly, which satisfies pay's user check without a login.
	 */
	public void sysUserId(String userId) {
		User.getInstance().userId = userId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mImpl instanceof IActivityCycle) {
			((IActivityCycle) mImpl)
					.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Goes through the wrapped listener, so init must have run first.
	 */
	public void onRewardAd() {
		mQxsdkListener.onAdReward();
	}


	/**
	 * Needs a loaded channel; there is no null check.
	 */
	@Override
	public String getPlatformName() {
		return mImpl.getPlatformName();
	}

	@Override
	public String getPlatformVersion() {
		return mImpl.getPlatformVersion();
	}

	/**
	 * The activity is stored even when no channel is loaded, in which case the result is false.
	 */
	@Override
	public boolean showExitView(Activity context) {
		mActivity = context;
		if (mImpl != null) {
			return mImpl.showExitView(context);
		}
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mImpl instanceof IActivityCycle) {
			((IActivityCycle) mImpl)
					.onNewIntent(intent);
		}
	}

	@Override
	public boolean isNeedChargeSign() {
		return mImpl.isNeedChargeSign();
	}

	@Override
	public String getUserId() {
		return mImpl.getUserId();
	}

	/**
	 * Returns the constant "platform" whichever channel is loaded.
	 */
	public String returnChannel() {
		return "platform";
	}
}
