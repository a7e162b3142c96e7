/*
 * Sends messages to optional feature modules that are found by class name when init runs. A module
 * whose class is not in the build is simply never loaded, and any message sent to it is logged and
 * dropped. The static modules map holds the loaded instances and is shared by init and
 * sendMsg2Module, so init must run before messages can be delivered.
 */
package com.evlenor.common.service.distribute.impl;

import android.content.Context;

import com.evlenor.common.service.distribute.IModuleDistribution;
import com.evlenor.utils.futils.LoggerUtil;

import java.util.HashMap;

/**
 * 把消息分发给功能模块。模块以类名登记，只有打进包里的模块才会收到消息。
 */
public class Distributor {
    // 微端 H5 模块
    public static String MODULE_H5 = "com.evlenor.module.h5.H5Distribution";

    /**
     * Keyed by the full class name, which is the same string callers pass as module to
     * sendMsg2Module.
     */
    private static HashMap<String, IModuleDistribution> modules = new HashMap<>();

    /**
     * Loads each known module class once; a module missing from the build is skipped.
     */
    public static void init() {
        // To add a module, add a loadModule call here with its class name constant.
        loadModule(MODULE_H5);
    }

    private static void loadModule(String module) {
        // The guard makes repeated init calls harmless: a module that is already loaded keeps its
        // existing instance.
        if (modules.containsKey(module)) {
            return;
        }
        try {
            // The module needs a public no-argument constructor for newInstance to work;
            // reflection failures are only logged.
            modules.put(module, (IModuleDistribution) Class.forName(module).newInstance());
        } catch (ClassNotFoundException e) {
            LoggerUtil.d("没有模块：" + module);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void sendMsg2Module(Context context, String module, Object... data) {
        IModuleDistribution impl = modules.get(module);
        if (impl == null) {
            LoggerUtil.d("模块未加载，消息丢弃：" + module);
            return;
        }
        // The package name is taken from the given context and passed as the second argument,
        // ahead of the caller's data.
        impl.distribution(context, context.getPackageName(), data);
    }
}
