/*
 * Shows an untitled loading dialog that cannot be cancelled. Its view is inflated from the
 * qxyx_loading layout, and its message is fixed to 审核中 after inflation.
 */
package com.evlenor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlenor.utils.ui.FindResHelper;

public class Loading extends Dialog {


    ProgressBar progressBar;
    TextView loadingMessage;

    public Loading(Context context) {
        super(context);
        // The background is transparent, and clearing the dim flag keeps the screen behind it
        // undimmed.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);// 设置按后退键不能取消
        setCanceledOnTouchOutside(false);
        // Window features must be requested before content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(context).inflate(FindResHelper.RLayout("qxyx_loading"), null); // 得到加载view
        progressBar = (ProgressBar) v.findViewById(FindResHelper.RId("progress_bar"));
        loadingMessage = (TextView) v.findViewById(FindResHelper.RId("loading_message"));

        // Overrides whatever text the layout defines; the constructor takes no message argument.
        loadingMessage.setText("审核中");

        setContentView(v);
    }


}
