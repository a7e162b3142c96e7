/*
 * Looks up view ids and layout ids by name in the application's own package, using the Application
 * stored by init, which must run before RId or RLayout.
 */
package com.evlenor.utils.ui;

import android.app.Application;
import android.content.Context;

/**
 * 按名字查找 id / layout 资源，使用 init 时保存的 Application。
 */
public class FindResHelper {

    private static Context mContext;

    public static void init(Application application) {
        mContext = application;
    }

    public static int RId(String name) {
        return getIdentifier(name, "id");
    }

    public static int RLayout(String name) {
        return getIdentifier(name, "layout");
    }

    private static int getIdentifier(String name, String type) {
        // getIdentifier gives 0 when no resource of that name and type exists.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
