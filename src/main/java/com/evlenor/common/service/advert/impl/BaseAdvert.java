/*
 * Keeps per-event report state in named, persisted string maps (pools) and runs the server checks
 * that decide whether a registration or a payment should be reported to the ad platform. Pay and
 * register requests move an id through three pools: ready-to-query, then querying while the server
 * call is in flight, then success-reported once the server answers with a "data" object, after
 * which later requests for that id end early. Work runs through AdvertEventUtil.submitTask, and
 * results reach the caller through Callback1 as a map or null. Two static sweeps replay
 * ready-to-query entries and drop success entries older than 72 hours.
 */
package com.evlenor.common.service.advert.impl;

import android.content.Context;
import android.text.TextUtils;

import com.evlenor.common.LocalConfig;
import com.evlenor.common.api.ApiClient;
import com.evlenor.common.service.advert.AdvertSdkObserverImpl;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告基类，用于管理广告上报事件缓存
 *
 */
public class BaseAdvert {

    //注册
    private static final String QUERYING_REGISTER = "querying_ids_register";

    //支付
    private static final String QUERYING_PAY = "querying_ids_pay";

    /**
     * Pool of register events still waiting for a server query, keyed by registration uuid;
     * checkCacheEvent replays it and a settled query removes the entry.
     */
    public static final String READY_TO_QUERY_REGISTER = "ready_to_query_ids_register";

    /**
     * Pool of payment events still waiting for a server query, keyed by order id; checkCacheEvent
     * rechecks the order state of each entry.
     */
    public static final String READY_TO_QUERY_PAY = "ready_to_query_ids_pay";

    //成功上报的记录(用于判断重复上报)
    public static final String SUCCESS_REPORTED_REGISTER = "success_reported_ids_register";

    //支付
    public static final String SUCCESS_REPORTED_PAY = "success_reported_ids_pay";

    /**
     * Event type passed to the pay query and report requests.
     */
    public static final String EVENT_TYPE_PAY = "pay";

    /**
     * Event type passed to the register query and report requests.
     */
    public static final String EVENT_TYPE_REGISTER = "register";

    public static final String EVENT_TYPE_LOGIN = "login";

    public static final String EVENT_TYPE_ACTIVATION = "activation";


    /**
     * Key of the timestamp stored in success-pool entries, in seconds since the epoch, which
     * checkSuccessCacheAndDeleteOldEvent compares against the current time.
     */
    public static final String JSON_TIME_KEY = "time";

    /**
     * Key in register event data whose value identifies the registration across all register
     * pools.
     */
    public static final String JSON_REGISTER_UUID_KEY = "register_uuid";

    /**
     * Set to true on events replayed from a ready-to-query pool; GDTAdvertApi reads it and passes
     * it on as the initial-report flag of the report request.
     */
    public static final String JSON_REPEAT_KEY = "isRepeat";

    /**
     * 保存事件值
     *
     * @param mContext
     * @param key
     * @param value
     * @param poolName
     */
    public static void setCacheEvent(Context mContext, String key, String value, String poolName) {
        LoggerUtil.d("setCacheEvent poolName:" + poolName + " event key:" + key);
        // Load, change and save the whole map, so any earlier value under the same key is
        // overwritten.
        Map<String, String> events = AdvertEventUtil.loadMap(mContext, poolName);
        events.put(key, value);

        AdvertEventUtil.saveMap(mContext, poolName, events);
    }

    /**
     * 删除保存中的事件（查询过，无论是否上报）
     */
    public void deleteCacheEvent(Context mContext, String key, String poolName) {
        // The pool is saved back even when the key was absent, leaving it unchanged in that case.
        LoggerUtil.d("finishCacheEvent poolName:" + poolName + " event key:" + key);
        Map<String, String> events = AdvertEventUtil.loadMap(mContext, poolName);
        if (events.containsKey(key)) {
            events.remove(key);
        }
        AdvertEventUtil.saveMap(mContext, poolName, events);
    }

    /**
     * 检查缓存中是否有支付或注册事件(待查询的)
     *
     * @param mContext
     * @param poolName
     */
    public static void checkCacheEvent(Context mContext, String poolName) {
        // Runs off the calling thread through the shared task executor; events with neither
        // ready-to-query pool name are loaded and logged but not acted on.
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                LoggerUtil.d("checkCacheEvent 6000 poolName:" + poolName);
                Map<String, String> events = AdvertEventUtil.loadMap(mContext, poolName);
                List<String> clearKey = new ArrayList<>();
                if (events.size() > 0) {
                    for (String s : events.keySet()) {
                        LoggerUtil.d("checkCacheEvent poolName:" + poolName + " event key:" + s);
                        //判断当前是注册还是支付
                        if (poolName.equals(READY_TO_QUERY_REGISTER)) {
                            //上次的上报结果
                            try {
                                // Each stored value is the JSON text of the original event;
                                // marking it isRepeat lets the register path report it as a replay
                                // rather than a first report.
                                JSONObject jsonObject = new JSONObject(events.get(s));
                                jsonObject.put(JSON_REPEAT_KEY, true);
                                // Hands the stored event back to the observer as a register event,
                                // so it goes through the normal register query again; that query
                                // drops the ready entry once the server answers or the uuid is
                                // already in the success pool.
                                AdvertSdkObserverImpl.getInstance(mContext)
                                        .notifyAdvertReport(mContext, AdvertStatusEnum.SDK_REGISTER, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (poolName.equals(READY_TO_QUERY_PAY)) {
                            try {
                                // For payments the order state is checked first, and only a paid
                                // order is sent back as a pay-finish event.
                                JSONObject jsonObject = new JSONObject(events.get(s));
                                jsonObject.put(JSON_REPEAT_KEY, true);
                                ApiClient.getInstance(mContext).checkOrderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
                                    @Override
                                    public void onFinish(ResultInfo resultInfo) {
                                        // A null result leaves the entry in the pool, so it is
                                        // checked again on a later sweep.
                                        if (resultInfo == null) {
                                            return;
                                        }
                                        try {
                                            JSONObject jsonObject1 = new JSONObject(resultInfo.data);
                                            String payStateCode = jsonObject1.optString("status");
                                            LoggerUtil.d("payStateCode：" + payStateCode);
                                            // Status "1" counts as paid; the LocalConfig.testAd
                                            // flag treats every answer as paid.
                                            if (payStateCode.equals("1") || LocalConfig.testAd) {
                                                //支付成功
                                                LoggerUtil.d("查询回调-支付成功");
                                                AdvertSdkObserverImpl.getInstance(mContext)
                                                        .notifyAdvertReport(mContext, AdvertStatusEnum.SDK_PAY_FINISH, jsonObject);
                                            } else {
                                                LoggerUtil.d("查询回调-支付失败");
                                                //不会上报成功，状态已经确认的，清除
                                                clearKey.add(s);
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (clearKey.size() > 0) {
                        for (String ss : clearKey) {
                            events.remove(ss);
                        }
                        AdvertEventUtil.saveMap(mContext, READY_TO_QUERY_PAY, events);
                    }
                }
            }
        });
    }

    /**
     * 检查成功上报中过于陈旧的数据
     *
     * @param mContext
     * @param poolName
     */
    public static void checkSuccessCacheAndDeleteOldEvent(Context mContext, String poolName) {
        // Runs on the task executor and prunes one pool of entries whose stored time is too old.
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                Map<String, String> events = AdvertEventUtil.loadMap(mContext, poolName);
                List<String> clearKey = new ArrayList<>();
                if (events.size() > 0) {
                    for (String s : events.keySet()) {
                        try {
                            JSONObject jsonObject = new JSONObject(events.get(s));
                            // 72 * 60 * 60 = 259200 seconds. An entry stored at time 1000 is
                            // removed once the current time passes 260200; an entry without a time
                            // reads as 0 and is removed at once, while an entry that is not valid
                            // JSON throws, is skipped and stays.
                            if (System.currentTimeMillis() / 1000 - jsonObject.optLong(JSON_TIME_KEY) > 72 * 60 * 60) {
                                // Keys are gathered first and removed after the loop, because
                                // removing from the key set while iterating it would fail.
                                clearKey.add(s);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (clearKey.size() > 0) {
                        for (String ss : clearKey) {
                            events.remove(ss);
                        }
                        AdvertEventUtil.saveMap(mContext, poolName, events);
                    }
                }
            }
        });
    }

    /**
     * 支付查询
     * @param mContext
     * @param data
     * @param callback1
     */
    public void apiPayInqueryRequest(final Context mContext, final Object data, final Callback1 callback1) {
        // Expects data to be a JSONObject holding order_id and amount; the result reaches
        // callback1 as a map with a "report" flag, or as null when the order is skipped or the
        // query gives no usable answer.
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = (JSONObject) data;
                HashMap<String, Object> orderPayMap = new HashMap<>();
                String orderId = jsonObject.optString("order_id");
                // Only the order id and amount are sent to the server, not the whole event.
                orderPayMap.put("order_id", orderId);
                orderPayMap.put("order_amount", jsonObject.optInt("amount"));

                // Without an order id there is no key to track, so nothing is queried.
                if (TextUtils.isEmpty(orderId)) {
                    callback1.onCallBack(null);
                    return;
                }
                //判断是否存在于成功上报列表中，如果有的话，直接退出，同时删除待查询列表中可能的参数
                if (AdvertEventUtil.loadMap(mContext, SUCCESS_REPORTED_PAY)
                        .containsKey(orderId)) {
                    deleteCacheEvent(mContext, orderId, BaseAdvert.READY_TO_QUERY_PAY);
                    callback1.onCallBack(null);
                    return;
                }
                //正在查询中，建议退回
                Map<String, String> events = AdvertEventUtil.loadMap(mContext, BaseAdvert.QUERYING_PAY);
                if (events.containsKey(orderId)) {
                    callback1.onCallBack(null);
                    return;
                }
                //加入查询库
                events.put(orderId, ((JSONObject) data).toString());
                // Marked as in flight before the network call. The response removes it again, and
                // until then later requests for this order return null.
                AdvertEventUtil.saveMap(mContext, QUERYING_PAY, events);
                LoggerUtil.d("setCacheEvent poolName:querying_ids_pay event key:" + orderId);

                ApiClient.getInstance(mContext)
                        .apiAdConvertInqueryRequest(BaseAdvert.EVENT_TYPE_PAY, orderPayMap, new Callback1<String>() {
                            @Override
                            public void onCallBack(String result) {
                                FLoggerUtil.d("广告媒体充值查询结果：" + result);
                                try {
                                    JSONObject resultObject = new JSONObject(result);
                                    if (resultObject.optJSONObject("data") != null) {
                                        JSONObject dataObject = resultObject.optJSONObject("data");
                                        boolean report = dataObject.optBoolean("report");
                                        String ruleId = dataObject.optString("rule_id");
                                        String ruleTrackId = dataObject.optString("rule_track_id");
                                        // -1 marks "no transformed amount"; for example amount 600
                                        // with transform.order_amount 300 reports 300, while a
                                        // missing transform, a missing field or an explicit -1
                                        // falls back to the original 600.
                                        int order_amount = -1;
                                        if (dataObject.has("transform")) {
                                            JSONObject transform = dataObject.optJSONObject("transform");
                                            if (transform != null) {
                                                if (transform.has("order_amount")) {
                                                    order_amount = transform.optInt("order_amount", -1);
                                                }
                                            }
                                        }
                                        if (order_amount == -1) {
                                            order_amount = jsonObject.optInt("amount");
                                        }
                                        Map<String, Object> resultMap = new HashMap<>();

                                        // Amount, rule ids and both amounts are only filled in
                                        // when the server says to report; otherwise the map holds
                                        // just report = false.
                                        if (report) {
                                            resultMap.put("report", true);
                                            resultMap.put("order_amount", order_amount);
                                            resultMap.put("order_id", orderId);
                                            resultMap.put("rule_id", ruleId);
                                            resultMap.put("rule_track_id", ruleTrackId);
                                            resultMap.put("order_amount_original", jsonObject.optInt("amount"));
                                            resultMap.put("order_amount_transformed", order_amount);

                                        } else {
                                            resultMap.put("report", false);
                                        }

                                        JSONObject jsonExtInfo = new JSONObject();
                                        // Seconds, to match the age check in
                                        // checkSuccessCacheAndDeleteOldEvent.
                                        jsonExtInfo.put("time", System.currentTimeMillis() / 1000);

                                        // The order goes into the success pool whether report is
                                        // true or false, so a settled answer of either kind stops
                                        // later queries, and both pending pools are cleared.
                                        setCacheEvent(mContext, orderId, jsonExtInfo.toString(), BaseAdvert.SUCCESS_REPORTED_PAY);
                                        deleteCacheEvent(mContext, orderId, BaseAdvert.QUERYING_PAY);
                                        deleteCacheEvent(mContext, orderId, BaseAdvert.READY_TO_QUERY_PAY);

                                        // Reached only when the response has a "data" object;
                                        // otherwise the order leaves the querying pool below and
                                        // callback1 gets null.
                                        callback1.onCallBack(resultMap);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Without a data object, or when the response is not valid JSON,
                                // only the querying entry is removed; any ready-to-query entry
                                // stays so a later sweep can try again.
                                deleteCacheEvent(mContext, orderId, BaseAdvert.QUERYING_PAY);
                                callback1.onCallBack(null);
                            }
                        });
            }
        });
    }

    /**
     * 注册查询
     * @param mContext
     * @param data
     * @param callback1
     */
    public void apiRegisterInqueryRequest(final Context mContext, final Object data, final Callback1 callback1) {
        // Same pool sequence as the pay query, keyed by the registration uuid instead of an order
        // id.
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = (JSONObject) data;
                String uuid = jsonObject.optString(JSON_REGISTER_UUID_KEY);
                // An event without a uuid cannot be tracked, so it is not queried.
                if (TextUtils.isEmpty(uuid)) {
                    callback1.onCallBack(null);
                    return;
                }
                //判断是否存在于成功上报列表中，如果有的话，直接退出，同时删除待查询列表中可能的参数
                if (AdvertEventUtil.loadMap(mContext, SUCCESS_REPORTED_REGISTER)
                        .containsKey(uuid)) {
                    deleteCacheEvent(mContext, uuid, BaseAdvert.READY_TO_QUERY_REGISTER);
                    callback1.onCallBack(null);
                    return;
                }
                //正在查询中，建议退回
                Map<String, String> events = AdvertEventUtil.loadMap(mContext, QUERYING_REGISTER);
                if (events.containsKey(uuid)) {
                    callback1.onCallBack(null);
                    return;
                }
                //加入查询库
                events.put(uuid, ((JSONObject) data).toString());
                AdvertEventUtil.saveMap(mContext, QUERYING_REGISTER, events);
                LoggerUtil.d("setCacheEvent poolName:querying_ids_register event key:" + uuid);

                ApiClient.getInstance(mContext)
                        .apiAdConvertInqueryRequest(BaseAdvert.EVENT_TYPE_REGISTER, null, new Callback1<String>() {
                            @Override
                            public void onCallBack(String result) {
                                //上报了就在活跃库中删除
                                FLoggerUtil.d("广告媒体注册查询结果：" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.optJSONObject("data") != null) {
                                        JSONObject dataObject = jsonObject.optJSONObject("data");
                                        boolean report = dataObject.optBoolean("report");
                                        String ruleId = dataObject.optString("rule_id");
                                        String ruleTrackId = dataObject.optString("rule_track_id");
                                        Map<String, Object> resultMap = new HashMap<>();

                                        // A register result carries no amount, only the report
                                        // flag and rule ids.
                                        if (report) {
                                            resultMap.put("report", true);
                                            resultMap.put("rule_id", ruleId);
                                            resultMap.put("rule_track_id", ruleTrackId);
                                        } else {
                                            resultMap.put("report", false);
                                        }

                                        JSONObject jsonExtInfo = new JSONObject();
                                        jsonExtInfo.put("time", System.currentTimeMillis() / 1000);

                                        // Recorded as settled whatever the report flag, and
                                        // removed from the querying and ready pools.
                                        setCacheEvent(mContext, uuid, jsonExtInfo.toString(), BaseAdvert.SUCCESS_REPORTED_REGISTER);
                                        deleteCacheEvent(mContext, uuid, BaseAdvert.QUERYING_REGISTER);
                                        deleteCacheEvent(mContext, uuid, BaseAdvert.READY_TO_QUERY_REGISTER);

                                        callback1.onCallBack(resultMap);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // On a missing data object or a parse failure only the in-flight
                                // mark is cleared, which leaves the ready entry for retry.
                                deleteCacheEvent(mContext, uuid, BaseAdvert.QUERYING_REGISTER);
                                callback1.onCallBack(null);
                            }
                        });
            }
        });
    }

    /**
     * 上报请求
     *
     * @param eventType
     * @param ad_platform_initial_report
     * @param resultMap
     */
    public void apiReportRequest(Context mContext, String eventType, boolean ad_platform_initial_report, HashMap resultMap) {
        // Forwards the result map from a query callback unchanged, together with the replay flag,
        // to the report request.
        ApiClient.getInstance(mContext).apiAdConvertReportRequest(eventType, ad_platform_initial_report, resultMap);
    }

}
