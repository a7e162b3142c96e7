/*
 * Resolves resource ids by type and name against the given context's package, and finds a child
 * view by such a name; nothing is kept between calls.
 */
package com.evlenor.utils.ui;

import android.content.Context;
import android.view.View;

/**
 * 按名字查找资源 id（getIdentifier，应用包名）。
 */
public class ResUtils {

    /**
     * 获取资源id，如 getResId(context, "id", "gowan_login_account_username")
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 在 parent 中按名字查找子 View
     */
    public static View getDifferentView(View parent, Context context, String name, String type) {
        // This method takes name before type and passes them on to getResId in the order type,
        // name.
        return parent.findViewById(getResId(context, type, name));
    }
}
