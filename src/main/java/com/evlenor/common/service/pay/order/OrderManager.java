/*
 * Singleton that builds an order-state query from a CQOrder and sends it. The reply callback is
 * empty, so the query's result never reaches the caller. The instance keeps the context from the
 * first getInstance call.
 */
package com.evlenor.common.service.pay.order;

import android.content.Context;

import com.evlenor.common.api.ApiClient;
import com.evlenor.common.model.CQOrder;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理
 * 
 * 
 */
public class OrderManager {

	private Context mContext;
	private static OrderManager orderManager;

	private OrderManager(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call's context is kept; contexts from later calls are ignored.
	 */
	public static OrderManager getInstance(Context context) {
		if (orderManager == null)
			orderManager = new OrderManager(context);
		return orderManager;
	}

	/**
	 * 调用订单查询
	 * 
	 * @param order
	 *            订单
	 */
	public void querySdkOrder(CQOrder order) {
		LoggerUtil.d("调起订单查询---订单id：" + order);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", order.getOrderId());
			jsonObject.put("user_id", order.getUid());
			jsonObject.put("amount", order.getAmount());
			// channel is a fixed value here, whereas OrderApi reads the platform name from
			// SDKManager.
			jsonObject.put("channel", "gowan");

		} catch (JSONException e) {
			// If a put throws, the partly filled object is still sent below.
			e.printStackTrace();
		}
		checkOrderState(jsonObject);
	}

	private void checkOrderState(JSONObject jsonObject) {
		ApiClient.getInstance(mContext).orderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo info) {
            }
        });
	}
}
