/*
 * Real-name verification screen shown inside the account activity. It inflates one layout and then
 * one of two ViewStubs. If the session's realNameStatus is 0, the name and ID-card form is shown;
 * otherwise the completed state is shown. Submitting checks the input locally, sends it through
 * ApiClientAccount and, on success, updates the shared session, notifies the common callback and
 * swaps in the completed view. The OK button pops this view from the account activity's stack.
 */
package com.evlenor.platform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlenor.platform.AccountActivity;
import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.platform.util.Utils;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseAccountView implements View.OnClickListener {

	private ScrollView editScroll;
	private ScrollView okScroll;

	private Button postView;
	private TextView etRealName;
	private TextView etCard;

	private Button okView;

	private String realName;
	private String card;

	AccountActivity accountActivity;
	/**
	 * Raw extra value from the caller. It is parsed as the request's numeric extend argument, and
	 * the value "2" also decides whether OK finishes the activity.
	 */
	String strPos;

	public RealNameView(Context context, AccountActivity accountActivity, String extend) {
		super(context);
		this.accountActivity = accountActivity;
		this.strPos = extend;
		init(context);
	}


	/**
	 * Layouts and ids are looked up by name at runtime, so they must exist under these exact names
	 * in the host package's resources.
	 */
	private void init(Context context) {
		inflate(getContext(), getResources().getIdentifier("gowan_real_name", "layout", getContext().getPackageName()), this);
		if (GowanService.mSession.realNameStatus == 0) {
			initEditView();
		} else {
			initSuccessView();
		}
	}

	private void initEditView() {
		ViewStub stub = findViewById(getResources().getIdentifier("viewstub_real_name_edit", "id", getContext().getPackageName()));
		stub.inflate();
		this.postView = findViewById(getResources().getIdentifier("gowan_btn_post", "id", getContext().getPackageName()));
		this.etRealName = findViewById(getResources().getIdentifier("gowan_et_real_name", "id", getContext().getPackageName()));
		this.etCard = findViewById(getResources().getIdentifier("gowan_et_card", "id", getContext().getPackageName()));
		this.editScroll = findViewById(getResources().getIdentifier("gowan_edit_container", "id", getContext().getPackageName()));
		postView.setOnClickListener(this);
	}

	/**
	 * Also called after a successful submit, when the edit stub is already inflated. Hiding its
	 * scroll container leaves only the completed view visible.
	 */
	private void initSuccessView() {
		ViewStub stub = findViewById(getResources().getIdentifier("viewstub_real_name_success", "id", getContext().getPackageName()));
		stub.inflate();
		this.okView = findViewById(getResources().getIdentifier("gowan_btn_ok", "id", getContext().getPackageName()));
		this.okScroll = findViewById(getResources().getIdentifier("gowan_ok_container", "id", getContext().getPackageName()));
		okView.setOnClickListener(this);
		if (editScroll!=null){
			editScroll.setVisibility(GONE);
		}
	}

	/**
	 * Set before a request and cleared in its callback, so repeated taps on submit send only one
	 * request.
	 */
	boolean isSending;

	@Override
	public void onClick(View view) {
		// Checks run in order and the first failure shows a toast: empty name, empty ID number,
		// then an ID number rejected by Utils.idNumberValidation.
		if (view == this.postView) {
			if (isSending) return;
			realName = etRealName.getText().toString();
			card = etCard.getText().toString();
			if (TextUtils.isEmpty(realName)) {
				ToastUtil.getToastUtil().showToast("姓名不能为空");
				return;
			}
			if (TextUtils.isEmpty(card)) {
				ToastUtil.getToastUtil().showToast("身份证号不能为空");
				return;
			}
			if (!Utils.idNumberValidation(card)) {
				ToastUtil.getToastUtil().showToast("身份证号不正确");
				return;
			}
			isSending = true;
			apiRealName();
		} else if (view == this.okView) {
			accountActivity.popViewFromStack();
			// With an extend value of "2", the activity is also finished with result 0 after the
			// view is popped.
			if (this.strPos != null) {
				if (this.strPos.equals("2")) {
					accountActivity.finishResult(0);
				}
			}
		}
	}

	private void apiRealName() {
		// Defaults to 0 when strPos is null, empty or not an integer. For example, "2" is sent as
		// 2 and "abc" as 0.
		int extend = 0;
		if (strPos != null && !TextUtils.isEmpty(strPos)) {
			try {
				extend = Integer.parseInt(strPos);
			} catch (Exception err) {
			}
		}
		loadDialog = DialogHelper.showProgress(getContext(), "", false);
		loadDialog.show();
		ApiClientAccount.getInstance(getContext()).realName(realName, card, extend, new ApiClient.ResultInfoCallBack() {
			@Override
			public void onFinish(ResultInfo result) {
				if (loadDialog != null) {
					loadDialog.dismiss();
				}
				isSending = false;
				// A null result means the request failed. A non-zero code shows the server's
				// message, and the form stays open for another try.
				if (result == null) {
					showRealNameErr();
				} else {
					try {
						if (result.code != 0) {
							ToastUtil.getToastUtil().showToast(result.msg);
						} else {
							// The session is marked as verified before the data is parsed. If
							// result.data is not valid JSON, the exception is caught and the
							// completed view is not shown, but the status stays at 1.
							if (GowanService.mSession != null) {
								GowanService.mSession.realNameStatus = 1;
								JSONObject data = new JSONObject(result.data);
								if (data.has("age")) {
									GowanService.mSession.age = data.getInt("age");
								}
								if(GowanService.commonCallBack!=null) {
									GowanService.commonCallBack.realNameOnFinish(GowanService.mSession.age);
								}
							}
							initSuccessView();
						}
					} catch (JSONException err) {
						err.printStackTrace();
					}
				}
			}
		});
	}

	public RealNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public RealNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
}
