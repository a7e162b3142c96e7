/*
 * Shows a request record in a dialog fragment: the record is read from the CommonDataShowInfo
 * singleton, packed into a one-row list and rendered by CommonDataShowAdapter. onCreateView
 * resolves the context, then initView inflates the layout, wires the copy and close buttons and
 * calls initData before attaching the adapter. The copy button builds a new CommonDataCopyPopView
 * and PopupWindow bound to the adapter's viewHolder. Tapping a list row copies that row's four
 * fields directly.
 */
package com.evlenor.common.service.demo.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evlenor.common.service.demo.datadisplay.adapter.CommonDataShowAdapter;
import com.evlenor.common.service.demo.datadisplay.model.CommonDataShowInfo;
import com.evlenor.utils.expand.CopyUtil;
import com.evlenor.utils.ui.FindResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 请求记录数据展示弹框
 */
public class CommonDataShowDialog extends DialogFragment implements View.OnClickListener {
    private CommonDataShowInfo commonDataShowInfo;
    private Context mContext;
    private ListView listView;
    private View contentView;
    private Button copy;
    private CommonDataCopyPopView copyPopView;
    private PopupWindow popupWindow;
    private Button close;
    // 临时存储数据
    private List<Map<Map<String, String>, Map<String, String>>> listData;
    private Map<String, String> requestMap;
    private Map<String, String> responseMap;
    private Map<Map<String, String>, Map<String, String>> listMap;
    // 适配器
    private CommonDataShowAdapter dataShowAdapter;

    /**
     * Depends on commonDataShowInfo already being set by initView; if it were null, the first put
     * would throw.
     */
    private void initData(Context context) {
        listData = new ArrayList<>();
        listMap = new HashMap<>();
        requestMap = new HashMap<>();
        responseMap = new HashMap<>();
        // 因为不确定 请求地址和数据的键值对个数，而这里的数据展示是要 两两一条 所以用map封装一层
        requestMap.put(commonDataShowInfo.getType(), commonDataShowInfo.getUrl());
        responseMap.put(commonDataShowInfo.getUploadParameter(), commonDataShowInfo.getResultParameter());
        // The key is itself a HashMap, so its hash depends on its contents; requestMap must not
        // change after this put or the entry cannot be found.
        listMap.put(requestMap, responseMap);
        // Only one map is added, so the adapter receives a one-row list.
        listData.add(listMap);
        dataShowAdapter = new CommonDataShowAdapter(context, listData);
    }

    @Override
    public void onClick(View v) {
        // Tag 0 is the copy button and tag 1 the close button, as assigned in initView; any other
        // tag does nothing.
        switch ((int) v.getTag()) {
            case 0:
                // A new popup and content view are built on every click, so the popup binds to the
                // adapter's current viewHolder.
                initPopWindow();
                // The x offset equals the button width, so the popup starts at the button's right
                // edge; the y offset of minus four button heights lifts it, e.g. a 40 px button
                // moves it 160 px up from the normal drop-down position.
                popupWindow.showAsDropDown(copy, copy.getWidth(), -(copy.getHeight()) * 4);
                break;
            case 1:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置 dialog 的style
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 确保上下文的一样
        if (mContext == null) {
            // A context passed through setContext takes precedence; getActivity is only the
            // fallback.
            mContext = getActivity();
        }
        initView(mContext);
        return contentView;
    }

    private void initPopWindow() {
        // The copy buttons read text from dataShowAdapter.viewHolder, so they act on whichever row
        // that field refers to when clicked.
        copyPopView = new CommonDataCopyPopView(mContext, dataShowAdapter.viewHolder);
        // 创建复制选项的弹窗
        popupWindow = new PopupWindow(copyPopView.mContentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体可点击
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void initView(Context context) {
        // Must run before initData, which reads this record.
        commonDataShowInfo = CommonDataShowInfo.getInstance();
        contentView = LayoutInflater.from(context).inflate(FindResHelper.RLayout("gowancommon_request_data_show"), null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置布局参数（铺满）
        contentView.setLayoutParams(params);
        listView = (ListView) contentView.findViewById(FindResHelper.RId("gowan_common_request_list"));
        copy = (Button) contentView.findViewById(FindResHelper.RId("gowan_common_request_copy"));
        copy.setTag(0);
        copy.setOnClickListener(this);
        close = (Button) contentView.findViewById(FindResHelper.RId("gowan_common_request_clsoe"));
        close.setTag(1);
        close.setOnClickListener(this);
        initData(context);
        listView.setAdapter(dataShowAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter storing its ViewHolder as each row view's tag; the cast
                // fails otherwise.
                CommonDataShowAdapter.ViewHolder holder = (CommonDataShowAdapter.ViewHolder) view.getTag();
                CopyUtil copyUtil = new CopyUtil(mContext);
                // Same newline-separated type/url/params/result format as the popup's copy-all
                // button.
                copyUtil.copy(holder.type.getText() + "\n" + holder.url.getText() + "\n" + holder.params.getText() + "\n" + holder.result.getText());
            }
        });
    }

    public void setContext(Context context) {
        // Only takes effect if called before onCreateView; a null context leaves the getActivity
        // fallback in place.
        this.mContext = context;
    }
}
