package com.evlenor.platform.ui.accountview;

import android.app.Activity;
import android.content.Context;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.ui.BaseAccountView;

/**
 * 个人中心的客服中心页：网页加载初始化返回的客服地址（help_url）
 */
public class CustomerView extends BaseAccountView {

    public CustomerView(Context context) {
        super(context);
        addView(initWebView(GowanService.initResult.getHelpUrl(), (Activity) context),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
