/*
 * Builds a registration form inside a stacked view: it prefills a generated user name, and a
 * generated password when the init configuration asks for one. It wires every tappable view to one
 * shared click listener and lets the host call accountRegister to validate and submit through
 * ApiClient. On a successful result the whole window is captured as a PNG in the public DCIM
 * folder, so the screen showing the new account ends up in the photo gallery.
 * GowanService.initResult is read at setup and may be null, in which case the optional features
 * stay off.
 */
package com.evlenor.platform.ui.stackview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.entry.InitResult;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.platform.util.Utils;
import com.evlenor.utils.expand.AllCapTransformationMethod;
import com.evlenor.utils.expand.PermissionUtil;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class AccountRegisterView extends BaseStackView {
    private EditText userName;
    private EditText password;
    private CheckBox acceptAgreement;
    private View.OnClickListener listener;

    public AccountRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_account");
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {

        userName = contentView.findViewById(ResUtils
                .getResId(context, "id", "gowan_register_account_username"));
        // The transformation changes only how the name is drawn; getText() still returns the
        // characters as typed, and that is what gets submitted.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = contentView.findViewById(ResUtils
                .getResId(context, "id", "gowan_register_account_password"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_acceptAgreement"));
        // The user name is always prefilled, while the password is filled only when regAutoPwdCfg
        // is exactly 1; any other value, or a null initResult, leaves it for the user to type.
        String randomUserName = Utils.getRandomUserNameOrPassword();
        userName.setText(randomUserName);
        InitResult initResult = GowanService.initResult;
        if (initResult != null) {
            int pwdCfg = initResult.getRegAutoPwdCfg();
            if (pwdCfg == 1) {
                String randomPassword = Utils.getRandomUserNameOrPassword();
                password.setText(randomPassword);
            }
        }
        TextView otherRegisterTV = contentView.findViewById(ResUtils
                .getResId(context, "id", "gowan_register_account_phone_register"));
        InitResult result = GowanService.initResult;
        // The phone-register link becomes visible only when phoneLoginCfg is 1; otherwise it keeps
        // whatever visibility the layout gives it.
        if (result != null) {
            if (result.getPhoneLoginCfg() == 1) {
                otherRegisterTV.setVisibility(View.VISIBLE);
            }
        }

        TextView helpTV = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_account_help"));
        TextView agreementTV = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_account_agreement"));
        TextView secretTV = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_account_secret"));
        Button registerBtn = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_account_register"));
        Button backBtn = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_account_login"));
        ImageView clearInput = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_account_clear"));

        clearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing affects only the user-name field; the password is left as is.
                userName.setText("");
            }
        });

        // All these views share the host's listener, and the integer tag set just before each
        // registration is the only way that listener can tell which view was tapped, so each tag
        // must stay distinct within this view.
        otherRegisterTV.setTag(8);
        otherRegisterTV.setOnClickListener(listener);
        helpTV.setTag(7);
        helpTV.setOnClickListener(listener);
        agreementTV.setTag(9);
        agreementTV.setOnClickListener(listener);
        secretTV.setTag(91);
        secretTV.setOnClickListener(listener);
        registerBtn.setTag(10);
        registerBtn.setOnClickListener(listener);
        backBtn.setTag(11);
        backBtn.setOnClickListener(listener);
    }

    // 截全屏
    private boolean saveScreenshot(Activity context) {
        // The decor view covers the whole window, so the capture includes everything on screen,
        // including the typed user name and password.
        View dView = context.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache());
        if (bmp != null) {
            try {
                // 获取相册目录路径
                String sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                // 图片文件路径
                String filePath = sdCardPath + "/" + UUID.randomUUID().toString().trim() + ".png";
                File file = new File(filePath);
                FLoggerUtil.d("保存路径为"+filePath);
                if (file.exists()) {
                    file.delete();
                }
                FLoggerUtil.d("开始截屏！");
                FileOutputStream os = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                FLoggerUtil.d("截图已保存！");
                // Scanning registers the new file with the media store, so gallery apps list it
                // without waiting for a later rescan.
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
                return true;
            } catch (Exception e) {
                // Any failure, such as missing storage or an I/O error, is logged and reported as
                // false, so the caller shows no success toast.
                FLoggerUtil.d(e);
            }
        }
        return false;
    }

    public void accountRegister(final Activity context) {
        // Because of the short-circuit &&, the agreement check runs only after the name and
        // password pass, and no request is sent unless both succeed.
        if (userNameAndPasswordValidation(1, context, userName.getText().toString(), password.getText().toString())
                && acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            ApiClient.getInstance(context).register(userName.getText().toString(), password.getText().toString(),
                    new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo result) {
                            // The progress dialog is dismissed before the result is examined, so
                            // it closes whatever the outcome.
                            dialog.dismiss();
                            // The fields are read again here rather than captured at submit time;
                            // only a true return from the shared result handler leads on to the
                            // screenshot.
                            if (dealLoginOrRegisterResult(1, context, result, userName.getText().toString(),
                                    password.getText().toString(), listener)) {
                                // The screenshot is attempted only when write access to external
                                // storage is already granted; without it the capture is skipped
                                // and no toast appears.
                                boolean canWrite = PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (canWrite && saveScreenshot(context)) {
                                    // The toast is posted through runOnUiThread so that it is
                                    // shown on the UI thread whichever thread delivers the
                                    // callback.
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "您的帐号密码已经成功截图保存到您的手机相册", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }
}
