/*
 * Lazily created singleton. init passes the Application to m_2.k, and showToast forwards the text
 * to m_2.A.
 */
package com.evlenor.utils.ui;

import android.app.Application;

import com.hjq.toast.m_2;

/**
 * 吐司
 */
public class ToastUtil {
    private ToastUtil() {

    }

    private static ToastUtil toastUtil;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static ToastUtil getToastUtil() {
        if (null == toastUtil) {
            toastUtil = new ToastUtil();
        }
        return toastUtil;
    }

    //吐司工具初始化
    public void init(Application app) {
        m_2.k(app);
    }

    /**
     * 显示提示信息
     */
    public void showToast(final String text) {
        m_2.A(text);
    }
}
