/*
 * Popup that shows one request's URL and either its upload or its result JSON, both read from the
 * CommonDataShowInfo singleton. getColorStr rewrites the JSON into a copy whose keys and leaf
 * values are wrapped in HTML font tags, getLineBreak flattens it to text, and Html.fromHtml
 * renders it. The radio group picks which of the two JSON strings is shown, with the first choice
 * taken from the layout's checked state. Tapping either text view hands it to a new CopyUtil.
 */
package com.evlenor.common.service.demo.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlenor.common.service.demo.datadisplay.model.CommonDataShowInfo;
import com.evlenor.utils.expand.CopyUtil;
import com.evlenor.utils.ui.FindResHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 数据展示PopwindowTest
 */
@Deprecated
public class CommonDataShowPopwindow extends PopupWindow implements RadioGroup.OnCheckedChangeListener {
    public View contentView;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mFloatShowViewWidth;
    RadioButton rb_show_upload;
    RadioButton rb_show_result;
    TextView tv_showurl;
    TextView tv_showdata;
    private Activity mContext;

    public CommonDataShowPopwindow(final Activity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(FindResHelper.RLayout("gowancommon_data_show_popwindow"), null);
        tv_showurl = (TextView) contentView.findViewById(FindResHelper.RId("tv_gowan_common_show_url"));
        tv_showdata = (TextView) contentView.findViewById(FindResHelper.RId("tv_gowan_common_show_data"));
        tv_showurl.setText(CommonDataShowInfo.getInstance().getUrl());
        // Keeps the URL to a single line.
        tv_showurl.setSingleLine();
        tv_showurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new CopyUtil is built on every tap from the application context and the tapped
                // view, then init is called on it.
                CopyUtil copyUtil = new CopyUtil(context.getApplicationContext(), tv_showurl);
                copyUtil.init();
            }
        });
        tv_showdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyUtil copyUtil = new CopyUtil(context.getApplicationContext(), tv_showdata);
                copyUtil.init();
            }
        });
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(FindResHelper.RId("rg_gowan_common"));
        rb_show_upload = (RadioButton) contentView.findViewById(FindResHelper.RId("rb_gowan_common_uploaddata_show"));
        rb_show_result = (RadioButton) contentView.findViewById(FindResHelper.RId("rb_gowan_common_resultdata_show"));
        // 默认展示上传数据
        if (rb_show_upload.isChecked()) {
            tv_showdata.setText(Html.fromHtml(getLineBreak(getColorStr(CommonDataShowInfo.getInstance().getUploadParameter()))));
        } else {
            tv_showdata.setText(Html.fromHtml(getLineBreak(getColorStr(CommonDataShowInfo.getInstance().getResultParameter()))));
        }
        radioGroup.setOnCheckedChangeListener(this);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = manager.getDefaultDisplay().getWidth();
        mScreenHeight = manager.getDefaultDisplay().getHeight();
        setOutsideTouchable(true);
        update();
        setContentView(contentView);
    }

    /**
     * Recursively copies the parsed JSON: nested objects keep their plain key and are processed
     * the same way, while every other value, arrays included, becomes a string wrapped in a font
     * tag, with its key wrapped too. For example {"a":1,"b":{"c":"x"}} yields a colored "a" key
     * mapped to a colored "1" and a plain "b" key holding a colored "c" entry. If the input does
     * not parse, the stack trace is printed and the object built so far, possibly empty, is
     * returned.
     */
    private JSONObject getColorStr(String json) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject oneJson = new JSONObject(json);
            Iterator<?> keys = oneJson.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                if (oneJson.get(key) instanceof JSONObject) {
                    jsonObject.put(key, getColorStr(((JSONObject) oneJson.get(key)).toString()));
                } else {
                    jsonObject.put("<font color='#51f9d3'>" + key + "</font>", "<font color='#f9c451'>" + oneJson.get(key) + "</font>");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids are resolved by name at runtime, so they are compared with if statements rather than
        // a switch; any other checked id leaves the text unchanged.
        if (checkedId == FindResHelper.RId("rb_gowan_common_uploaddata_show")) {
            tv_showdata.setText(Html.fromHtml(getLineBreak(getColorStr(CommonDataShowInfo.getInstance().getUploadParameter()))));
        }
        if (checkedId == FindResHelper.RId("rb_gowan_common_resultdata_show")) {
            tv_showdata.setText(Html.fromHtml(getLineBreak(getColorStr(CommonDataShowInfo.getInstance().getResultParameter()))));
        }
    }

    /**
     * 显示popupWindow，已显示时则关闭
     */
    public void showPopupWindow(View parent) {
        // Toggles visibility: one call shows the popup below parent, and the next call closes it.
        if (!this.isShowing()) {
            showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }


    /**
     * org.json escapes "/" as "\/", which would turn each closing "</font>" into "<\/font>";
     * undoing that lets Html.fromHtml read the tags. A line separator is then added after every
     * comma, including commas inside values.
     */
    private String getLineBreak(JSONObject jsonObject) {
        return jsonObject.toString().replace("\\/", "/").replace(",", "," + System.lineSeparator());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
