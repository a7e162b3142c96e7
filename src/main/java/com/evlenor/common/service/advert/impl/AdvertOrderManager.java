/*
 * Deprecated singleton that keeps the last order and channel in memory. It owns a cached thread
 * pool and a static timer that cancelOrder stops. It saves and reads one JSON string under a fixed
 * key in its own preferences file.
 */
package com.evlenor.common.service.advert.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlenor.common.model.CQOrder;
import com.evlenor.utils.futils.LoggerUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@Deprecated
public class AdvertOrderManager {

    private CQOrder mCommonSdkChargeInfo;
    private static AdvertOrderManager orderManager;
    private Context mContext;

    private String channelId;
    private static final String SAVE_ID = "gowan_adver_order";

    private static final String SAVE_ADVERT_ID = "advert";

    private ExecutorService executorService;

    private AdvertOrderManager(Context context) {
        mContext = context;
        // A cached pool creates threads on demand and reuses idle ones.
        executorService = Executors.newCachedThreadPool();
    }

    public static AdvertOrderManager getInstance(Context context) {
        if (orderManager == null) {
            // Only the first caller's context is kept; the contexts passed on later calls are
            // ignored.
            orderManager = new AdvertOrderManager(context);
        }
        return orderManager;
    }

    /**
     * 订单信息保存
     *
     * @param chargeInfo 订单信息
     */
    public void saveOrderInfo(CQOrder chargeInfo, String channel) {
        LoggerUtil.d("保存订单信息" + chargeInfo.getAmount());
        mCommonSdkChargeInfo = chargeInfo;
        this.channelId = channel;

    }


    /**
     * The timer is static, so it is shared across all users of the class.
     */
    static Timer timer;
    static TimerTask task;

    public void cancelOrder() {
        // Timer.cancel throws away any scheduled tasks. Setting the timer to null lets cancelOrder
        // be called again without effect.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private void saveAdvertOrder(JSONObject param) {

        SharedPreferences pref = mContext.getSharedPreferences(SAVE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SAVE_ADVERT_ID, param.toString());
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    private String getAdvertOrder() {
        SharedPreferences pref = mContext.getSharedPreferences(SAVE_ID, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved yet.
        return pref.getString(SAVE_ADVERT_ID, "");
    }

}
