/*
 * Shows a cancelable horizontal progress dialog tied to an Activity. It starts at 10 of 100, and
 * its number label is formatted from the current progress and the max in that order, followed by
 * Mb.
 */
package com.evlenor.common.service.update.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class DownloadProgressDialog extends ProgressDialog {

    private Activity mActivity;

    public DownloadProgressDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    public void initView() {
        setTitle("下载提示");
        setCancelable(true);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setProgressNumberFormat("%1d Mb /%2d Mb");
        setIndeterminate(false);
        setMax(100);
        setProgress(10);
        setCanceledOnTouchOutside(false);
    }
}
