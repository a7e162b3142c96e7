/*
 * Collects a real name and ID number from a form and submits them through ApiClient.realNameApply,
 * then reports the outcome to a callback kept in a static field. Callers must enter through
 * RealNameRequest, which stores the callback before starting the activity, because both the
 * success path and the back-press path call it later. Submitting validates the two fields on the
 * UI thread and posts message 0 to the handler, which starts a worker thread for the request. A
 * server code of 0 reports success and closes the screen. Any other code shows the server message
 * as a toast and keeps the form open.
 */
package com.evlenor.common.service.realname.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evlenor.common.CQExtend;
import com.evlenor.common.api.ApiClient;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GowanRealNameActivity extends Activity {
    private Button submitBtn;
    private EditText realnameEdit;
    private EditText idnumEdit;
    /**
     * Static so RealNameRequest can set it before any instance exists; each call replaces the
     * callback of the previous one.
     */
    private static CQExtend.ExtendCallBack commonSdkRealNameCallBack;

    /**
     * Only message what == 0 does anything: it moves the network request onto a new thread so the
     * click handler returns at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        submitRealName();
                    }
                }).start();
            }
        }
    };

    /**
     * Reads both fields at send time, from the worker thread; "mode" is always "1".
     */
    private void submitRealName() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mode", "1");
        map.put("real_name", realnameEdit.getText().toString());
        map.put("id_number", idnumEdit.getText().toString());
        ApiClient.getInstance(this).realNameApply(map, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                FLoggerUtil.d(resultInfo.toString());
                final String msg = resultInfo.msg;
                // A server code of 0 is reported to the caller as code 1 with a fixed message,
                // then the activity finishes.
                if (resultInfo.code == 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", 1);
                        object.put("msg", "已实名认证");
                        commonSdkRealNameCallBack.onSuccess(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    // Toasts must be shown on the UI thread, and this callback is reached from the
                    // request path started on the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GowanRealNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * Sets the shared callback first, so it is in place before the new activity can use it.
     */
    public static void RealNameRequest(Activity activity, CQExtend.ExtendCallBack callBack) {
        commonSdkRealNameCallBack = callBack;
        activity.startActivity(new Intent(activity, GowanRealNameActivity.class));
    }

    private void initView() {
        // Views are found by resource name at runtime, so the layout must define ids with exactly
        // these names.
        submitBtn = (Button) findViewById(getResources().getIdentifier("gowan_real_name_add_commit", "id", getPackageName()));
        idnumEdit = (EditText) findViewById(getResources().getIdentifier("gowan_real_name_add_id_number", "id", getPackageName()));
        realnameEdit = (EditText) findViewById(getResources().getIdentifier("gowan_real_name_add_name", "id", getPackageName()));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty strings are rejected; a field holding just spaces passes both checks
                // and is sent.
                if (TextUtils.isEmpty(realnameEdit.getText().toString())) {
                    ToastMessage("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(idnumEdit.getText().toString())) {
                    ToastMessage("身份证号不能为空");
                    return;
                }
                handler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * Back does not call super: it reports code -1 through onFailed and then closes the activity
     * itself.
     */
    @Override
    public void onBackPressed() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", -1);
            object.put("msg", "取消实名认证");
            commonSdkRealNameCallBack.onFailed(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name, so it must be set before initView searches it for the
        // form views.
        setContentView(getResources().getIdentifier("gowan_real_name_add", "layout", getPackageName()));
        initView();
    }


    public void ToastMessage(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

}
