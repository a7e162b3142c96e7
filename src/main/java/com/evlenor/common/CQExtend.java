/*
 * Defines the callback that extended features such as real-name checks use to hand a JSONObject
 * result back as either a success or a failure.
 */
package com.evlenor.common;

import org.json.JSONObject;

/**
 * 扩展功能（实名认证等）的回调
 */
public class CQExtend {

    public interface ExtendCallBack {
        void onSuccess(JSONObject result);

        void onFailed(JSONObject result);
    }
}
