/*
 * Reports advert events to the platform's own log service through a single shared instance.
 * reportAdvertEvent stores the context, then runs the report on a pooled thread. For a game-centre
 * click, that thread builds a JSON object {"type":"jump_gamecenter","platform_type":"qx"} and
 * passes it to ApiClient.sendAdvertLog. Every other status is ignored.
 */
package com.evlenor.platform.service.advert.impl;

import android.content.Context;
import android.os.Looper;

import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.service.advert.AdvertSdkObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自有广告接口
 *
 */
public class QXAdvertApi implements AdvertSdkObserver {

    private static QXAdvertApi advertImpl;

    /**
     * Shared by all calls; the background task reads it when it runs, not when it is queued.
     */
    private Context mContext;

    ExecutorService executorService = Executors.newCachedThreadPool();

    private QXAdvertApi() {
    }

    /**
     * Lazily creates the instance on the first call and returns that same instance afterwards.
     */
    public static QXAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new QXAdvertApi();
        }
        return advertImpl;
    }


    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum statusEnum) {
        mContext = context;
        switch (statusEnum) {
            case ON_GAMECENTER_ONCLICK://点击跳转游戏中心

                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A pooled thread keeps its looper from an earlier report.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }

                        JSONObject info = new JSONObject();
                        try {
                            info.put("type", "jump_gamecenter");
                            info.put("platform_type", "qx");

                        } catch (JSONException e) {
                            // If a put fails, the log is still sent with whichever fields were
                            // already added.
                            e.printStackTrace();
                        }
                        ApiClient.getInstance(mContext).sendAdvertLog(info);

                        // loop() hands on what is already queued and then returns, freeing the thread.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                });

                break;

            // Statuses other than the game-centre click send nothing.
            default:
                break;
        }


    }


}
