/*
 * Callbacks a channel adapter invokes to report back: order notices with or without a result
 * listener, order-id requests, init, login failure or success, and pay completion. On login
 * success the optional Handler is signalled with message 200 once verification succeeds.
 */
package com.evlenor.common.service.distribute;

import android.os.Handler;

import com.evlenor.common.model.CQOrder;
import com.evlenor.utils.httpdns.HttpsRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能描述：渠道的一些额外功能：回调
 */
public interface IPlatformCallback {

    void noticeOrder(JSONObject json);

    void noticeOrder(JSONObject json, IPayNotifyBack back);

    void getOrderId(JSONObject channelJson, CQOrder info, HttpsRequest.ResultInfoCallBack resultInfoCallBack);

    void onInit(String channelId, HashMap<String, String> map);

    void onLoginFail(int code);

    void onPayFinish(int code, CQOrder cqOrderInfo);

    void onLoginSuccess(String uid, String username, JSONObject data, String expand, Handler handler);
}
