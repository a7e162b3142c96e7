/*
 * Keeps a per-channel list of pending payment orders in SharedPreferences and checks each one with
 * the server after a delay, reporting confirmed payments to the advert observer. checkOrder stores
 * the order under the channel id in the "advert" preferences and posts it to advertHandler, while
 * checkHistoryAdvertOrder reloads that stored list and posts each entry again. The handler queries
 * orderState 30 s later and retries once 30 s after a failure. On success it calls sendAdvertData
 * and removes the entry. mActivity and mImplAdvert are static, shared by these paths, and hold the
 * values from the latest call. sendOrder is a separate path that posts an order notice and passes
 * failures to OrderCircularImpl.
 */
package com.evlenor.common.service.pay.order;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evlenor.common.api.ApiClient;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.service.advert.AdvertSdkObserverImpl;
import com.evlenor.common.service.advert.impl.AdvertStatusEnum;
import com.evlenor.utils.encode.DataEnCoderUtil;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerChannel {
    /**
     * Last activity passed in. The handler uses it as the context for ApiClient and for deleting
     * from preferences, because a Message carries no activity.
     */
    private static Activity mActivity;
    /**
     * Observer used by sendAdvertData. When it is null, confirmed payments are still deleted from
     * storage but not reported.
     */
    private static AdvertSdkObserverImpl mImplAdvert;

    /**
     * 检查本地是否有未发送订单，并发送
     * @param activity
     * @param cid
     * @param advertSdkObserverImpl
     */
    public static void checkHistoryAdvertOrder(Activity activity, final String cid, AdvertSdkObserverImpl advertSdkObserverImpl) {
        mActivity = activity;
        mImplAdvert = advertSdkObserverImpl;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("advert", activity.MODE_PRIVATE);
        // The stored list is keyed by channel id. A missing key falls back to an empty value, and
        // then nothing is sent.
        String base64Str = sharedPreferences.getString(cid, "");
        if (!TextUtils.isEmpty(base64Str)) {
            // If the decoded text does not parse as a JSON array, the exception is logged and no
            // entries are sent.
            String jsonArrayStr = DataEnCoderUtil.decode(base64Str);
            try {
                JSONArray orderList = new JSONArray(jsonArrayStr);
                LoggerUtil.d("lenth" + orderList.length());
                if (orderList.length() < 1) {
                    return;
                }
                // Each entry is scheduled on its own with the same 30 s delay, so all checks for
                // this channel fire together.
                for (int i = 0; i < orderList.length(); i++) {
                    sendAdvertHistoryOrder(activity, cid, orderList.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除本地保存的订单
     * @param activity
     * @param cid
     * @param orderObject
     */
    private static void deleteAdvertOrder(Activity activity, String cid, JSONObject orderObject) {
        LoggerUtil.d("clearAdvertOrder");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("advert", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Rewrites the whole stored list: decode, drop the matching entry by order_id, re-encode
        // and commit synchronously.
        String base64Str = sharedPreferences.getString(cid, "");
        if (!TextUtils.isEmpty(base64Str)) {
            String jsonArrayStr = DataEnCoderUtil.decode(base64Str);
            try {
                JSONArray orderList = new JSONArray(jsonArrayStr);
                if (orderList.length() < 1) {
                    return;
                }
                // Entries are copied into a List so a match can be removed before the list is
                // re-encoded.
                List<JSONObject> jsonObjectList = new ArrayList<>();
                for (int i = 0; i < orderList.length(); i++) {
                    jsonObjectList.add(orderList.getJSONObject(i));
                }
                for (int i = 0; i < jsonObjectList.size(); i++) {
                    // Matching is by order_id only. getString throws JSONException if either
                    // object lacks order_id, which aborts the update before commit and leaves
                    // storage unchanged.
                    if (jsonObjectList.get(i).getString("order_id").equals(orderObject.getString("order_id"))){
                        jsonObjectList.remove(i);
                    }
                }
                // When nothing remains, the key is set to an empty value rather than removed.
                // checkHistoryAdvertOrder and saveAdvertOrder both treat that as no list.
                if (jsonObjectList.size() < 1) {
                    editor.putString(cid, "");
                } else {
                    // List.toString on JSONObjects gives JSON array text such as
                    // [{"order_id":"a"}, {"order_id":"b"}], so new JSONArray can still parse the
                    // stored form.
                    editor.putString(cid, DataEnCoderUtil.encode(jsonObjectList.toString()));
                }
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除本地保存的订单
     * @param activity
     * @param cid
     * @param orderObject
     */
    private static void deleteOrder(Activity activity, String cid, JSONObject orderObject) {
        // Same steps as deleteAdvertOrder, but against the "commonsdk" preferences file that
        // saveOrder writes.
        LoggerUtil.d("clearOrder");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("commonsdk", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String base64Str = sharedPreferences.getString(cid, "");
        if (!TextUtils.isEmpty(base64Str)) {
            String jsonArrayStr = DataEnCoderUtil.decode(base64Str);
            try {
                JSONArray orderList = new JSONArray(jsonArrayStr);
                if (orderList.length() < 1) {
                    return;
                }
                List<JSONObject> jsonObjectList = new ArrayList<>();
                for (int i = 0; i < orderList.length(); i++) {
                    jsonObjectList.add(orderList.getJSONObject(i));
                }
                for (int i = 0; i < jsonObjectList.size(); i++) {
                    if (jsonObjectList.get(i).getString("order_id").equals(orderObject.getString("order_id"))){
                        jsonObjectList.remove(i);
                    }
                }
                if (jsonObjectList.size() < 1) {
                    editor.putString(cid, "");
                } else {
                    editor.putString(cid, DataEnCoderUtil.encode(jsonObjectList.toString()));
                }
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将订单存入本地，以备检测发送
     * @param activity
     * @param cid
     * @param jsonObject
     */
    private static void saveAdvertOrder(Activity activity, String cid, JSONObject jsonObject) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("advert", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Appends without looking for an existing order_id, so saving the same order twice stores
        // two entries.
        String base64Str = sharedPreferences.getString(cid, "");
        if (TextUtils.isEmpty(base64Str)) {
            JSONArray newOrderList = new JSONArray();
            newOrderList.put(jsonObject);
            editor.putString(cid, DataEnCoderUtil.encode(newOrderList.toString()));
            editor.commit();
        } else {
            // If the stored text does not parse, the exception is logged and the new order is not
            // saved.
            String jsonArrayStr = DataEnCoderUtil.decode(base64Str);
            try {
                JSONArray orderList = new JSONArray(jsonArrayStr);
                orderList.put(jsonObject);
                editor.putString(cid, DataEnCoderUtil.encode(orderList.toString()));
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将订单存入本地，以备检测发送
     * @param activity
     * @param cid
     * @param jsonObject
     */
    private static void saveOrder(Activity activity, String cid, JSONObject jsonObject) {
        // Same append logic as saveAdvertOrder, but in the "commonsdk" preferences file.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("commonsdk", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String base64Str = sharedPreferences.getString(cid, "");
        if (TextUtils.isEmpty(base64Str)) {
            JSONArray newOrderList = new JSONArray();
            newOrderList.put(jsonObject);
            editor.putString(cid, DataEnCoderUtil.encode(newOrderList.toString()));
            editor.commit();
        } else {
            String jsonArrayStr = DataEnCoderUtil.decode(base64Str);
            try {
                JSONArray orderList = new JSONArray(jsonArrayStr);
                orderList.put(jsonObject);
                editor.putString(cid, DataEnCoderUtil.encode(orderList.toString()));
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void sendAdvertData(ResultInfo resultInfo ) {
        // Reports only when the response has code 0 and non-empty data. The server's data object
        // is forwarded with is_success set to true.
        if (resultInfo != null && resultInfo.code == 0) {
            if (!TextUtils.isEmpty(resultInfo.data)) {
                try {
                    JSONObject data = new JSONObject(resultInfo.data);
                    data.put("is_success", true);
                    if (mImplAdvert != null){
                        mImplAdvert.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_PAY_FINISH, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送订单信息给广告sdk
     * @param activity
     * @param cid
     * @param jsonObject
     */
    private static void sendAdvertOrderHttp(final Activity activity, final String cid, final JSONObject jsonObject) {
        mActivity = activity;
        try {
            // The handler only receives the JSONObject, so the channel id travels inside it. The
            // handler reads it back to find the preference key to delete from.
            jsonObject.put("chanleId", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // what 1000 marks a first check, and it runs 30000 ms after this call rather than at once.
        Message message = new Message();
        message.what = 1000;
        message.obj = jsonObject;
        advertHandler.sendMessageDelayed(message, 30000);
    }

    /**
     * 发送订单
     * @param activity
     * @param cid
     * @param jsonObject
     */
    private static int sendOrderHttps(final Activity activity, final String cid, final JSONObject jsonObject) {
        // Flattens the order into a string map. getString turns numbers and booleans into text,
        // and a key whose read fails is logged and left out.
        final HashMap<String, String> finalDataMap = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                String value = jsonObject.getString(key);
                finalDataMap.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The result arrives asynchronously. A non-zero code hands the same map to
        // OrderCircularImpl, while a null result is only logged.
        ApiClient.getInstance(activity).orderNotice(cid, finalDataMap, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                if (resultInfo == null) {
                    Log.e("commonsdk", "请求支付回调失败");
                } else {
                    if (resultInfo.code != 0) {
                        OrderCircularImpl.getInstance(activity).sendOrderHttps(activity, cid, finalDataMap);
                    }
                }
            }
        });

        // Returns 0 before the request completes, so the value says nothing about delivery.
        return 0;
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that initialises
     * this class. Both cases read mActivity, so it must be set before a message is delivered.
     */
    private static Handler advertHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            JSONObject object = (JSONObject) msg.obj;
            if (object == null) return;
            switch (msg.what) {
                case 1000:
                    FLoggerUtil.d(object.toString());
                    // On failure, a what 2000 retry is queued 30000 ms later with the same object.
                    // For example, a check at 30 s that fails is retried at 60 s.
                    ApiClient.getInstance(mActivity).orderState(object, new HttpsRequest.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo resultInfo) {
                            if (resultInfo == null || resultInfo.code != 0) {
                                Message message = new Message();
                                message.what = 2000;
                                message.obj = object;
                                advertHandler.sendMessageDelayed(message, 30000);
                            } else {
                                sendAdvertData(resultInfo);
                                // chanleId was added by sendAdvertOrderHttp and selects the
                                // preference key that holds this order.
                                deleteAdvertOrder(mActivity, object.optString("chanleId"), object);
                            }
                        }
                    });
                    break;
                // The retry reports and deletes the stored entry on success. After a failed retry
                // the entry stays and is checked again by the next checkHistoryAdvertOrder.
                case 2000:
                    ApiClient.getInstance(mActivity).orderState(object, new HttpsRequest.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo resultInfo) {
                            if ( resultInfo != null && resultInfo.code == 0) {
                                sendAdvertData(resultInfo);
                                deleteAdvertOrder(mActivity, object.optString("chanleId"), object);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检测广告订单是否送达
     * @param activity
     * @param cid
     * @param jsonObject
     */
    private static void sendAdvertHistoryOrder(Activity activity, String cid, JSONObject jsonObject) {
        // Stored entries go through the same delayed check as newly placed orders.
        sendAdvertOrderHttp(activity, cid, jsonObject);
    }

    /**
     * 主动检测广告订单是否送达
     * @param activity
     * @param cid
     * @param cqOrder
     * @param advertSdkObserverImpl
     */
    public void checkOrder(Activity activity, String cid, CQOrder cqOrder, AdvertSdkObserverImpl advertSdkObserverImpl) {
        // Writes the shared static fields even though this is an instance method, so the handler
        // and sendAdvertData use this activity and observer from now on.
        mImplAdvert = advertSdkObserverImpl;
        mActivity = activity;
        JSONObject object = new JSONObject();
        // A JSONException here leaves later fields out, but the partial object is still saved and
        // checked.
        try {
            object.put("order_id", cqOrder.getOrderId());
            object.put("user_id", cqOrder.getUid());
            object.put("channel", cid);
            object.put("amount", cqOrder.getAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FLoggerUtil.d("保存订单信息"+object.toString());
        // Saved before the check is scheduled, so the order stays in storage if the process ends
        // during the 30 s wait and can be resent by checkHistoryAdvertOrder.
        saveAdvertOrder(activity, cid, object);
        sendAdvertOrderHttp(activity, cid, object);
    }

    /**
     * 发送订单
     * @param activity
     * @param cid
     * @param object
     */
    public static int sendOrder(Activity activity, String cid, JSONObject object) {
        // Public entry to sendOrderHttps and returns its result, which is 0 in every case.
        return sendOrderHttps(activity, cid, object);
    }
}
