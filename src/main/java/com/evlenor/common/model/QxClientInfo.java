/*
 * Keeps whether the user accepted the privacy agreement, persisted in SpUtils under the
 * "AgreeSecret" key.
 */
package com.evlenor.common.model;

import android.content.Context;

import com.evlenor.utils.storage.SpUtils;

public class QxClientInfo {
    /**
     * 设置Application是否是同意过协议的  没有在这个类做其他的标签
     * 防止传值的时候传过来错误的值。
     */
    private static boolean agreeSecret;

    /**
     * Reads storage on every call and refreshes the static copy, so the stored value always
     * overrides the cached one.
     */
    public static boolean isAgreeSecret(Context context) {
        agreeSecret = SpUtils.getBooleanValue(context, "AgreeSecret");
        return agreeSecret;
    }

    public static void setAgreeSecret(Context context, boolean status) {
        SpUtils.setBooleanValue(context, "AgreeSecret", status);
        QxClientInfo.agreeSecret = status;
    }

}
