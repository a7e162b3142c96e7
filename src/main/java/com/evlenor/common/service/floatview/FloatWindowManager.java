/*
 * Keeps the single floating icon and its window params in static fields. createLogoWindow builds
 * and adds the icon once, and removeLogoWindow takes it out. The params object outlives both, so a
 * dragged position carries over to the next create. Tap times for the icon pass through a 500 ms
 * gate.
 */
package com.evlenor.common.service.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.evlenor.utils.futils.LoggerUtil;

public class FloatWindowManager {
	private final static String TAG = "FloatWindowManager";
	private static WindowManager mWindowManager;
	private static FloatWindow logoWindow;

	public static WindowManager.LayoutParams logoWindowParams;

	private static Object lock = new Object();
	/** 上次点击悬浮图标的时间 */
	private static long time = System.currentTimeMillis();
	private static int ty = 0;
	private static int mChannelId = 0;
	public static void createLogoWindow(final Activity context,
			int[] location, final int type) {
		ty = type;
		try {
			LoggerUtil.d(TAG,"createLogoWindow");
			WindowManager windowManager = getWindowManager(context
					.getApplicationContext());
			if (logoWindow == null) {

					logoWindow = new FloatWindow(context);
					logoWindow.setClickable(true);

				// location is read only the first time the params are built; later creates reuse
				// the last stored x and y.
				if (logoWindowParams == null) {
					logoWindowParams = new WindowManager.LayoutParams();
					// 设置window type
					logoWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
					// 设置图片格式，效果为背景透明
					logoWindowParams.format = PixelFormat.RGBA_8888;

					// 不获取焦点，且不拦截窗口外的触摸
					logoWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					// 调整悬浮窗显示的停靠位置
					logoWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
					// 以屏幕左上角为原点
					// 设置悬浮窗的长款
					logoWindowParams.width = FloatWindow.viewWidth;
					logoWindowParams.height = FloatWindow.viewHeight;
					logoWindowParams.x = location[0];
					logoWindowParams.y = location[1];
				}

				logoWindow.setParams(logoWindowParams);

				// 调用WindowManager的addView()方法创建悬浮窗
				windowManager.addView(logoWindow, logoWindowParams);
			}

			// 延迟500ms进行位置的刷新
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					int windowFlags = context.getWindow()
							.getAttributes().flags;
					if (logoWindow != null) {
						logoWindow.updateInitWindow(logoWindowParams.x,
								logoWindowParams.y);
					}

				}
			}, 500);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}


	/**
	 * 创建WindowManager
	 * @param context 传入参数
	 * @return 返回windowManager
	 */
	public static WindowManager getWindowManager(Context context) {
		try {
			// The first context passed in decides which WindowManager is cached for every later
			// caller.
			if (mWindowManager == null) {
				mWindowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return mWindowManager;
	}

	/**
	 * 移除LOGO图标
	 * @param context
	 */
	public static void removeLogoWindow(Context context) {
		try {
			if (logoWindow != null) {
				WindowManager windowManager = getWindowManager(context
						.getApplicationContext());
				windowManager.removeView(logoWindow);
				// Clearing the reference lets the next createLogoWindow build a fresh view, and
				// makes a second remove a no-op.
				logoWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}


	/**
	 * 记录悬浮图标的点击时间，点击太频繁时忽略
	 */
	public static void switchPopupWindow(Activity context) {
		long currtime = System.currentTimeMillis();
		// Only accepted taps move time. After an accepted tap at 0 ms, taps at 1000, 1300 and 1600
		// ms are accepted, logged and accepted in turn. time starts at class load, so taps in the
		// first 500 ms are only logged.
		if (currtime - time > 500) {

			time = currtime;
		} else {
			LoggerUtil.d(TAG,"点击太频繁，改点击无效");
		}
	}

}
