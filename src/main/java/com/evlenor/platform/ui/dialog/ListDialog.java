/*
 * Shows a list of strings in a dialog whose style and layout are resolved by name, with selection
 * and item clicks handled through a ListDialogAdapter that shares this dialog's data list.
 */
package com.evlenor.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlenor.platform.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {
    
    private Context mContext;
    private ListView listView;
    private ListDialogAdapter adapter;
    private List<String> datas = null;
    private int selectPosition = -1;

    public ListDialog(Context context) {
        super(context, context.getResources().getIdentifier("gowan_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setContentView(context.getResources().getIdentifier("gowan_dialog_list", "layout", context.getPackageName()));

        listView = findViewById(context.getResources().getIdentifier("listview", "id", getContext().getPackageName()));
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends rather than replaces: setData([a, b]) followed by setData([c]) leaves [a, b, c]. The
     * adapter is made once, on the first call, around this same list, so later calls need
     * notifyDataSetChanged before the new rows appear.
     */
    public void setData(List<String> list) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (list != null) {
            datas.addAll(list);
        }
        if (adapter == null) {
            adapter = new ListDialogAdapter(mContext, datas);
            listView.setAdapter(adapter);
        }
    }

    /**
     * setData must have run first, since the adapter is created there.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        adapter.setSelectPosition(position);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }
}
