/*
 * Base layout for the account-centre pages. It gives them ready-made hint dialogs, a shared
 * refresh mechanism and an embedded web page. Each show method fills in fixed texts and passes
 * them to one of two showDialog overloads. The one-button overload closes the dialog and then
 * calls an optional HintDialogCallback. The two-button overload hands its listeners straight to
 * the dialog. Refresh listeners live in a static list on AccountActivity, so refreshView on any
 * page notifies every registered page.
 */
package com.evlenor.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenor.platform.AccountActivity;
import com.evlenor.platform.ui.dialog.BaseHintDialog;
import com.evlenor.utils.futils.LoggerUtil;

import java.util.ArrayList;

public abstract class BaseAccountView extends RelativeLayout{

    /**
     * Static, so it holds only the page created by the most recent initWebView call across all
     * views.
     */
    public static WebViewPage webViewPage;
    AccountActivity accountActivity;
    /**
     * Replaced on every showDialog call, so it refers to the latest dialog shown.
     */
    BaseHintDialog baseHintDialog;
    Dialog loadDialog;
    /**
     * Invoked after the single action button has been clicked and the dialog closed.
     */
    public interface HintDialogCallback{
        public void dismiss();
    }


    /**
     * Only this constructor calls init. With the other two, accountActivity stays null until
     * setActivity is called.
     */
    public BaseAccountView(Context context) {
        super(context);
        init();
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        accountActivity = AccountActivity.getInstance();
    }

    public void setActivity(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    /**
     * Shows a two-button warning and returns the dialog, so the caller's listeners can close it
     * themselves.
     */
    public BaseHintDialog showUnBindPhoneHint(String userName, final OnClickListener leftClick, final OnClickListener rightClick) {
        return showDialog("账号安全提示", "请谨记账号"+'"'+userName+'"'+"的登录密码\n解绑手机后若密码丢失,无法找回", "继续解绑", "重置密码", leftClick, rightClick);
    }

    /**
     * The message embeds both the user name and the password in quotes, asking the user to keep a
     * screenshot.
     */
    public void showUnBindPhoneOk(String userName, String userPwd, final HintDialogCallback call){
        showDialog("解绑成功", "解绑手机成功，当前账号" + '"' + userName +'"' + "，密码" +'"' + userPwd +'"'+ ",以防丢失请截图储存", "回到个人中心", call);
    }

    public void showUnBindPhoneErr(){
        showDialog("解绑失败", "解绑手机失败，请再试一试", "再试一次", null);
    }

    public void showRealNameErr(){
        showDialog("认证失败", "实名认证信息失败，请再试一试", "再试一次", null);
    }


    public void showSaveUserinfoOk(final HintDialogCallback click ){
        showDialog("保存成功", "保存信息成功", "回到个人中心", click);
    }

    public void showSaveUserinfoErr(){
        showDialog("保存失败", "保存信息失败，请再试一试", "再试一次", null);
    }


    public void showBindPhoneOk(final HintDialogCallback click ){
        showDialog("绑定成功", "绑定手机成功", "回到个人中心", click);
    }

    public void showBindPhoneErr(){
        showDialog("绑定失败", "绑定手机失败，请再试一试", "再试一次", null);
    }


    //    设置充值限额
    public void showRechargeLimitErr(){
        showDialog("设置失败", "设置充值限额失败，请再试一试", "再试一次", null);
    }

    public void showRechargeLimitOk(final HintDialogCallback click ){
        showDialog("设置成功", "设置充值限额成功", "回到个人中心", click);
    }

    //更改密码
    public void showUpdatePwdErr(String err){
        showDialog("修改密码失败", err, "再试一次", null);
    }

    public void showUpdatePwdErr(){
        showDialog("修改密码失败", "修改密码失败，请再试一试", "再试一次", null);
    }


    public void showUpdatePwdOk(final HintDialogCallback click ){
        showDialog("修改密码成功", "修改密码成功", "回到个人中心", click);
    }

    public void showPasswordErr(){
        showDialog("当前密码填写错误", "您当前填写的密码有误，请确认后重新填写", "再试一次", null);
    }

    public void showPasswordLengthShort(){
        showDialog("密码长度不符合要求", "您设置的新密码长度不符合要求\n请重新填写", "再试一次", null);
    }

    public void showBindEmailDialogOk(final HintDialogCallback click){
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", click);
    }

    public void showEmailDialogOk(){
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", null);
    }

    public void showUnbindEmailDialogOk(final HintDialogCallback click){
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", click);
    }


    public void showDialog(String title, String content, String action, final HintDialogCallback call){
        baseHintDialog = new BaseHintDialog(getContext());
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(action);
        baseHintDialog.setActionClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseHintDialog.dismiss();
                // With a null callback, the button only closes the dialog, as in the retry-style
                // error hints.
                if(call != null){
                    call.dismiss();
                }
            }
        });
        baseHintDialog.show();
    }


    /**
     * No dismiss is added here; the left and right listeners decide what each button does.
     */
    public BaseHintDialog showDialog(String title, String content, String actionLeft, String actionRight, final View.OnClickListener leftClick, final View.OnClickListener rightClick){
         baseHintDialog = new BaseHintDialog(getContext());
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(actionLeft, actionRight);
        baseHintDialog.showBottomAction();
        baseHintDialog.setBottomActionClick(leftClick, rightClick);
        baseHintDialog.show();
        return baseHintDialog;
    }

    /**
     * 刷新data
     */
    public void refreshView(){
        // A null or empty list does nothing. Otherwise each registered listener is called in order
        // of registration, including listeners from other pages.
        if(AccountActivity.onRefreshViews != null && AccountActivity.onRefreshViews.size() > 0){
            for (OnRefreshView onRefreshView : AccountActivity.onRefreshViews) {
                onRefreshView.onRefreshView();
            }
        }
    }

    public interface OnRefreshView {
        void onRefreshView();
    }

    /**
     * Creates the static list on first use. There is no duplicate check, so registering the same
     * listener twice makes it run twice per refresh.
     */
    protected void setOnRefreshView(OnRefreshView onRefreshView){
        if(AccountActivity.onRefreshViews == null){
            AccountActivity.onRefreshViews = new ArrayList<>();
        }
        AccountActivity.onRefreshViews.add(onRefreshView);
        LoggerUtil.d("onRefreshView.tostring  "+onRefreshView.toString());
    }

    public View initWebView(String url, Activity activity){
        // Same as the three-argument version with no title view.
        return initWebView(url, activity, null);
    }

    public View initWebView(String url, Activity activity, TextView textView){
        // Creates a fresh page on each call and overwrites the static field. The returned view
        // must be added to a layout by the caller.
        webViewPage = new WebViewPage(activity);
        webViewPage.setActivity(activity);
        // The title view is bound only when one is supplied.
        if(textView != null) {
            webViewPage.setTitleTextView(textView);
        }
        webViewPage.loadUrl(url);
        return webViewPage;
    }

}
