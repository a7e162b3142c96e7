/*
 * Shared singleton that binds an Activity to FlyingBallService and forwards float-ball display
 * calls to it. init stores the activity and the landscape flag, then starts the bind. The
 * connection callback takes the service from its binder, initializes it and shows the full ball.
 * While no service is bound, the forwarding methods do nothing and isDisappear reports true.
 */
package com.evlenor.platform.ui.floatview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evlenor.utils.futils.LoggerUtil;

/**
 * 悬浮球
 */
public class FlyingBall {

	private Activity mContext = null;
	private Intent intent = null;
	private FlyingBallService flyingBallService = null;
	private boolean isLanscp;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The bound service must return a FlyingBallServiceBinder, or this cast throws.
			flyingBallService = ((FlyingBallService.FlyingBallServiceBinder) service).getService();
			try {
				flyingBallService.init(mContext, isLanscp);
				FlyingBall.getInstance().displayFull(mContext);
			} catch (Exception e) {
				// If setup fails, unbinding and dropping the reference turns the later forwarding
				// calls into no-ops.
				mContext.unbindService(serviceConnection);
				flyingBallService = null;
				e.printStackTrace();
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			flyingBallService = null;
		}
	};

	private static FlyingBall flyingBall;

	public static FlyingBall getInstance() {
		if (flyingBall == null) {
			synchronized (FlyingBall.class) {
				flyingBall = new FlyingBall();
			}
		}
		return flyingBall;
	}

	private FlyingBall() {
	}

	public void destroy() {
		if (flyingBallService != null) {
			mContext.unbindService(serviceConnection);
			// Clearing the singleton makes the next getInstance build a fresh object, but this
			// only happens while a service is bound.
			flyingBall = null;
			flyingBallService.destroy();
			flyingBallService = null;
		}
	}

	public void disappear() {
		if (flyingBallService != null) {
			flyingBallService.disappear();
		}
	}

	public void displayFull(Activity context) {
		LoggerUtil.d("showFloatWindow-displayFull");
		if (flyingBallService != null) {
			flyingBallService.displayFull(context);
		}
	}

	public void displaySmall() {
		// Needs init to have set mContext, and does nothing while the activity is finishing.
		if (!mContext.isFinishing()) {
			if (flyingBallService != null) {
				flyingBallService.displaySmall();
			}
		}
	}

	public void hidePopupWindow() {
		if (flyingBallService != null) {
			flyingBallService.hidePopupWindow();
		}
	}

	public void init(Activity context, Boolean islanscp) {
		mContext = context;
		isLanscp = islanscp;
		intent = new Intent(mContext, FlyingBallService.class);
		try {
			mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			// On a bind failure, unbinds and retries the bind once. An exception from this retry
			// propagates to the caller.
			mContext.unbindService(serviceConnection);
			mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public boolean isDisappear() {
		if (flyingBallService != null) {
			return flyingBallService.isDisappear();
		}
		return true;
	}

	public void onStop() {
	}

}
