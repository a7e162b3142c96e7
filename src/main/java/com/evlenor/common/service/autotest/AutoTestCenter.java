/*
 * Test hook that logs an event name, then looks up a static method on this class by reflection and
 * invokes it with the stored activity and the event. Any reflection failure is caught and only
 * logged.
 */
package com.evlenor.common.service.autotest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evlenor.utils.futils.FLoggerUtil;

import java.lang.reflect.Method;

public class AutoTestCenter {
	/**
	 * Null until setActivity is called, and then passed as the Context argument of the reflected
	 * call.
	 */
	private static Activity mActivity;

	/**
	 * 为了配合测试做的一个功能，调用失败时只输出日志，不会有任何影响
	 */
	public static void AutoTestEvent(String event) {
		FLoggerUtil.d("commonsdk AutoTestEvent：" + event);

		Class<?> clazz = null;
		try {
			clazz = AutoTestCenter.class;
		} catch (Exception e) {
		}
		if (clazz == null) return;

		try {
			Method method = clazz.getMethod("", Context.class, String.class);
			method.invoke(null, mActivity, event);
		} catch (Exception e) {
			Log.e("demogame", "commonsdk dont neet autotest");
		}
	}

	public static void setActivity(Activity activity) {
		mActivity = activity;
	}
}
