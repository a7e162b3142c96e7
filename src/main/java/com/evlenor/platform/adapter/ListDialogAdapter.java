/*
 * Adapts a list of strings to single-choice rows, each with a text and a radio button that is
 * checked only for the row at selectPosition.
 */
package com.evlenor.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> data;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is checked; any value outside 0 to size-1 has the same effect.
	 */
	int selectPosition = -1;

	public ListDialogAdapter(Context mContext, List<String> data) {
		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);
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
	 * Only stores the index; rows already on screen keep their old check until the list redraws
	 * them.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(mContext.getResources().getIdentifier("gowan_dialog_list_item", "layout", mContext.getPackageName()), null);
			item.textView = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("textview", "id", mContext.getPackageName()));
			item.radioButton = (RadioButton) convertView.findViewById(mContext.getResources().getIdentifier("rb", "id", mContext.getPackageName()));

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		item.textView.setText(data.get(position));
		// Both branches set the state because rows are recycled, and a reused row that was checked
		// earlier would otherwise stay checked. With selectPosition 2, only row 2 shows as
		// checked.
		if (selectPosition == position) {
			item.radioButton.setChecked(true);
		} else {
			item.radioButton.setChecked(false);
		}
		return convertView;
	}

	class Item {
		TextView textView;
		RadioButton radioButton;
	}

}
