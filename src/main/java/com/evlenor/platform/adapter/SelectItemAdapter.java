/*
 * Lists cached login accounts for selection, showing at most four, each with its user name (plus a
 * masked phone when there is one) and a delete icon. Deleting asks for confirmation, then removes
 * the account from stored user data and from the list, redraws, and reports the removed user name
 * to the OnDeleteCurrentAccountListener.
 */
package com.evlenor.platform.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.platform.util.UserFileUtil;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.ui.DialogUtil;
import com.evlenor.utils.ui.ResUtils;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter {

    private Activity context;
    private List<UserInfoInCache> list;
    private OnDeleteCurrentAccountListener mOnDeleteCurrentAccountListener;

    public SelectItemAdapter(Activity context, List<UserInfoInCache> list, OnDeleteCurrentAccountListener deleteCurrentAccountListener) {
        this.context = context;
        this.list = list;
        mOnDeleteCurrentAccountListener = deleteCurrentAccountListener;
    }

    /**
     * Caps the count at four: a list of six shows only its first four, and a null list shows none.
     */
    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        if (list.size() > 4) {
            return 4;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserInfoInCache user = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_login_select_item"), null);
            holder = new ViewHolder();
            holder.clearAccount = (ImageView) convertView.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_account_clear"));
            holder.username = (TextView) convertView.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_account_username"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only an 11-character phone is masked and appended: 12345678901 becomes 123****8901,
        // giving name(123****8901); phones of other lengths are left out of the label.
        String username = user.getUserName();
        if (!TextUtils.isEmpty(user.getPhone())) {
            String phone = user.getPhone();
            // mask the middle digits of the phone number
            if (phone != null && phone.length() == 11) {
                phone = phone.substring(0, 3) + "****" + phone.substring(7);
                username = username + "(" + phone + ")";
            }

        }
        if (position == 0) {
            holder.username.setText(username);
        } else {
            holder.username.setText(username);
        }

        // The listener is rebuilt on every bind so a recycled row deletes the account it now
        // shows.
        holder.clearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialogView(context, "是否删除帐号记录" + user.getUserName(), "确定", "取消", new Callback1<String>() {
                    @Override
                    public void onCallBack(String result) {
                        // Only the confirm label triggers the delete; any other result leaves the
                        // list untouched.
                        if (result.equals("确定")) {
                            // Deletes from storage first, then removes the same index from the
                            // shared list and notifies, so the later rows and the count shift up
                            // by one.
                            UserFileUtil.getInstance(context).deleteUser(list.get(position), context);
                            list.remove(position);
                            notifyDataSetChanged();
                            // Called after removal, with the name captured when the row was bound.
                            mOnDeleteCurrentAccountListener.onClick(user.getUserName());
                        }
                    }
                });

            }
        });


        return convertView;
    }

    /**
     * Receives the user name of each deleted account record.
     */
    public interface OnDeleteCurrentAccountListener {
        void onClick(String username);
    }

    class ViewHolder {
        TextView username;
        ImageView clearAccount;
    }

}
