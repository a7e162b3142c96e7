/*
 * Lets a tester edit the channel id and choose the test or official environment, writing the
 * choice into the CommonSdkClientConfigInfo singleton. onCreate fetches the singleton, and
 * onCreateView, which the fragment lifecycle calls afterwards, fills the form from it and from
 * CommonUtil. setActivity must be called before the dialog is shown, because inflation, resource
 * lookup and the toast all use mActivity. Confirm stores the values and shows a toast saying they
 * apply once the app is reopened, while cancel only dismisses.
 */
package com.evlenor.common.service.demo.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.evlenor.common.model.CommonSdkClientConfigInfo;
import com.evlenor.common.util.CommonUtil;
import com.evlenor.utils.ui.FindResHelper;

/**
 * 切换环境弹框：修改渠道号以及测试/正式环境
 */
public class MySwitchEnvironmentDialog extends DialogFragment {
    private Button mBtConfirm;
    private Button mBtCancel;
    private EditText mEvChannelId;
    private RadioButton mRbTestEnv;
    private RadioButton mRbOfficialEnv;
    private EditText mEvGameId;

    private CommonSdkClientConfigInfo mCommonSdkClientConfigInfo;

    // 作用上下文
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so it is ready before onCreateView reads it to fill the form.
        mCommonSdkClientConfigInfo = CommonSdkClientConfigInfo.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout id is looked up by name in the activity's own package, so the layout must
        // exist there; getIdentifier returns 0 when it does not.
        View view = View.inflate(mActivity,
                mActivity.getResources().getIdentifier("gowancommon_dialog_switch_environment", "layout", mActivity.getPackageName()), null);
        mEvChannelId = view.findViewById(FindResHelper.RId("gowan_editview_input_channelId"));
        mEvGameId = view.findViewById(FindResHelper.RId("gowan_editview_input_gameId"));
        mRbTestEnv = view.findViewById(FindResHelper.RId("gowan_rb_environment_test"));
        mRbOfficialEnv = view.findViewById(FindResHelper.RId("gowan_rb_environment_official"));
        mBtConfirm = view.findViewById(FindResHelper.RId("gowan_btn_confirm"));
        mBtCancel = view.findViewById(FindResHelper.RId("gowan_btn_cancel"));
        // 设置值
        mEvChannelId.setText(CommonUtil.getDemoShowFromId(mActivity));
        mEvGameId.setText(mCommonSdkClientConfigInfo.getGameId());
        // Exactly one radio button is checked on open, matching the stored environment flag.
        if (mCommonSdkClientConfigInfo.isTestEnvironment()) {
            mRbTestEnv.setChecked(true);
        } else {
            mRbOfficialEnv.setChecked(true);
        }

        //设置监听器
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySwitchEnvironmentDialog.this.dismiss();
            }
        });

        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored exactly as typed, an empty box included.
                mCommonSdkClientConfigInfo.setChannelId(mEvChannelId.getText().toString());
                // The official environment is chosen whenever the test button is not checked.
                if (mRbTestEnv.isChecked()) {
                    mCommonSdkClientConfigInfo.setTestEnvironment(true);
                } else {
                    mCommonSdkClientConfigInfo.setTestEnvironment(false);
                }
                // 必须在主线程执行
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "已更改参数，重新打开程序生效", Toast.LENGTH_SHORT).show();
                        MySwitchEnvironmentDialog.this.dismiss();
                    }
                });
            }
        });
        return view;
    }


    public void setActivity(Activity activity) {
        // Required before the dialog is shown, since onCreateView uses mActivity without a null
        // check.
        this.mActivity = activity;
    }
}
