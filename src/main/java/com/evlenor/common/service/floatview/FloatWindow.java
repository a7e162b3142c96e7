/*
 * Draggable floating icon placed directly in the WindowManager: dragging moves its window,
 * releasing snaps it to the left or right edge, and a short tap is passed on as a click. Its
 * position lives in the params object handed in by setParams. That call must come before any touch
 * or updateInitWindow call, or those calls throw inside their try blocks and only print the stack
 * trace.
 */
package com.evlenor.common.service.floatview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlenor.utils.ui.DimensionUtil;

/**
 * 可拖动的悬浮图标
 */
public class FloatWindow extends LinearLayout {
	private static final String TAG = "FloatWindow";
	/**
	 * 记录按下的X坐标
	 */
	private float xDownInScreen;
	/**
	 * 记录按下的Y坐标
	 */
	private float yDownInScreen;
	/**
	 * 记录当前X的坐标
	 */
	private float xInScreen;
	/**
	 * 记录当前Y的坐标
	 */
	private float yInScreen;
	/**
	 * 记录手指按下时，距离View的x
	 */
	private float xInView;
	/**
	 * 记录手指按下时，距离View的Y
	 */
	private float yInView;
	/**
	 * 手机屏幕的宽
	 */
	private int screenWidth;
	/**
	 * 状态栏的高度
	 */
	private static int statusBarHeight;
	/**
	 * 记录上次点击时间
	 */
	private long lastMillis;
	/**
	 * This is the same object the manager keeps in logoWindowParams, so positions written here
	 * survive after this view is removed and a new one is created.
	 */
	private WindowManager.LayoutParams mParams;
	private WindowManager windowManager;
	private View.OnClickListener mListener;
	private Activity mContext;
	ImageView imageView;
	private String fromId;
	private String gameId;
	/**
	 * These are set by every constructor call and read by the manager when it sizes the window, so
	 * a FloatWindow must be built before its params are.
	 */
	public static int viewWidth;
	public static int viewHeight;

	public FloatWindow(final Activity context) {
		super(context);
		try {
			mContext = context;
			windowManager = FloatWindowManager.getWindowManager(context);
			viewWidth = DimensionUtil.dip2px(context, 40);
			viewHeight = viewWidth;

			imageView= new ImageView(context);
			LayoutParams linearParams = new LayoutParams(viewWidth,viewHeight);  //需要用ImageView的setLayoutParams方法设置Height和Width
			imageView.setLayoutParams(linearParams);
			imageView.setBackgroundResource(context.getResources().getIdentifier("gowan_suspend_n", "drawable", context.getPackageName()));

			addView(imageView);



		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/** 创建悬浮窗弹出窗,两次点击间隔小于500毫秒无效 */
	private void createPopupWindow() {

		try {
			int[] values = new int[2];
			this.getLocationOnScreen(values);

			// 点击太频繁屏蔽点击事件
			if (System.currentTimeMillis() - lastMillis > 500) {
				FloatWindowManager.switchPopupWindow(mContext);
				lastMillis = System.currentTimeMillis();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 松手后将悬浮窗停靠到屏幕左侧或右侧
	 */
	private void updateLogoWindow(int width) {

		try {
			// The snap side depends on which half of the screen the release point is in. For
			// example, with width 1080 and a release at 700, 700 > 540, so xInScreen becomes 1080.
			// A release with no horizontal change from the down point leaves the window where it
			// is.
			if (this.xDownInScreen > xInScreen) {
				// 要向左侧移动
				if (xInScreen <= width / 2) {
					xInScreen = 0;
				} else {
					xInScreen = width;
				}
				updateViewPosition();

			} else if (this.xDownInScreen < xInScreen) {
				// 要向右侧移动
				if (xInScreen <= width / 2) {
					xInScreen = 0;
				} else {
					xInScreen = width;
				}
				updateViewPosition();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 实现悬浮窗移动
	 */
	private void updateViewPosition() {
		try {
				mParams.x = (int) (xInScreen - xInView);
				mParams.y = (int) (yInScreen - yInView);

			windowManager.updateViewLayout(this, mParams);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 设置参数到LayoutParams
	 * 
	 * @param params
	 */
	public void setParams(WindowManager.LayoutParams params) {
		try {
			mParams = params;
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void updateInitWindow(int x, int y) {
		try {
			mParams.x = x;
			// This writes into the shared params. Since the manager passes in values read from
			// those same params, each call moves the window up one more pixel; for example, y 300
			// becomes 299.
			mParams.y = y - 1;
			windowManager.updateViewLayout(this, mParams);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				yDownInScreen = event.getRawY();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				xInScreen = event.getRawX();
				yInScreen = event.getRawY();
				imageView.setBackgroundResource(mContext.getResources().getIdentifier("gowan_suspend_n", "drawable", mContext.getPackageName()));
				// Move the ImageView along with Finger
				if (xInScreen != xDownInScreen || yInScreen != yDownInScreen){
					updateViewPosition();
				}
				break;
			case MotionEvent.ACTION_UP:
				screenWidth = windowManager.getDefaultDisplay().getWidth();
				updateLogoWindow(screenWidth);
				// The horizontal distance reads the raw event X because updateLogoWindow has
				// already replaced xInScreen with 0 or the screen width. yInScreen is not touched
				// there, so it still holds the last down or move Y.
				float xMove = Math.abs(xDownInScreen - event.getRawX());
				float yMove = Math.abs(yDownInScreen - yInScreen);
				if (xMove < 35 && yMove < 35) {
					// 点击事件
					createPopupWindow();
				}
				break;
		}
		return true;
	}
}
