/*
 * Presents an account name and password for a new registration, using those passed in or, for an
 * empty value, one from Utils.getRandomUserNameOrPassword, and hands them to the caller when the
 * action view is pressed. The constructor builds the whole dialog from resources looked up by name
 * and wires both buttons. Listeners are set afterwards through the setters and read at click time.
 * Back presses and outside touches are ignored, so the dialog closes through its own buttons, and
 * the cancel button is hidden when isClose is false.
 */
package com.evlenor.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.platform.util.Utils;
import com.evlenor.utils.expand.AllCapTransformationMethod;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.ui.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class RegisterDialog extends Dialog {
    private static final String CUSTOM_DIALOG_STYLE = "gowanDialog";
    private TextView title;
    private TextView content;
    private TextView registerAccountUsername;
    private TextView registerAccountPassword;
    private TextView action;
    private TextView accountAgreement;
    private ImageView cancel;
    private TextView accountSecret;
    private TipsActionListener actionListener;
    private TipsCloseListener closeListener;
    private TipsCancelListener cancelListener;
    private ImageView close;
    String autoUserName;
    String autoPassword;


    public RegisterDialog(Activity context, Boolean isSure, Boolean isClose, String userName, String password) {

        // The style and layout are resolved by name through ResUtils, and requestWindowFeature
        // precedes setContentView as the framework requires.
        super(context, ResUtils.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        this.setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_dialog_register"), null));
        action = findViewById(ResUtils.getResId(context, "id", "gowan_dialog_action"));
        cancel =  findViewById(ResUtils.getResId(context, "id", "gowan_dialog_cancel"));

        registerAccountUsername = findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        registerAccountPassword = findViewById(ResUtils.getResId(context, "id", "gowan_login_account_password"));
        // A given name is shown as is. A generated one gets AllCapTransformationMethod, which
        // changes only how the view displays it, while autoUserName keeps the generated string
        // that onConfirm receives.
        if (!TextUtils.isEmpty(userName)) {
            this.autoUserName = userName;
            registerAccountUsername.setText(userName);
        } else {
            registerAccountUsername.setTransformationMethod(new AllCapTransformationMethod());
            autoUserName = Utils.getRandomUserNameOrPassword();
            registerAccountUsername.setText(autoUserName);
        }

        // The password follows the same rule, without a display transformation.
        if (!TextUtils.isEmpty(password)) {
            this.autoPassword = password;
            registerAccountPassword.setText(password);
        } else {
            autoPassword = Utils.getRandomUserNameOrPassword();
            registerAccountPassword.setText(autoPassword);
        }

        // isClose is a Boolean unboxed here, so it must not be null.
        if (!isClose) {
            cancel.setVisibility(View.GONE);
        }
        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() runs before the listener, so the dialog is already closed when
                // onConfirm receives the username and password; the isShowing check skips cancel()
                // when the dialog is already closed.
                if (isShowing()) {
                    cancel();
                }
                if (actionListener != null) {
                    actionListener.onConfirm(autoUserName,autoPassword);
                }


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

    }

    /**
     * 截屏
     * @param activity
     */
    private void saveScreenshot(Activity activity) {

        //获取当前显示的Activity根View
        View view = activity.getWindow().getDecorView();
        //开启绘图缓存
        view.setDrawingCacheEnabled(true);
        //保存绘图缓存
        view.buildDrawingCache();
        //从绘图缓存中获取Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        if (bitmap != null) {
            try {
                //文件路径
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + UUID.randomUUID().toString().trim() + ".png";
                //文件存储
                File file = new File(path);
                FLoggerUtil.d("保存路径为"+path);
                if (file.exists()) {
                    file.delete();
                }
                //文件打开FileOutputStream
                FLoggerUtil.d("开始截屏！");
                FileOutputStream fos = new FileOutputStream(file);
                //PNG压缩格式保存
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                FLoggerUtil.d("截图已保存！");
                MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
            } catch (Exception e) {
                FLoggerUtil.d(e);
            }
        }
    }

    /**
     * A null or empty text keeps the layout's own label.
     */
    public void setActionText(String action) {
        if (!TextUtils.isEmpty(action)) {
            this.action.setText(action);
        }
    }

    /**
     * Returning true for the back key's down event keeps the base class from handling the press,
     * so back does not close the dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setCancelText(String cancel) {
        if (TextUtils.isEmpty(cancel)) return;

    }

    /**
     * Overloads rather than overrides Dialog.setOnCancelListener: this listener hears only the
     * cancel button, not the cancel() call made by the action view.
     */
    public void setOnCancelListener(TipsCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Receives the values held in autoUserName and autoPassword, whether passed in or generated,
     * not text read back from the views.
     */
    public interface TipsActionListener {
        void onConfirm(String username,String password);
    }

    public interface TipsCloseListener {
        void onClose();
    }

    public interface TipsCancelListener {
        void onCancel();
    }
}
