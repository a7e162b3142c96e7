/*
 * Connects one ad platform's SDK to the app's advert lifecycle events: a single shared instance
 * receives each event through reportAdvertEvent and turns it into SDK calls. Init sets a privacy
 * controller, resolves the channel and starts the SDK when an action set id is present; resume and
 * login log the app start or set the user id. Register and pay events first go through the server
 * query in BaseAdvert, and only when that query returns report = true is the event logged to the
 * SDK and then reported to the server. The context from the latest event is kept for use by those
 * callbacks.
 */
package com.evlenor.common.service.advert.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evlenor.common.api.module.fromid.ReadFromIdApi;
import com.evlenor.common.model.User;
import com.evlenor.common.service.advert.AdvertSdkObserver;
import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.device.DeviceUtils;
import com.evlenor.utils.futils.LoggerUtil;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *   广点通上报
 */
public class GDTAdvertApi extends BaseAdvert implements AdvertSdkObserver {
    //广点通上报Id
    private String userActionSetId;

    //广点通上报appSecretKey
    private String appSecretKey;

    /**
     * Filled on the first init from ReadFromIdApi; on a later init its value is written back to
     * ReadFromIdApi.localPId.
     */
    private String channel;

    private String TAG = "GDTAction";

    private Context mContext;

    private GDTAdvertApi() {
    }

    private static GDTAdvertApi advertImpl;

    /**
     * Lazily created on first call and reused afterwards.
     */
    public static GDTAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new GDTAdvertApi();
        }
        return advertImpl;
    }

    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum status, final Object data) {
        // Stored so the query callbacks and the login and register branches use the context of the
        // most recent event.
        mContext = context;
        switch (status) {
            case SDK_INIT:
                GDTAction.setPrivateController(new PrivateController() {
                    /**
                     * 是否允许获取设备标识码，默认值为true。当用户禁止读取手机状态后，应该设置为false。
                     * @return boolean表示该应用是否能使用手机状态
                     */
                    @Override
                    public boolean isCanUsePhoneState() {
                        // Device phone state is reported as not usable, so the SDK gets its
                        // identifier from getDevImei instead.
                        return false;
                    }

                    /**
                     * 获取到应用开发者传入的设备标识码，需要和广告主提前沟通，双方确定好使用哪一个设备标识符，并且怎么传递过来
                     * @return 应用开发者传入的设备标识符
                     */
                    @Override
                    public String getDevImei() {
                        return DeviceUtils.getUtma(context);
                    }
                });
                userActionSetId = "";
                LoggerUtil.d("gdt--获取到的userActionSetId:" + userActionSetId);
                appSecretKey = "";
                LoggerUtil.d("gdt--获取到的appSecretKey:" + (TextUtils.isEmpty(appSecretKey) ? "" : "***"));

                if (TextUtils.isEmpty(channel)) {
                    channel = ReadFromIdApi.getRealFromId(context);
                } else {
                    ReadFromIdApi.localPId = channel;
                }

                // The SDK is initialised and the start event logged only when the action set id is
                // non-empty and not the text "null"; otherwise init sets up the controller and
                // channel only.
                if (!TextUtils.isEmpty(userActionSetId) && !userActionSetId.equals("null")) {
                    Log.d("TeaLog", "Sample 广点通参数： Useractionsetid:" + userActionSetId +
                            " Appsecretkey:" + (TextUtils.isEmpty(appSecretKey) ? "" : "***") + " Channelid:" + channel);
                    GDTAction.init(context,
                            userActionSetId,
                            appSecretKey,
                            ChannelType.CHANNEL_TENCENT,
                            channel);
                    GDTAction.logAction("START_APP");
                }
                break;
            case ON_RESUME:
                GDTAction.logAction("START_APP");
                break;
            case SDK_LOGIN:
                // Unique user id is the game id and the current user id joined by an underscore.
                GDTAction.setUserUniqueId(ConfigJsonCatchUtil.getQxGameId(mContext) + "_" + User.getInstance().userId);
                break;
            case SDK_REGISTER:
                // The query runs on the task executor, so the callback fires later; a null result
                // means skipped, already settled or failed, and nothing is logged.
                apiRegisterInqueryRequest(mContext, data, new Callback1() {
                    @Override
                    public void onCallBack(Object result) {
                        if (result == null) {
                            return;
                        }
                        HashMap<String, Object> resultMap = (HashMap<String, Object>) result;
                        // BaseAdvert always puts "report" into a non-null result, so this unboxing
                        // has a value.
                        boolean report = (boolean) resultMap.get("report");
                        //请求查询结果，如果为true，就上报
                        if (report) {
                            //设置SDK 注册事件
                            GDTAction.logAction("REGISTER");
                            LoggerUtil.d(TAG, "广点通设置SDk注册");
                            // Replayed events carry isRepeat = true; fresh events lack the key and
                            // count as not repeated.
                            boolean isRepeat = false;
                            if (data != null && data instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) data;
                                if (jsonObject.has("isRepeat")) {
                                    isRepeat = jsonObject.optBoolean("isRepeat");
                                }
                            }
                            apiReportRequest(mContext, BaseAdvert.EVENT_TYPE_REGISTER, isRepeat, resultMap);
                        }
                    }
                });
                // Runs right after the query is submitted, before its result arrives.
                GDTAction.setUserUniqueId(ConfigJsonCatchUtil.getQxGameId(mContext) + "_" + User.getInstance().userId);
                break;
            case SDK_PAY_FINISH:
                apiPayInqueryRequest(mContext, data, new Callback1() {
                    @Override
                    public void onCallBack(Object result) {
                        if (result == null) {
                            return;
                        }
                        HashMap<String, Object> resultMap = (HashMap<String, Object>) result;
                        boolean report = (boolean) resultMap.get("report");
                        //请求查询结果，如果为true，就上报
                        if (report) {
                            // The amount is the server's transformed amount when one was returned,
                            // otherwise the original order amount.
                            int order_amount = (int) resultMap.get("order_amount");
                            JSONObject payInfo = (JSONObject) data;
                            JSONObject purchaseInfo = new JSONObject();
                            try {
                                purchaseInfo.put("value", "" + order_amount);
                                // The purchase name comes from the order body, with a fixed
                                // default label when body is missing.
                                purchaseInfo.put("name", payInfo.optString("body", "元宝"));
                                purchaseInfo.put("order_id", "" + payInfo.opt("order_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LoggerUtil.d(TAG, "广点通设置充值数据" + purchaseInfo.toString());
                            //设置SDK 充值事件
                            GDTAction.logAction("PURCHASE", purchaseInfo);
                            // Passed on as the initial-report flag, as in the register branch.
                            boolean isRepeat = false;
                            if (payInfo.has("isRepeat")) {
                                isRepeat = payInfo.optBoolean("isRepeat");
                            }
                            apiReportRequest(mContext, BaseAdvert.EVENT_TYPE_PAY, isRepeat, resultMap);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void reportAppStart(Context context) {

    }
}
