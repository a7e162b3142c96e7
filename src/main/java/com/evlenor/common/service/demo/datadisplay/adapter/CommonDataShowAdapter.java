/*
 * Backs a list view with one row per reported request. Each element maps a request map (interface
 * name to URL) to a response map (parameters to result). getView inflates the row layout, which
 * FindResHelper resolves by name, on first use. It caches the four TextViews in a ViewHolder kept
 * as the view's tag and refills them whenever a row view is reused.
 */
package com.evlenor.common.service.demo.datadisplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlenor.utils.ui.FindResHelper;

import java.util.List;
import java.util.Map;

/**
 * 用于显示所有上报数据
 */
public class CommonDataShowAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Held by reference, so getCount and getView see any later changes to the caller's list.
     */
    private List<Map<Map<String, String>, Map<String, String>>> mdata;

    /**
     * Reset on each getView call and left holding the holder of the row bound last.
     */
    public ViewHolder viewHolder;


    public CommonDataShowAdapter(Context context, List<Map<Map<String, String>, Map<String, String>>> data) {
        mContext = context;
        mdata = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        Map<Map<String, String>, Map<String, String>> map = mdata.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(FindResHelper.RLayout("gowancommon_request_data_item"), null);
            viewHolder.type = (TextView) convertView.findViewById(FindResHelper.RId("gowan_common_request_type"));
            viewHolder.url = (TextView) convertView.findViewById(FindResHelper.RId("gowan_common_request_url"));
            viewHolder.params = (TextView) convertView.findViewById(FindResHelper.RId("gowan_common_request_params"));
            viewHolder.result = (TextView) convertView.findViewById(FindResHelper.RId("gowan_common_request_result"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each inner loop writes to the same TextViews, so with several entries only the last one
        // iterated stays on screen. An empty map leaves whatever text a recycled view already had.
        for (Map.Entry<Map<String, String>, Map<String, String>> entry : map.entrySet()) {
            Map<String, String> request = entry.getKey();
            Map<String, String> response = entry.getValue();
            for (Map.Entry<String, String> request_entry : request.entrySet()
            ) {
                viewHolder.type.setText("请求接口：" + request_entry.getKey());
                viewHolder.url.setText("请求链接：" + request_entry.getValue());
            }
            for (Map.Entry<String, String> response_entry : response.entrySet()
            ) {
                // The response entry's key fills the "request parameters" line and its value fills
                // the result line.
                viewHolder.params.setText("请求参数：" + response_entry.getKey());
                viewHolder.result.setText("返回参数：" + response_entry.getValue());
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    public class ViewHolder {
        public TextView type;
        public TextView url;
        public TextView params;
        public TextView result;

    }


}
