/*
 * Static helpers that finish a channel login or payment for the game. putUserLoginInfo seeds the
 * shared User singleton and builds the map that userLoginVerify posts to the server; the server
 * reply, or for JIHUILoginVerify the channel's own JSON, then overwrites user_id, sign, timestamp
 * and related fields. On success the game listener gets onLoginSuccess, the channel handler gets
 * message 200, optional IAdvert, IRealNameInterface and IDataShare hooks run, and a floating ball
 * is shown by reflection. Rejected or unparseable logins go through ShowLoginFail, which blanks
 * identity fields before calling onLoginFailed.
 */
package com.evlenor.common.service.distribute.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evlenor.common.CQSDK;
import com.evlenor.common.api.ApiClient;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.CommonBackChargeInfo;
import com.evlenor.common.model.User;
import com.evlenor.common.service.distribute.IAdvert;
import com.evlenor.common.service.distribute.IChannel;
import com.evlenor.common.service.distribute.IDataShare;
import com.evlenor.common.service.distribute.IRealNameInterface;
import com.evlenor.common.service.heartbeat.HeartbeatApi;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCallbackImplUtil {
    /**
     * Blanks userId, cp_ext and sign, stamps the current millisecond time and stores code as
     * statusCode, then passes that code and the User's text to onLoginFailed; callBack must be
     * non-null.
     */
    public static void ShowLoginFail(final Activity activity, CQSDK.onSDKListener callBack, int code) {
        User instance = User.getInstance();
        instance.userId = "";
        instance.timestamp = System.currentTimeMillis() + "";
        instance.statusCode = code;
        instance.cp_ext = "";
        instance.sign = "";
        LoggerUtil.d("ShowLoginFail=" + instance.toString());
        FLoggerUtil.w("回调登录验证失败:" + instance.toString());
        callBack.onLoginFailed(instance.statusCode, instance.toString());
    }

    /**
     * Reached only after user_id, sign and timestamp were parsed; the shared User instance itself
     * is handed to the game.
     */
    private static void noticeLoginSuccess(final User info, final CQSDK.onSDKListener callBack) {
        LoggerUtil.d(info.toString());
        FLoggerUtil.i("回调登录验证成功:" + info.toString());
        callBack.onLoginSuccess(info);
    }

    /**
     * Resets state before verification: statusCode 0, hasCheck false, platformChanleId 0, and an
     * empty username becomes "". The map for the server carries either the whole data JSON under
     * "data" or, when data is null, just "uid".
     */
    public static void putUserLoginInfo(Activity activity, String uid, String username, JSONObject data,
                                        HashMap<String, String> dataMap) {
        if (TextUtils.isEmpty(username)) {
            username = "";
        }
        User.getInstance().userId = uid;
        User.getInstance().platformUserId = uid;
        User.getInstance().userName = username;
        User.getInstance().statusCode = 0;
        User.getInstance().hasCheck = false;
        FLoggerUtil.d(User.getInstance());
        // A "time" key in data sets timestamp; without one the previous value is kept if
        // non-empty, so a timestamp left by an earlier ShowLoginFail survives, and only an empty
        // one is replaced by current millis.
        if (data != null && data.has("time")) {
            User.getInstance().timestamp = data.opt("time").toString();
        }

        if (TextUtils.isEmpty(User.getInstance().timestamp)) {
            User.getInstance().timestamp = System.currentTimeMillis() + "";
        }

        User.getInstance().platformChanleId = 0;
        if (data != null) {
            User.getInstance().setSessionData(data);
            // hasCheck turns true only when channel session data came with the login.
            User.getInstance().hasCheck = true;
            dataMap.put("data", data.toString());
        } else {
            dataMap.put("uid", uid);
        }
    }

    public static void showPayResult(int statusCode, CQOrder order,
                                     CQSDK.onSDKListener callBack) {
        // With no listener the result is dropped.
        if (callBack == null) return;

        // Status 0 passes the order to onPaySuccess; any other value, say 1 or -1, becomes
        // onPayFailed with code -2 and a fixed message.
        if (statusCode == 0) {
            CommonBackChargeInfo info = new CommonBackChargeInfo();
            info.statusCode = 0;
            info.desc = "充值流程完成";
            callBack.onPaySuccess(order);
        } else {
            CommonBackChargeInfo info = new CommonBackChargeInfo();
            info.statusCode = -2;
            info.desc = "充值流程未完成";
            callBack.onPayFailed(-2, "充值流程未完成");
        }
    }

    /**
     * Sends dataMap to ApiClient.userLoginVerify; all User updates and game notifications happen
     * in the asynchronous callback.
     */
    public static void userLoginVerify(final Activity activity, final HashMap<String, String> dataMap,
                                       final Handler handler, final CQSDK.onSDKListener mBack, final IChannel mImpl) {
        FLoggerUtil.v("登录验证的数据为:" + dataMap.toString());
        ApiClient.getInstance(activity).userLoginVerify(dataMap, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // Success needs code 0 and non-empty data; code 0 with empty data still counts as
                // failure and ends in ShowLoginFail with -1.
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    JSONObject jsonObject = null;
                    String extJson = null;
                    boolean userParsed = false;
                    try {
                        jsonObject = new JSONObject(resultInfo.data);
                        if (jsonObject.has("from_id")) {
                            User.getInstance().from_id = jsonObject.optString("from_id");
                        }
                        if (jsonObject.has("reg_game_id")) {
                            User.getInstance().game_id = jsonObject.optString("reg_game_id");
                        }
                        // getString throws when user_id, cp_ext, sign or timestamp is missing,
                        // leaving userParsed false so the catch fails the login; the opt fields
                        // default instead.
                        User.getInstance().userId = jsonObject.getString("user_id");
                        User.getInstance().userUuid = jsonObject.optString("user_uuid");
                        User.getInstance().cp_ext = jsonObject.getString("cp_ext");
                        User.getInstance().sign = jsonObject.getString("sign");
                        User.getInstance().timestamp = jsonObject.getString("timestamp");
                        // After this point a JSON error only cuts short the remaining field and
                        // ext handling; login success is still reported.
                        userParsed = true;
                        // A missing is_register yields the string "null" through concatenation.
                        User.getInstance().isRegister = jsonObject.opt("is_register") + "";
                        User.getInstance().sdkChannel = jsonObject.optString("sdk_channel");
                        User.getInstance().ext = jsonObject.optString("ext");
                        LoggerUtil.d("登录后----------jsonObject：" + jsonObject);

                        // is_register defaults to 1 when absent, so channels implementing IAdvert
                        // get setRegister unless the server sends another value.
                        if (jsonObject.optInt("is_register", 1) == 1) {
                            if (mImpl instanceof IAdvert) {
                                ((IAdvert) mImpl).setRegister();
                            }
                        }
                        // ext is skipped when absent or the literal "[]"; otherwise it must hold a
                        // JSON object.
                        if (jsonObject.has("ext") && !jsonObject.getString("ext").equals("[]")) {
                            // Set before parsing, so if ext fails to parse the raw string is still
                            // forwarded to the handler below.
                            extJson = jsonObject.optString("ext");
                            JSONObject exsdk = new JSONObject(extJson);
                            if (exsdk.has("access_token")) {
                                // A channel access_token in ext is kept as channelToken.
                                User.getInstance().channelToken = exsdk.optString("access_token");
                            }
                            JSONObject extson = new JSONObject(extJson);
                            // is_realname 1 opens the channel's real-name flow, if it implements
                            // IRealNameInterface.
                            if (extson.optInt("is_realname", 0) == 1) {
                                if (mImpl instanceof IRealNameInterface) {
                                    ((IRealNameInterface) mImpl).openRealName();
                                }
                            }
                            String openId = jsonObject.optJSONObject("ext").optString("real_pi");
                            // A non-empty real_pi is stored on HeartbeatApi.realPi.
                            if (!TextUtils.isEmpty(openId)) {
                                HeartbeatApi.realPi = openId;
                            }
                        } else {
                            extJson = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!userParsed) {
                            PlatformCallbackImplUtil.ShowLoginFail(activity, mBack, -1);
                            return;
                        }
                    }
                    //用户验证成功之后，进行通知回调游戏层

                    noticeLoginSuccess(User.getInstance(), mBack);
                    // The handler, when given, gets what 200, carrying the ext string under "data"
                    // if one was set, else an empty message.
                    if (handler != null) {
                        if (extJson != null) {
                            FLoggerUtil.d("发送渠道登录数据ext:" + extJson);
                            Message message = new Message();
                            message.what = 200;
                            Bundle bundle = new Bundle();
                            bundle.putString("data", extJson);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(200);
                        }
                    }
                    // IDataShare channels are queried with a null key once login succeeds.
                    if (mImpl instanceof IDataShare) {
                        ((IDataShare) mImpl).getDataJson(activity, null);
                    }
                    // If com.evlenor.platform.SdkApiImpl or its showFlyingBall(Activity) cannot be
                    // found or called, the exception is only printed and the login still stands.
                    try {
                        // The class is looked up by name and instantiated afresh on each
                        // successful login before showFlyingBall is called with the activity.
                        Class<?> cs = Class.forName("com.evlenor.platform.SdkApiImpl");
                        Object o = cs.newInstance();
                        Method method = cs.getMethod("showFlyingBall", new Class[]{Activity.class});
                        Object[] objects = {activity};
                        method.setAccessible(true);
                        method.invoke(o, objects);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Rejected login: logged, reported to the game as -1, and the server's msg
                    // shown as a toast if non-empty.
                    Log.e("commonsdk", "login err " + resultInfo.msg);
                    PlatformCallbackImplUtil.ShowLoginFail(activity, mBack, -1);
                    if (!TextUtils.isEmpty(resultInfo.msg)) {
                        ToastUtil.getToastUtil().showToast(resultInfo.msg);
                    }
                }
            }
        });
    }

    /**
     * Local counterpart of the server callback: parses the channel's data string itself with no
     * request, requires user_id, sign and timestamp, reads no cp_ext or ext, and signals the
     * handler with an empty 200 message.
     */
    public static void JIHUILoginVerify(final Activity activity, String data, final Handler handler, final CQSDK.onSDKListener mBack, final IChannel mImpl) {
        JSONObject jsonObject = null;
        boolean userParsed = false;
        try {
            jsonObject = new JSONObject(data);
            if (jsonObject.has("from_id")) {
                User.getInstance().from_id = jsonObject.optString("from_id");
            }
            if (jsonObject.has("reg_game_id")) {
                User.getInstance().game_id = jsonObject.optString("reg_game_id");
            }
            User.getInstance().userId = jsonObject.getString("user_id");
            User.getInstance().userName = jsonObject.optString("user_name");
            User.getInstance().sign = jsonObject.getString("sign");
            User.getInstance().timestamp = jsonObject.getString("timestamp");
            userParsed = true;
            // Here a missing is_register is stored as "0".
            User.getInstance().isRegister = jsonObject.optInt("is_register", 0) + "";
            LoggerUtil.d("登录后----------jsonObject：" + jsonObject);
            // This check treats a missing is_register as 1, so IAdvert.setRegister still runs.
            if (jsonObject.optInt("is_register", 1) == 1) {
                if (mImpl instanceof IAdvert) {
                    ((IAdvert) mImpl).setRegister();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON or a missing required key reports -1 and stops before any success
            // callback.
            if (!userParsed) {
                ShowLoginFail(activity, mBack, -1);
                return;
            }
        }
        //用户验证成功之后，进行通知回调游戏层

        noticeLoginSuccess(User.getInstance(), mBack);

        if (handler != null) {
            handler.sendEmptyMessage(200);
        }
        if (mImpl instanceof IDataShare) {
            ((IDataShare) mImpl).getDataJson(activity, null);
        }
        // Same reflective floating-ball call as the server path; each reflection failure is
        // printed and the login still stands.
        try {
            Class<?> cs = Class.forName("com.evlenor.platform.SdkApiImpl");
            Object o = cs.newInstance();
            Method method = cs.getMethod("showFlyingBall", new Class[]{Activity.class});
            Object[] objects = {activity};
            method.setAccessible(true);
            method.invoke(o, objects);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
