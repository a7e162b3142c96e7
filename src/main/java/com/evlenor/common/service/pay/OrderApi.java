/*
 * Caches the last order and a query payload in static fields and turns payment outcomes into calls
 * on the SDK listener. saveOrder has to run first: it stores the order, builds the JSON that
 * queryOrderResult later sends to the order-state check, and caches that JSON under the order id.
 * queryOrderResult reports success when the reply code is 0 and failure otherwise. queryCancel and
 * sdkPayListener report straight to the listener with no network call.
 */
package com.evlenor.common.service.pay;

import android.content.Context;

import com.evlenor.common.api.ApiClient;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.service.SDKManager;
import com.evlenor.common.service.advert.AdvertSdkObserverImpl;
import com.evlenor.common.service.advert.impl.AdvertStatusEnum;
import com.evlenor.common.service.advert.impl.BaseAdvert;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {

    static CQOrder mCQOrder;
    static JSONObject jsonObject;

    /**
     * The caller's callback gets 0 first; then the listener is told of failure with code -1.
     */
    public static void queryCancel(Context context, Callback1 callback1) {
        LoggerUtil.d("用户点击了未支付---走失败回调");
        callback1.onCallBack(0);
        SDKManager.getInstance().mQxsdkListener.onPayFailed(-1,"未支付");
    }

    /**
     * Sends the payload built by the last saveOrder; before any saveOrder the static field is
     * still null.
     */
    public static void queryOrderResult(final Context context, final Callback1 callback1) {
        LoggerUtil.d("用户点击了查询---开始查询支付订单情况:" + jsonObject);
        ApiClient.getInstance(context).checkOrderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo info) {
                // A null reply counts as a payment failure.
                if (info == null) {
                    SDKManager.getInstance().mQxsdkListener.onPayFailed(-1,"支付失败");
                    callback1.onCallBack(false);
                    return;
                }
                if (info.code == 0) {
                    LoggerUtil.d("查询回调-支付成功");
                    // This local hides the static field, so the cached query payload stays
                    // unchanged.
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(info.data);
                        String orderId = jsonObject.optString("order_id");
                        String productName = jsonObject.optString("product_name");
                        String amount = jsonObject.optString("amount");
                        mCQOrder.setOrderId(orderId);
                        mCQOrder.setProductName(productName);
                        // amount arrives as a string and is parsed as an int, so "600" becomes
                        // 600; the catch below handles only JSONException.
                        mCQOrder.setAmount(Integer.parseInt(amount));
                        AdvertSdkObserverImpl.getInstance(context).notifyAdvertReport(context, AdvertStatusEnum.SDK_PAY_FINISH, jsonObject);
                        SDKManager.getInstance().mQxsdkListener.onPaySuccess(mCQOrder);
                        callback1.onCallBack(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    LoggerUtil.d("查询回调-支付失败");
                    SDKManager.getInstance().mQxsdkListener.onPayFailed(-1,"支付失败");
                    callback1.onCallBack(false);
                }
            }
        });
    }

    /**
     * 用来缓存订单数据
     *
     * @param cqOrder
     */
    public static void saveOrder(Context context, CQOrder cqOrder) {
        // order_id, user_id and amount come from the given order, but the product fields below are
        // read from SDKManager's own current order.
        mCQOrder = cqOrder;
        jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", cqOrder.getOrderId());
            jsonObject.put("user_id", cqOrder.getUid());
            jsonObject.put("amount", cqOrder.getAmount());
            jsonObject.put("channel", SDKManager.getInstance().getPlatformName());
            // content_type and body both carry the product name.
            jsonObject.put("content_type", SDKManager.getInstance().mCQOrder.getProductName());
            jsonObject.put("body", SDKManager.getInstance().mCQOrder.getProductName());
            jsonObject.put("content_id", SDKManager.getInstance().mCQOrder.getProductId());
            jsonObject.put("content_num", 1);
            // is_success is fixed to true in the stored payload; the real outcome comes from the
            // query reply.
            jsonObject.put("is_success", true);
            jsonObject.put("currency", "CNY");
            jsonObject.put("pay_type", "sdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cached even if a put failed part-way, under the key "ready_to_query_ids_pay" with the
        // order id.
        BaseAdvert.setCacheEvent(context, cqOrder.getOrderId(), jsonObject.toString(), "ready_to_query_ids_pay");
    }

    /**
     * On success the listener gets the order from the last saveOrder; on failure it gets -1 and
     * "未支付".
     */
    public static void sdkPayListener(boolean isSuccess) {
        if (isSuccess) {
            SDKManager.getInstance().mQxsdkListener.onPaySuccess(mCQOrder);
        } else {
            SDKManager.getInstance().mQxsdkListener.onPayFailed(-1,"未支付");
        }
    }
}
