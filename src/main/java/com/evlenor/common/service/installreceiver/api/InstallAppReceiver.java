/*
 * Entry point for registering an install broadcast receiver; its body is empty, so calling it has
 * no effect.
 */
package com.evlenor.common.service.installreceiver.api;

import android.content.Context;

public class InstallAppReceiver{
	public static void registerInstallAppBroadcastReceiver(Context activity) {
	}
}
