/*
 * Forwards the host app's lifecycle and business events to the ByteDance AppLog SDK through one
 * switch on AdvertStatusEnum. SDK_INIT resolves the app id and channel, configures and starts
 * AppLog, and registers an OAID observer and an event observer. The event observer relays AppLog's
 * register and purchase events to apiReportRequest, using the shared registerMap and payMap.
 * ON_RESUME and ON_PAUSE are forwarded only after SDK_INIT has set sdkInit, so SDK_INIT must come
 * first. SDK_PAY_FINISH drops a payment whose order_id equals the one reported just before it.
 */
package com.evlenor.common.service.advert.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IEventObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.evlenor.common.api.module.fromid.ReadFromIdApi;
import com.evlenor.common.service.advert.AdvertSdkObserver;
import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.device.DeviceUtils;
import com.evlenor.utils.device.OaidUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.storage.SpUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 广告测点上报数据
 */
public class TouTiaoAdvertApi extends BaseAdvert implements AdvertSdkObserver {
    //注册参数
    private HashMap<String, Object> registerMap = new HashMap<>();
    //充值参数
    private HashMap<String, Object> payMap = new HashMap<>();
    //是否已经初始化
    private boolean sdkInit = false;
    /**
     * Lazily created by getInstance, which has no locking, and kept for the life of the process.
     */
    private static TouTiaoAdvertApi advertImpl = null;

    public static TouTiaoAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new TouTiaoAdvertApi();
        }
        return advertImpl;
    }

    /**
     * Replaced on every reportAdvertEvent call, so the event observer always reports with the most
     * recent context.
     */
    private Context mContext;
    String appid;
    //头条包id
    String channel = "";
    boolean isRepeat = false;
    private IOaidObserver.Oaid moaid;

    /**
     * Holds only the last reported order id, so a repeat is caught only when it comes right after
     * the same order. Its initial value is the empty string, so a first payment whose order_id is
     * itself "" also matches and is skipped.
     */
    private String currentReportOrder = "";


    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum event, Object data) {
        mContext = context;
        switch (event) {
            case SDK_INIT:
                //获取头条的appid
                appid = ConfigJsonCatchUtil.getToutiaoAppId(context);
                LoggerUtil.d("client--获取到的appid:" + appid);
                channel = HumeSDK.getChannel(context);
                LoggerUtil.d("client--获取到头条提供的包id:" + channel, "acme_event");
                // The HumeSDK channel is kept only when it is non-empty and all digits; "abc" or
                // "12a" falls back to ReadFromIdApi.getRealFromId.
                if (TextUtils.isEmpty(channel) || !TextUtils.isDigitsOnly(channel)) {
                    channel = ReadFromIdApi.getRealFromId(context);
                }
                // Published in a static field so other code, and the log at the end of init, see
                // the resolved channel.
                ReadFromIdApi.localPId = channel;
                // If either value is empty, AppLog is neither configured nor started, yet sdkInit
                // is still set further down.
                if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(channel)) {
                    AppLog.setOaidObserver(new IOaidObserver() {
                        @Override
                        public void onOaidLoaded(Oaid oaid) {
                            LoggerUtil.d("JHSDKLog toutiao getoaid:" + oaid.id);
                            // Only the first OAID callback is stored and appended to the KEY_OAID
                            // text after a newline; later callbacks only raise the counter.
                            if (oaidCallbackCount == 0) {
                                OaidUtil.getInstance().setTouTiaoOaid(oaid.id);
                                SpUtils.setStringValue(context, SpUtils.KEY_OAID, SpUtils.getStringValue(context, SpUtils.KEY_OAID) + "\n头条获取的oaid：" + oaid.id);
                            }
                            oaidCallbackCount++;
                            LoggerUtil.d("getDid:" + AppLog.getDid());
                        }
                    });
                    Log.d("JHSDKLog", "JHSDK 头条参数： channel:" + channel + " appid:" + appid);
                    InitConfig config = new InitConfig(appid, channel);
                    config.setUriConfig(0);
                    config.setAutoStart(true);
                    config.setEnablePlay(true);
                    //启用无埋点
                    config.setAutoTrackEnabled(true);
                    //debug 模式
                    config.setLogEnable(ConfigJsonCatchUtil.getLogDebug(context));
                    // 不加密上报数据
                    AppLog.setEncryptAndCompress(false);
                    config.setLogger(new ILogger() {
                        @Override
                        public void log(String msg, Throwable throwable) {
                            Log.d("JHSDKLog", "msg:" + msg + "| throwable: " + throwable);
                        }
                    });
                    // The Android ID is set as the user unique ID before AppLog.init, so it
                    // applies from the start of the session.
                    String androidId = DeviceUtils.getAndroidId(context);
                    AppLog.setUserUniqueID(androidId);
                    AppLog.init(context, config);
                    LoggerUtil.d("client--头条初始化完成，当前包id：" + ReadFromIdApi.localPId, "acme_event");
                    // Registered after init, so each AppLog event, including ones from the
                    // register and purchase helpers below, passes through onEventV3.
                    AppLog.addEventObserver(new IEventObserver() {
                        @Override
                        public void onEventV3(String event, JSONObject params) {
                            LoggerUtil.d("JHSDKLog onEventV3:" + event + "," + params.toString());
                            // This local shadows the field of the same name and defaults to false
                            // when params has no isRepeat key.
                            boolean isRepeat = false;
                            if (params.has("isRepeat")) {
                                isRepeat = params.optBoolean("isRepeat");
                            }
                            if (event.equals("register")) {
                                // registerMap and payMap are reused for every event, so each new
                                // event overwrites the same two keys in place.
                                registerMap.put("ad_platform_confirm", true);
                                registerMap.put("ad_platform_receipt", params.toString());
                                //注册上报接口
                                apiReportRequest(mContext, "register", isRepeat, registerMap);
                            }
                            if (event.equals("purchase")) {
                                payMap.put("ad_platform_confirm", true);
                                payMap.put("ad_platform_receipt", params.toString());
                                //充值上报接口
                                apiReportRequest(mContext, "pay", isRepeat, payMap);
                            }
                        }

                        @Override
                        public void onEvent(String category, String tag, String label, long value, long extValue, String extJson) {
                            LoggerUtil.d("JHSDKLog onEvent:" + category + "," + tag + "," + label + "," + value + "," + extValue + "," + extJson);
                        }
                    });
                }
                // Set even when init was skipped.
                sdkInit = true;
                break;
            case ON_RESUME:
                if (sdkInit) {
                    // 页面 Resume 时调用
                    AppLog.onResume(context);
                }
                break;
            case ON_PAUSE:
                if (sdkInit) {
                    // 页面 Pause 时调用
                    AppLog.onPause(context);
                }
                break;
            case SDK_REGISTER:
                LoggerUtil.d("JHSDKLog-toutiao-SDK_REGISTER");
                GameReportHelper.onEventRegister("sdk", true);
                break;
            case SDK_PAY_FINISH:
                // data must be a JSONObject; any other type throws ClassCastException and null
                // throws NullPointerException when optString is called.
                JSONObject payInfo = (JSONObject) data;
                if (currentReportOrder.equals(payInfo.optString("order_id", "no"))) {
                    LoggerUtil.d("头条充值重复上报");
                    return;
                }
                // A payment with no order_id is recorded as "no", so a second such payment right
                // after it is skipped.
                currentReportOrder = payInfo.optString("order_id", "no");
                GameReportHelper.onEventPurchase(
                        payInfo.optString("content_type", ""),
                        payInfo.optString("body", "元宝"),
                        payInfo.optString("content_id", ""),
                        payInfo.optInt("content_num", 1),
                        payInfo.optString("pay_type", "sdk"),
                        payInfo.optString("currency", "CNY"),
                        payInfo.optBoolean("is_success", true),
                        payInfo.optInt("amount") / 100);
                LoggerUtil.d("头条充值上报成功");
                break;
            default:
                break;
        }
    }

    /**
     * Counts every OAID callback; only the first one, at count 0, is stored.
     */
    int oaidCallbackCount = 0;
    ExecutorService executorService = Executors.newCachedThreadPool();


}
