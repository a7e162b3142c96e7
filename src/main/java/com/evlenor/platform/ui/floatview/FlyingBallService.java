package com.evlenor.platform.ui.floatview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 悬浮球服务，持有 FlyingBallView，由 FlyingBall 绑定使用
 */
public class FlyingBallService extends Service {

	private FlyingBallView flyingBallView;
	private final IBinder binder = new FlyingBallServiceBinder();

	public class FlyingBallServiceBinder extends Binder {
		public FlyingBallService getService() {
			return FlyingBallService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 创建悬浮球，已存在时先移除旧的
	 */
	public void init(Activity context, boolean islanscp) {
		if (flyingBallView != null) {
			flyingBallView.destroy();
		}
		flyingBallView = new FlyingBallView(context, islanscp);
	}

	public void displayFull(Activity context) {
		if (flyingBallView != null) {
			flyingBallView.displayFull(context);
		}
	}

	public void displaySmall() {
		if (flyingBallView != null) {
			flyingBallView.displaySmall();
		}
	}

	public void disappear() {
		if (flyingBallView != null) {
			flyingBallView.disappear();
		}
	}

	public void hidePopupWindow() {
		if (flyingBallView != null) {
			flyingBallView.hidePopupWindow();
		}
	}

	public boolean isDisappear() {
		if (flyingBallView != null) {
			return flyingBallView.isDisappear();
		}
		return true;
	}

	public void destroy() {
		if (flyingBallView != null) {
			flyingBallView.destroy();
			flyingBallView = null;
		}
	}

	@Override
	public void onDestroy() {
		destroy();
		super.onDestroy();
	}
}
