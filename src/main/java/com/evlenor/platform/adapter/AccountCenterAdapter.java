/*
 * Feeds the account-center list: each row shows a label and a drawable named by an entry of its
 * map, and tapping a row pushes the matching sub-page onto AccountActivity's view stack and sets
 * its title. Position 0 opens password change; 1 opens binding or unbinding a phone, depending on
 * whether the session has a phone; 2 opens real-name verification; 3 opens customer service. Other
 * positions do nothing. Sub-page views are created on first use and then reused, except the
 * password page, which is rebuilt on every tap.
 */
package com.evlenor.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenor.platform.AccountActivity;
import com.evlenor.platform.GowanService;
import com.evlenor.platform.ui.BindPhoneView;
import com.evlenor.platform.ui.GameCenterView;
import com.evlenor.platform.ui.LoginDeviceView;
import com.evlenor.platform.ui.PasswordAmendView;
import com.evlenor.platform.ui.RealNameView;
import com.evlenor.platform.ui.RechargeLimitView;
import com.evlenor.platform.ui.accountview.CustomerView;
import com.evlenor.utils.futils.LoggerUtil;

import java.util.List;
import java.util.Map;

public class AccountCenterAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * One map per row: the key is the label text and the value is a drawable resource name looked
	 * up when the row is drawn.
	 */
	List<Map<String, String>> data;
	LayoutInflater layoutInflater;
	private AccountActivity mAccountActivity;
	private BindPhoneView bindPhoneView;
	private CustomerView customerView;
	private RealNameView realNameView;
	private PasswordAmendView passwordView;
	public RechargeLimitView rechargeLimitView;

	public boolean isShowEmailView;
	private LoginDeviceView deviceView;
	private GameCenterView gameCenterView;

	public AccountCenterAdapter(Context context, List<Map<String, String>> data, AccountActivity activity) {
		this.mContext = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		mAccountActivity = activity;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * View holder kept in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class Item {

		TextView itemNameView;
		ImageView iconView;
		LinearLayout itemParent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		Map<String, String> map = data.get(position);
		if (convertView == null) {
			item = new Item();
			// Layouts, ids and drawables are resolved by name at run time with getIdentifier in
			// the app's own package.
			convertView = layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_account_page_item",
							"layout", mContext.getPackageName()),
					null);
			item.itemNameView = (TextView) convertView.findViewById(
					mContext.getResources().getIdentifier("gowan_tv_item_name", "id", mContext.getPackageName()));
			item.iconView = (ImageView) convertView
					.findViewById(mContext.getResources().getIdentifier("gowan_icon", "id", mContext.getPackageName()));
			item.itemParent = (LinearLayout) convertView.findViewById(mContext.getResources().getIdentifier("gowan_item_parent", "id", mContext.getPackageName()));
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// When a map has more than one entry, each pass overwrites the previous one, so the last
		// entry iterated is what stays visible.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			item.itemNameView.setText(entry.getKey());
			item.iconView.setImageResource(mContext.getResources().getIdentifier(entry.getValue(), "drawable", mContext.getPackageName()));
			// Row 1's label ignores the map key and follows the live session: no phone gives the
			// bind text, and a stored phone gives the unbind text.
			if (position == 1) {
				if (TextUtils.isEmpty(GowanService.mSession.phone)) {
					item.itemNameView.setText("绑定手机");
				} else {
					item.itemNameView.setText("解绑手机");
				}
			}
			// All three views get a listener so a tap on the text, the icon or the row background
			// acts the same; listeners are reset on every bind so recycled rows carry their new
			// position.
			item.itemNameView.setOnClickListener(new ItemClick(position));
			item.iconView.setOnClickListener(new ItemClick(position));
			item.itemParent.setOnClickListener(new ItemClick(position));
		}

		return convertView;
	}

	class ItemClick implements View.OnClickListener {

		int position;

		public ItemClick(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			LoggerUtil.d("position:" + position);
			// Shifts position by one: row 0 is case 1 and row 3 is case 4.
			switch (position + 1) {
				case 1:
					mAccountActivity.accountTitle.setText("修改密码");
					mAccountActivity.pushView2Stack(initPasswordCheckPhoneView());
					break;

				case 3:
					mAccountActivity.accountTitle.setText("实名认证");
					mAccountActivity.pushView2Stack(initRealNameView(null));
					break;
				case 4:
					mAccountActivity.accountTitle.setText("客服中心");
					mAccountActivity.pushView2Stack(initCustomerView());
					break;
				case 2:
					gotoBindPhone();
					break;
			}

		}

	}

	private void gotoBindPhone() {
		if (TextUtils.isEmpty(GowanService.mSession.phone)) {
			mAccountActivity.accountTitle.setText("绑定手机");

		} else {
			mAccountActivity.accountTitle.setText("解绑手机");
		}
		mAccountActivity.pushView2Stack(initBindPhoneView());
	}

	/**
	 * Refreshes the bind status on every visit so the reused view shows the current state.
	 */
	private View initBindPhoneView() {
		if (bindPhoneView == null) {
			bindPhoneView = new BindPhoneView(mContext, mAccountActivity);
		}
		bindPhoneView.refreshBindStatus();
		return bindPhoneView;
	}

	private View initCustomerView() {
		if (customerView == null) {
			customerView = new CustomerView(mContext);
		}
		return customerView;
	}

	/**
	 * whichPage only matters when the view is first created; later calls return the cached view
	 * unchanged.
	 */
	private View initRealNameView(String whichPage) {
		if (realNameView == null) {
			realNameView = new RealNameView(mContext, mAccountActivity, whichPage);
		}
		return realNameView;
	}

	/**
	 * Builds a new view on every tap instead of reusing the previous one.
	 */
	private View initPasswordCheckPhoneView() {
		passwordView = new PasswordAmendView(mContext, mAccountActivity);
		return passwordView;
	}

}
