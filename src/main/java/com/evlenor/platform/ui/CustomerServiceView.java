package com.evlenor.platform.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlenor.platform.GowanService;

/**
 * 联系客服页：加载初始化返回的客服地址（help_url）
 */
public class CustomerServiceView {

    private Context mContext;
    private int width;
    private int height;
    private boolean isLanscp;
    private ProgressWebView progressWebView;
    // 返回按钮，点击事件由使用方设置
    public View backImgView;

    public CustomerServiceView(Context context) {
        mContext = context;
        backImgView = new ImageView(context);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLanscp(boolean isLanscp) {
        this.isLanscp = isLanscp;
    }

    /**
     * 创建并返回加载客服地址的网页；未设置宽高时铺满父布局
     */
    public View getProgressWebView() {
        if (progressWebView == null) {
            progressWebView = new ProgressWebView(mContext);
            progressWebView.getSettings().setJavaScriptEnabled(true);
            progressWebView.setLayoutParams(new ViewGroup.LayoutParams(
                    width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
            progressWebView.loadUrl(GowanService.initResult.getHelpUrl());
        }
        return progressWebView;
    }
}
