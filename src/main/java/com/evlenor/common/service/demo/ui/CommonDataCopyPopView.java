/*
 * Shows one list row's request data in a small popup of four buttons and, on each click, hands
 * that row's text to CopyUtil.copy. The row's ViewHolder is captured at construction, so a click
 * copies whatever its TextViews show at that moment, not a snapshot. The integer tags set on the
 * buttons are the only link between a button and its branch in onClick.
 */
package com.evlenor.common.service.demo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evlenor.common.service.demo.datadisplay.adapter.CommonDataShowAdapter;
import com.evlenor.utils.expand.CopyUtil;
import com.evlenor.utils.ui.FindResHelper;

/**
 * @Description: 请求数据拷贝PopWindows
 */
public class CommonDataCopyPopView implements View.OnClickListener {
    private Button copy_url;
    private Button copy_params;
    private Button copy_result;
    private Button copy_all;
    public View mContentView;
    private CopyUtil copyUtil;
    /**
     * Row whose type, url, params and result TextViews supply the copied text; it must be non-null
     * before any button is clicked.
     */
    private CommonDataShowAdapter.ViewHolder mviewHolder;

    public CommonDataCopyPopView(Context context, CommonDataShowAdapter.ViewHolder viewHolder) {
        this.mviewHolder = viewHolder;
        this.copyUtil = new CopyUtil(context);
        initView(context);
    }

    private void initView(Context context) {
        mContentView = LayoutInflater.from(context).inflate(FindResHelper.RLayout("gowancommon_data_copy_pop"), null);
        copy_url = (Button) mContentView.findViewById(FindResHelper.RId("gowan_common_request_copy_url"));
        copy_params = (Button) mContentView.findViewById(FindResHelper.RId("gowan_common_request_copy_params"));
        copy_result = (Button) mContentView.findViewById(FindResHelper.RId("gowan_common_request_copy_result"));
        copy_all = (Button) mContentView.findViewById(FindResHelper.RId("gowan_common_request_copy_all"));
        // 设置点击时用于区分按钮的tag
        copy_url.setTag(0);
        copy_params.setTag(1);
        copy_result.setTag(2);
        copy_all.setTag(3);
        // 设置监听
        copy_url.setOnClickListener(this);
        copy_params.setOnClickListener(this);
        copy_result.setOnClickListener(this);
        copy_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch ((int) v.getTag()) {
            case 0:
                // Appending "" turns the CharSequence returned by getText into a String.
                copyUtil.copy(mviewHolder.url.getText() + "");
                break;
            case 1:
                copyUtil.copy(mviewHolder.params.getText() + "");
                break;
            case 2:
                copyUtil.copy(mviewHolder.result.getText() + "");
                break;
            case 3:
                // Copies all four fields in the order type, url, params, result, one per line, the
                // same format the dialog's row click uses.
                copyUtil.copy(mviewHolder.type.getText() + "\n" + mviewHolder.url.getText() + "\n" + mviewHolder.params.getText() + "\n" + mviewHolder.result.getText());
                break;
            default:
                break;
        }
    }
}
