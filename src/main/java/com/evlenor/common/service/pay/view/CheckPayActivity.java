/*
 * Shows a payment-check dialog whose two buttons behave the same: the first tap asks OrderApi for
 * the latest order result, and any later tap closes the screen. When the query reports success, or
 * LocalConfig.testAd is set, the current SDKManager order is turned into a purchase payload and
 * reported to the advert observer as SDK_PAY_FINISH before the activity finishes.
 */
package com.evlenor.common.service.pay.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evlenor.common.LocalConfig;
import com.evlenor.common.service.SDKManager;
import com.evlenor.common.service.advert.AdvertSdkObserverImpl;
import com.evlenor.common.service.advert.impl.AdvertStatusEnum;
import com.evlenor.common.service.pay.OrderApi;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.ui.FindResHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPayActivity extends Activity {
    TextView titleView;
    /**
     * Counts query attempts. It is raised before the request returns, so a second tap while the
     * query is pending closes the screen instead of querying again.
     */
    int useNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through FindResHelper, so the resources must
        // exist under these names.
        setContentView(FindResHelper.RLayout("qxyx_dialog_checkpay"));
        titleView = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_title"));
        TextView action = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_action"));
        TextView cancel = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_cancel"));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoggerUtil.d("用户点击充值查询页面点击查询");
                if (useNum == 0) {
                    queryOrder();
                } else {
                    finish();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoggerUtil.d("用户点击充值查询页面点击关闭");
                if (useNum == 0) {
                    queryOrder();
                } else {
                    finish();
                }
            }
        });
    }

    public void queryOrder() {

        useNum++;
        OrderApi.queryOrderResult(this, new Callback1() {
            @Override
            public void onCallBack(Object o) {
                // The callback value is unboxed to boolean, so it must be a Boolean.
                boolean paySuccess = (boolean) o;
                if (paySuccess || LocalConfig.testAd) {
                    // Without a current order nothing is reported, but the activity still
                    // finishes.
                    if (SDKManager.getInstance().mCQOrder != null) {
                        JSONObject mObject = new JSONObject();
                        try {
                            mObject.put("content_type", SDKManager.getInstance().mCQOrder.getProductName());
                            mObject.put("body", SDKManager.getInstance().mCQOrder.getProductName());
                            mObject.put("content_id", SDKManager.getInstance().mCQOrder.getProductId());
                            // Each report counts one item of the product, in CNY, with the order's
                            // amount.
                            mObject.put("content_num", 1);
                            mObject.put("is_success", true);
                            mObject.put("currency", "CNY");
                            mObject.put("pay_type", "sdk");
                            mObject.put("amount", SDKManager.getInstance().mCQOrder.getAmount());
                            mObject.put("order_id",SDKManager.getInstance().mCQOrder.getOrderId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoggerUtil.d("本次订单："+mObject.toString());
                        AdvertSdkObserverImpl.getInstance(SDKManager.mActivity).notifyAdvertReport(SDKManager.mActivity, AdvertStatusEnum.SDK_PAY_FINISH, mObject);
                    }
                }
                // Finishes whether or not the payment was confirmed.
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 屏蔽返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returning false without calling super skips the default back handling, so the dialog
            // is left through its buttons or the query result.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

}
