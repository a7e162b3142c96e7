/*
 * Sends an order notice for a channel and retries failed notices through a Handler. Each
 * getInstance call builds a new instance. sendOrderHttps stores the channel and data on it, then
 * sends them. A nonzero reply code schedules a resend 3 seconds later. The Handler resends the
 * stored values and increments count, and resultInfoCallBack schedules another resend while count
 * is below 5. Traced: the first send fails, then resends 1 to 5 fail, and after the fifth count is
 * 5, so retrying stops after six sends in all. A null reply stops retrying at any point.
 * deleteOrder separately removes an order from an encoded list kept in the "commonsdk"
 * preferences.
 */
package com.evlenor.common.service.pay.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evlenor.common.api.ApiClient;
import com.evlenor.utils.encode.DataEnCoderUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单轮训
 *
 *
 */
public class OrderCircularImpl {

    private Context mContext;

    private OrderCircularImpl(Context context) {
        mContext = context;
    }

    /**
     * The record under channelId is an encoded JSON array of orders; entries whose order_id
     * matches the given one are dropped and the rest are written back.
     */
    private static void deleteOrder(Activity activity, String channelId,
                                    JSONObject jsonObject) {

        LoggerUtil.d("clearOrder");

        SharedPreferences preferences = activity.getSharedPreferences("commonsdk", activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        String orderRecord = preferences.getString(channelId, "");
        // With no stored record, nothing is written.
        if (TextUtils.isEmpty(orderRecord)) {
            return;
        }

        JSONArray jsonArrays;
        try {
            // The stored string is decoded before it is parsed as JSON.
            jsonArrays = new JSONArray(DataEnCoderUtil.decode(orderRecord));
            if (jsonArrays.length() < 1) {
                return;
            }

            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < jsonArrays.length(); i++) {
                JSONObject object = jsonArrays.getJSONObject(i);
                list.add(object);
            }

            for (int i = 0; i < list.size(); i++) {
                // An entry without order_id throws JSONException, which is caught below, so
                // nothing is saved.
                String orderId = list.get(i).getString("order_id");
                if (orderId.equals(jsonObject.getString("order_id"))) {
                    list.remove(i);
                }
            }
            // When the list is emptied the key is set to an empty string, which the check above
            // reads as having no record.
            if (list.size() < 1) {
                edit.putString(channelId, "");
            } else {
                edit.putString(channelId, DataEnCoderUtil.encode(list.toString()));
            }
            edit.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A new instance for each order, so each keeps its own channel, data and resend count. The
     * Handler's resends use the given context.
     */
    public static OrderCircularImpl getInstance(Context context) {
        return new OrderCircularImpl(context);
    }

    /**
     * count tracks this order's resends, and it returns to 0 after a successful notice.
     */
    private int count = 0;
    private boolean isSuccess = false;

    public void sendOrderHttps(final Activity activity, final String channelId,
                               HashMap<String, String> dataMap) {

        // Stored before sending, so the Handler's resends reuse the same channel and data.
        mChannelId = channelId;
        mDataMap = dataMap;
        ApiClient.getInstance(activity).orderNotice(channelId,
                dataMap, new HttpsRequest.ResultInfoCallBack() {

                    @Override
                    public void onFinish(ResultInfo info) {
                        // A null reply stops here, so no retry is scheduled.
                        if (info == null) {
                            LoggerUtil.d("请求支付回调失败");
                            return;
                        }
                        if (info.code != 0) {
                            LoggerUtil.d("发送订单失败，重新发送，刷新");
                            // Only the first retry is scheduled here; later retries are scheduled
                            // from resultInfoCallBack.
                            handler.sendEmptyMessageDelayed(0, 3 * 1000);
                        }
                    }
                });
    }

    private String mChannelId;
    private HashMap<String, String> mDataMap;

    /**
     * Each message resends this order's stored channel and data, then increments count.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ApiClient.getInstance(mContext).orderNotice(mChannelId,
                    mDataMap, resultInfoCallBack);
            count += 1;
        }
    };

    HttpsRequest.ResultInfoCallBack resultInfoCallBack = new HttpsRequest.ResultInfoCallBack() {
        @Override
        public void onFinish(ResultInfo info) {
            if (info == null) {
                LoggerUtil.d("请求支付回调失败");
                return;
            }

            if (info.code == 0) {
                // Resetting count gives any later run of failures the full set of resends again.
                count = 0;
                return;
            }

            // Counts 0 to 4 schedule another resend 3000 ms later; at 5 the failure is only
            // dropped.
            if (count < 5) {
                LoggerUtil.d("发送订单失败，重新发送，刷新");
                handler.sendEmptyMessageDelayed(0, 3 * 1000);
            }
        }
    };

}
