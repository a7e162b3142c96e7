/*
 * Shows the signed-in user's real-name status and masked phone number, read from
 * GowanService.mSession, and opens the real-name or phone-binding screen when the matching row is
 * tapped. initUserInfo turns session fields into display strings held in fields before the layout
 * is inflated, and initText then copies them into the text views. refreshUserInfo repeats both
 * steps after the session changes. Navigation goes through the AccountActivity given to the
 * two-argument constructor, which sets the title and pushes the next view onto its stack.
 */
package com.evlenor.platform.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenor.platform.AccountActivity;
import com.evlenor.platform.GowanService;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.verify.VerifyEmailUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoUpdateView extends BaseAccountView implements View.OnClickListener {
    private AccountActivity mAccountActivity;
    int color = 0;

    private Button  updateView;
    /**
     * Display strings built by initUserInfo from the session and written to the labels by initText
     * and refreshUserInfo.
     */
    String phoneNumber = null;
    String realNameStatus= null;
    String email = null;
    private TextView tvRealname;
    private TextView tvPhone;
    private LinearLayout realName;
    private LinearLayout bindPhone;
    /**
     * Set by the first tap on the update button; while true, further taps return at once.
     */
    private boolean isSending;

   private DatePickerDialog datePickerDialog;


    public UserInfoUpdateView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Only this constructor supplies the activity; the other three pass null into init.
     */
    public UserInfoUpdateView(Context context, AccountActivity accountActivity) {
        super(context);
        init(context,accountActivity);
    }

    public UserInfoUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public UserInfoUpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,null);
    }
    class Zone{
        String name;
        public String getPickerViewText(){
            return name;
        }
    }
    /**
     * Returns true when dateTime is earlier than the current moment, compared to the millisecond,
     * so an earlier time today still counts as before.
     */
    private boolean checkData(Date dateTime){
        if (dateTime.before(new Date())){
            LoggerUtil.d("早于今天");
            return true;
        }
        LoggerUtil.d("晚于今天");
        return false;
    }
    private void init(Context context, AccountActivity accountActivity) {
        // Runs before inflation because it only fills string fields; initText at the end of init
        // copies them into the views once those exist.
        initUserInfo();
        mAccountActivity = accountActivity;
        // Layout and ids are resolved by name in the host package at runtime rather than through
        // generated R constants; an unknown name resolves to id 0.
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("gowan_userinfo_update", "layout", getContext().getPackageName()), this);
        updateView = findViewById(getResources().getIdentifier("gowan_update", "id", getContext().getPackageName()));
        tvRealname = findViewById(getResources().getIdentifier("gowan_tv_realname", "id", getContext().getPackageName()));
        tvPhone = findViewById(getResources().getIdentifier("gowan_tv_phone", "id", getContext().getPackageName()));
        realName = findViewById(getResources().getIdentifier("gowan_userinfo_realname", "id", getContext().getPackageName()));
        bindPhone = findViewById(getResources().getIdentifier("gowan_userinfo_bindphone", "id", getContext().getPackageName()));
        updateView.setOnClickListener(this);
        realName.setOnClickListener(this);
        bindPhone.setOnClickListener(this);
        initText();
    }
    private void initText(){
    	if(realNameStatus != null) {
    		tvRealname.setText(this.realNameStatus);
    	}
    	if(phoneNumber != null) {
    		tvPhone.setText(this.phoneNumber);
    	}
    }
    private void initUserInfo(){
    	// Only a status of exactly 0 takes the first label; every other value takes the second.
    	if(GowanService.mSession.realNameStatus == 0) {
        	realNameStatus = "未实名";
        }else {
        	realNameStatus = "已实名";
        }
		//处理手机号码
		if(!TextUtils.isEmpty(GowanService.mSession.phone)) {
			StringBuilder phoneNum = new StringBuilder();
			phoneNum.append(GowanService.mSession.phone);
			// Characters at indexes 3 to 6 become four asterisks, e.g. 13812345678 becomes
			// 138****5678.
			phoneNum.replace(3, 7,  "****");
			phoneNumber = phoneNum.toString();
		}else {
			phoneNumber = "未绑定手机号";
		}
		
		//处理邮箱
		if(!TextUtils.isEmpty(GowanService.mSession.email)) {
			email = VerifyEmailUtil.getDisplayEmail(GowanService.mSession.email);
		}else{
			email = "未绑定邮箱";
		}
    }
    /**
     * Recomputes from the current session and, unlike initText, writes both labels without null
     * checks.
     */
    public void refreshUserInfo() {
    	initUserInfo();
    	tvRealname.setText(realNameStatus);
    	tvPhone.setText(phoneNumber);
    }
    public String getTime(Date date) {//可根据需要自行修改格式. 
        // Four-digit year, two-digit month and day joined by hyphens, in the default time zone; a
        // new formatter is built per call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        if (v == updateView){
            if (isSending){
                return;
            }
            isSending = true;
            
        } else if (v == realName) {//实名认证
        	mAccountActivity.accountTitle.setText("实名认证");
			mAccountActivity.pushView2Stack(new RealNameView(getContext(), accountActivity,null));
			
		}else if (v == bindPhone) {//绑定手机号码
			// The title depends on whether the session already has a phone, but the same
			// BindPhoneView is pushed in both cases.
			if(!TextUtils.isEmpty(GowanService.mSession.phone)) {
				mAccountActivity.accountTitle.setText("解绑手机");
			}else {
				mAccountActivity.accountTitle.setText("绑定手机");
			}
			mAccountActivity.pushView2Stack(new BindPhoneView(getContext(), mAccountActivity));

		}

    }
}
