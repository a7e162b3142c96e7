/*
 * Static wrappers that let outside code call the platform login and charge requests through the
 * ApiClient singleton for the given activity. Each passes the raw response string unchanged to the
 * caller's ApiExposeCallBack.
 */
package com.evlenor.platform;

import android.app.Activity;

import com.evlenor.platform.api.ApiCallBack;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiExposeCallBack;

import org.json.JSONObject;

/**
 * Desc:对外暴露的API接口
 */

public class SdkExposeApi {
    /**
     * 异步sdk登录接口
     */
    public static void sdkLogin(final Activity mActivity,String openid,String unionid,String fromid,final ApiExposeCallBack apiExposeCallBack){
        // openid, unionid and fromid go straight to platformlogin. The caller's callback runs
        // whenever ApiClient calls onFinish.
        ApiClient.getInstance(mActivity).platformlogin(openid,unionid,fromid,new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                apiExposeCallBack.onFinish(response);
            }
        });
    }
    /**
     * 异步sdk 充值
     */
    public static void sdkCharge(final Activity mActivity,JSONObject jsonObject,final ApiExposeCallBack apiExposeCallBack){
        ApiClient.getInstance(mActivity).charge(jsonObject,new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                apiExposeCallBack.onFinish(response);
            }
        });
    }
}
