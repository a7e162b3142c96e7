/*
 * Builds an untitled update prompt from the update_dialog layout, with a text area for release
 * notes and two buttons, later and now. Passing force hides the later button. One click listener
 * supplied by the caller serves both buttons and tells them apart by tag.
 */
package com.evlenor.common.service.update.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evlenor.utils.ui.FindResHelper;

public class UpdateDialog extends Dialog {

    TextView updateInfo;
    TextView cancel;
    TextView update;

    Context mContext;

    boolean mForce = false;

    public UpdateDialog(Context context, boolean force) {
        super(context);

        mContext = context;

        this.setCanceledOnTouchOutside(false);

        // Window features have to be requested before setContentView, so the window is set up
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(FindResHelper.RLayout("update_dialog"));
        updateInfo = (TextView) findViewById(FindResHelper.RId("update_content_lb"));
        cancel = (TextView) findViewById(FindResHelper.RId("btnUpdateLater"));
        if (force) {
            mForce = true;
            cancel.setVisibility(View.GONE);
        }
        update = (TextView) findViewById(FindResHelper.RId("btnUpdateNow"));

        // Tag 0 marks later and tag 1 marks now, so a shared listener can read getTag() to know
        // which button was pressed. The tag stays set even when the later button is hidden.
        cancel.setTag(0);
        update.setTag(1);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        cancel.setOnClickListener(onClickListener);
        update.setOnClickListener(onClickListener);
    }

    public void setUpdateInfo(String content) {
        updateInfo.setText(content);
    }
}
