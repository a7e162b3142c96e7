/*
 * Wraps the system DownloadManager to fetch one APK through a single shared instance while showing
 * progress in a dialog. A caller configures that instance through Builder and then calls download.
 * download enqueues a request and starts a Handler loop that polls the download record every 100
 * ms and posts byte counts to the dialog. A registered completion receiver reads the finished
 * record, closes the dialog, stops polling and passes the local file path to the DownloadListener.
 * A failed or vanished record removes the download and calls onFailed. onDestroy must be called to
 * unregister both receivers and drop the instance.
 */
package com.evlenor.common.service.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.evlenor.common.service.update.view.DownloadProgressDialog;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.ui.DialogUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownLoader {
	private DownloadManager mDownloadManager;
	/**
	 * Id returned by enqueue; 0 means this instance has enqueued nothing yet, and both startQuery
	 * and download test for that before touching the system record.
	 */
	private long mDownloadId;

	/**
	 * Recreated on every startQuery; stopQuery clears its weak reference so a run that is already
	 * posted returns without polling or rescheduling.
	 */
	private QueryRunnable mQueryProgressRunnable;

	private UpdateHandler mHandler;

	/**
	 * The Activity from the first getInstance call; both receivers are registered on it, so
	 * onDestroy must run on this same instance to unregister them.
	 */
	private Activity mActivity;

	// 可选属性
	private boolean hideNotification;
	private boolean allowedOverRoaming;// 是否允许漫游
	private String downloadUrl;
	private String apkFileName;
	private String apkDirName;
	private String apkFilePath;// apk保存路径
	private String title;// 通知栏标题

	private static DownLoader mUpdater;
	private DownloadListener mDownloadListener;

	/**
	 * Receivers are registered here, once per instance, so every new instance created after
	 * onDestroy registers its own.
	 */
	private DownLoader(Activity activity) {
		this.mDownloadId = 0;
		this.hideNotification = false;
		this.allowedOverRoaming = false;
		this.mActivity = activity;
		initReceiver();
		mHandler = new UpdateHandler(this);
	}

	/**
	 * Holds the DownLoader weakly so a pending message alone does not keep it reachable; it writes
	 * to the static progressDialog, which that reference does not cover.
	 */
	private static class UpdateHandler extends Handler {
		private WeakReference<DownLoader> mWeakReference;

		public UpdateHandler(DownLoader mUpdater) {
			mWeakReference = new WeakReference<>(mUpdater);
		}

		@Override
		public void handleMessage(final Message msg) {
			final DownLoader mUpdater = mWeakReference.get();
			if (mUpdater == null) {
				return;
			}
			switch (msg.what) {
			case UPDATE_PROGRESS_WHAT:
				// 进度以MB为单位显示
				if (progressDialog != null) {
					// Integer division floors bytes to whole megabytes: 5,767,168 downloaded of
					// 10,485,760 becomes progress 5 of max 10, and anything under 1,048,576 bytes
					// shows 0.
					progressDialog.setProgress(msg.arg1/1024/1024);
					progressDialog.setMax(msg.arg2/1024/1024);
				}
				break;
			}
		}

	}

	private static final int UPDATE_PROGRESS_WHAT = 1001;

	private static class QueryRunnable implements Runnable {
		private WeakReference<DownLoader> mWeakReference;

		public QueryRunnable(DownLoader mUpdater) {
			mWeakReference = new WeakReference<>(mUpdater);
		}

		public void run() {
			final DownLoader mUpdater = mWeakReference.get();
			if (mUpdater == null) {
				return;
			}
			mUpdater.queryState();
			// Reschedules itself after every query, giving a 100 ms poll loop; when queryState has
			// called stopQuery this still posts once more, and that run finds the cleared
			// reference and stops.
			mUpdater.mHandler.postDelayed(mUpdater.mQueryProgressRunnable, 100);
		}
	}

	/**
	 * Creates the dialog lazily and reuses the static one, showing it only when hidden so repeated
	 * starts don't stack dialogs.
	 */
	private void displayProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new DownloadProgressDialog(mActivity);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Lazy singleton: the Activity passed on later calls is ignored until onDestroy clears
	 * mUpdater.
	 */
	public static DownLoader getInstance(Activity activity) {
		if (mUpdater == null) {
			mUpdater = new DownLoader(activity);
		}
		return mUpdater;
	}

	/**
	 * Listens both for finished downloads and for taps on the download notification; onDestroy
	 * undoes both registrations.
	 */
	private void initReceiver() {
		IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		mActivity.registerReceiver(mDownloadCompleteReceiver, completeFilter);

		IntentFilter detailFilter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		mActivity.registerReceiver(mDownloadDetailsReceiver, detailFilter);
	}

	private final BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// The id comes from the broadcast and defaults to 0 if absent; the record is
				// queried again to read its real status.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor cursor = mDownloadManager.query(query);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						// Only a successful status acts here; STATUS_FAILED is handled by the
						// polling loop in queryState.
						if (DownloadManager.STATUS_SUCCESSFUL == status) {
							// 下载完成
							String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							// COLUMN_LOCAL_URI holds a URI string, and getPath turns it into the
							// plain file path the listener receives.
							Uri uri = Uri.parse(uriString);
							if (progressDialog != null) {
								progressDialog.cancel();
							}
							stopQuery();
							mDownloadListener.onSuccess(uri.getPath());
						}
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	};
	private final BroadcastReceiver mDownloadDetailsReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
				lookDownload();
			}
		}
	};

	public interface DownloadListener {
		void onSuccess(String uriString);

		void onFailed();
	}

	private void lookDownload() {
		// 跳到系统的下载列表
		Intent downloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		// resolveActivity guards startActivity, which would throw if no app handles the downloads
		// view.
		if (downloadsIntent.resolveActivity(mActivity.getPackageManager()) != null) {
			mActivity.startActivity(downloadsIntent);
		}
	}

	/**
	 * 查询下载进度，查询失败时移除下载任务
	 */
	private void queryState() {
		// Three outcomes count as failure: no cursor, no row for mDownloadId, or STATUS_FAILED;
		// each stops polling, closes the dialog and removes the download, which also calls
		// onFailed.
		Cursor c = mDownloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
		if (c == null) {
			LoggerUtil.d("下载失败");
			stopQuery();
			progressDialog.cancel();
			removeDownload();
		} else if (!c.moveToFirst()) {
			LoggerUtil.d("下载失败");
			stopQuery();
			progressDialog.cancel();
			removeDownload();
			if (!c.isClosed()) {
				c.close();
			}
		} else {
			int current_byte = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			int total_size = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
				LoggerUtil.d("下载失败");
				stopQuery();
				progressDialog.cancel();
				removeDownload();
			}

			Message msg = Message.obtain();
			// A total of 0 or less means the size is not yet known, so nothing is sent and the
			// dialog keeps its last values.
			if (total_size > 0) {
				msg.what = UPDATE_PROGRESS_WHAT;
				msg.arg1 = current_byte;
				msg.arg2 = total_size;
				mHandler.sendMessage(msg);
			}
			if (!c.isClosed()) {
				c.close();
			}
		}
	}

	/**
	 * Shared by every failure path and by the cancel confirmed in stopUpdate, so onFailed fires in
	 * each case.
	 */
	private void removeDownload() {
		if (mDownloadManager != null) {
			mDownloadManager.remove(mDownloadId);
		}
		mDownloadListener.onFailed();
	}

	private void startQuery() {
		// Skips polling when no id exists, so the dialog never appears without a download behind
		// it.
		if (mDownloadId != 0) {
			displayProgressDialog();
			mQueryProgressRunnable = new QueryRunnable(this);
			mHandler.post(mQueryProgressRunnable);
		}
	}

	private void stopQuery() {
		// Clearing the reference makes a run already taken from the queue return early, and
		// removeCallbacks drops the queued ones; mQueryProgressRunnable is set only in startQuery.
		mQueryProgressRunnable.mWeakReference.clear();
		mHandler.removeCallbacks(mQueryProgressRunnable);

	}

	/**
	 * Returns false only when an earlier id still has a record in DownloadManager; it then reshows
	 * the dialog and enqueues nothing. It returns true otherwise, including when enqueue threw and
	 * the settings prompt was shown.
	 */
	public boolean download(DownloadListener downloadListener) {
		this.mDownloadListener = downloadListener;
		if (this.mActivity == null) {
			throw new NullPointerException("context must not be null");
		}
		if (TextUtils.isEmpty(downloadUrl)) {
			throw new NullPointerException("downloadUrl must not be null");
		}
		if (mDownloadManager == null) {
			mDownloadManager = (DownloadManager) this.mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		}

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		// Allows Wi-Fi and mobile networks; the title set below falls back to apkFilePath when no
		// title was given.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		// 设置是否允许漫游
		request.setAllowedOverRoaming(allowedOverRoaming);
		// 设置下载的Title
		request.setTitle(TextUtils.isEmpty(title) ? apkFilePath : title);
		// 设置是否显示在Notification中
		request.setNotificationVisibility(hideNotification ? DownloadManager.Request.VISIBILITY_HIDDEN : DownloadManager.Request.VISIBILITY_VISIBLE);
		// Destination precedence: with neither path nor directory set, the file goes under "files"
		// in the app's external files directory; a directory name wins over a path; a path alone
		// sets an exact file URI.
		if (TextUtils.isEmpty(apkFilePath) && TextUtils.isEmpty(apkDirName)) {
			request.setDestinationInExternalFilesDir(this.mActivity, "files", apkFileName);
		} else if (!TextUtils.isEmpty(apkDirName)) {
			request.setDestinationInExternalFilesDir(this.mActivity, apkDirName, apkFileName);
		} else {
			request.setDestinationUri(Uri.fromFile(new File(apkFilePath)));
		}

		// A nonzero id with no matching row means the old record is gone, so a new download is
		// enqueued and its id replaces the old one.
		if (mDownloadId != 0) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(mDownloadId);
			Cursor c = mDownloadManager.query(query);
			if (c.moveToFirst()) {
				LoggerUtil.d("有记录 已有下载任务");
				if (progressDialog != null) {
					progressDialog.show();
				}
				return false;
			} else {
				LoggerUtil.d("downLoadApk:  没有记录 ");
			}
		}
		try {
			mDownloadId = mDownloadManager.enqueue(request);
			startQuery();
		} catch (IllegalArgumentException e) {
			DialogUtil.showDialogView(mActivity, "更新失败,请在设置中开启下载管理", "确定", "取消", new Callback1<String>() {
				@Override
				public void onCallBack(String dialogText) {
					if (dialogText.equals("确定")) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:com.android.providers.downloads"));
						if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
							mActivity.startActivity(intent);
						}
					}

				}
			});

		}
		return true;
	}

	/**
	 * Unregisters both receivers and clears the singleton and the static dialog reference, so the
	 * next getInstance builds a fresh instance; the dialog is not dismissed here.
	 */
	public void onDestroy() {
		if (mDownloadCompleteReceiver != null) {
			this.mActivity.unregisterReceiver(mDownloadCompleteReceiver);
		}
		if (mDownloadDetailsReceiver != null) {
			this.mActivity.unregisterReceiver(mDownloadDetailsReceiver);
		}
		mUpdater = null;
		progressDialog = null;
	}

	/**
	 * After confirmation it closes the dialog and removes the download, which reports onFailed;
	 * polling goes on until queryState no longer finds the record.
	 */
	@Deprecated
	public void stopUpdate() {
		if (progressDialog != null && progressDialog.isShowing()) {
			DialogUtil.showDialogView(mActivity, "取消当前下载", "确定", "取消", new Callback1<String>() {
				@Override
				public void onCallBack(String dialogText) {
					if (dialogText.equals("确定")) {
						progressDialog.cancel();
						removeDownload();
					}

				}
			});
		}
	}

	/**
	 * Static so UpdateHandler, the receivers and every instance share one dialog; onDestroy nulls
	 * it.
	 */
	static DownloadProgressDialog progressDialog;

	/**
	 * Each setter writes straight into the shared singleton, so its values persist into later
	 * builds until onDestroy; allowedOverRoaming and hideNotification can only be switched on.
	 */
	public static class Builder {

		private DownLoader mUpdater;

		public Builder(Activity activity) {
			synchronized (DownLoader.class) {
				if (mUpdater == null) {
					synchronized (DownLoader.class) {
						mUpdater = DownLoader.getInstance(activity);
					}
				}
			}
		}

		/**
		 * Has no effect and returns the builder unchanged.
		 */
		public Builder debug() {
			return this;
		}

		public Builder allowedOverRoaming() {
			mUpdater.allowedOverRoaming = true;
			return this;
		}

		public Builder hideNotification() {
			mUpdater.hideNotification = true;
			return this;
		}

		public Builder setDownloadUrl(String downloadUrl) {
			mUpdater.downloadUrl = downloadUrl;
			return this;
		}

		public Builder setApkFileName(String apkFileName) {
			mUpdater.apkFileName = apkFileName;
			return this;
		}

		public Builder setApkDir(String apkDir) {
			mUpdater.apkDirName = apkDir;
			return this;
		}

		public Builder setApkPath(String apkPath) {
			mUpdater.apkFilePath = apkPath;
			return this;
		}

		public Builder setNotificationTitle(String title) {
			mUpdater.title = title;
			return this;
		}

		public DownLoader build() {
			return mUpdater;
		}
	}
}
