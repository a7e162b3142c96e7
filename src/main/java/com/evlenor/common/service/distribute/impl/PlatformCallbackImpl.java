/*
 * Passes channel adapter results back to the game, mostly by delegating to
 * PlatformCallbackImplUtil with the Activity, listener and channel captured at construction. Login
 * success first writes the user into the User singleton, then chooses local parsing or server
 * verification from the platform name and expand flag. Order notices run sendOrder on new Looper
 * threads, and order creation goes to ApiClient.
 */
package com.evlenor.common.service.distribute.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evlenor.common.CQSDK;
import com.evlenor.common.api.ApiClient;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.User;
import com.evlenor.common.service.SDKManager;
import com.evlenor.common.service.advert.AdvertSdkObserverImpl;
import com.evlenor.common.service.distribute.IChannel;
import com.evlenor.common.service.distribute.IPayNotifyBack;
import com.evlenor.common.service.distribute.IPlatformCallback;
import com.evlenor.common.service.pay.order.OrderManagerChannel;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道的一些额外功能：回调
 */
public class PlatformCallbackImpl implements IPlatformCallback {
    Activity mActivity;
    /**
     * Channel adapter; its platform name tags order notices, and login verification checks it for
     * optional interfaces.
     */
    IChannel mImpl;
    CQSDK.onSDKListener mBack;
    AdvertSdkObserverImpl mAdvertImpl;

    public PlatformCallbackImpl(Activity context, CQSDK.onSDKListener back,
                                IChannel impl, AdvertSdkObserverImpl advertImpl) {
        mActivity = context;
        mImpl = impl;
        mBack = back;
        this.mAdvertImpl = advertImpl;
    }

    @Override
    public void onInit(String channelId, HashMap<String, String> map) {
    }

    @Override
    public void onLoginFail(int code) {
        PlatformCallbackImplUtil.ShowLoginFail(mActivity, mBack, code);
    }

    @Override
    public void onLoginSuccess(String uid, String username, JSONObject data, String expand, final Handler handler) {
        LoggerUtil.d("实现类回调发送登录--");
        HashMap<String, String> dataMap = new HashMap<>();
        // User holds the new uid before any branch runs, including a branch that ends without
        // verification.
        PlatformCallbackImplUtil.putUserLoginInfo(mActivity, uid, username, data, dataMap);
        // For platform name "platform", the channel's data JSON is taken as already verified and
        // parsed locally; data must be non-null here, as its toString is called.
        if (SDKManager.getInstance().getPlatformName().equals("platform")) {
            User.getInstance().isChangeUser = false;
            PlatformCallbackImplUtil.JIHUILoginVerify(mActivity, data.toString(), handler, mBack, mImpl);
        } else {
            // No expand is a normal login and "1" marks a user switch through isChangeUser; any
            // other value takes neither branch, so no verification or callback follows.
            if (expand == null) {
                User.getInstance().isChangeUser = false;
                PlatformCallbackImplUtil.userLoginVerify(mActivity, dataMap, handler, mBack, mImpl);
            } else if (expand.equals("1")) {
                User.getInstance().isChangeUser = true;
                PlatformCallbackImplUtil.userLoginVerify(mActivity, dataMap, handler, mBack, mImpl);
            }
        }
    }

    @Override
    public void onPayFinish(int statusCode, CQOrder order) {
        PlatformCallbackImplUtil.showPayResult(statusCode, order, mBack);
    }

    @Override
    public void noticeOrder(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // sendOrder runs on a fresh thread that prepares its own Looper; Looper.loop then blocks,
        // keeping the thread alive until that Looper is quit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoggerUtil.d("notice order to service...");
                Looper.prepare();
                OrderManagerChannel.sendOrder(mActivity, mImpl.getPlatformName(), jsonObject);
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void noticeOrder(final JSONObject jsonObject, final IPayNotifyBack back) {
        if (jsonObject == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoggerUtil.d("notice order to service...");
                Looper.prepare();
                // The result code reaches back on the worker thread, not the caller's; back must
                // be non-null.
                back.getNotifyResult(OrderManagerChannel.sendOrder(mActivity, mImpl.getPlatformName(), jsonObject));
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void getOrderId(JSONObject channelJson, CQOrder info, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        // The channel JSON and order go to the server through ApiClient, which answers via
        // resultInfoCallBack.
        ApiClient.getInstance(mActivity).orderCreate(info, channelJson, resultInfoCallBack);
    }
}
