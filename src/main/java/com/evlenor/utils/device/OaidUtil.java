/*
 * Holds the device OAID for the process and drives its retrieval through OaidTempHelper.
 * MdidSdkApplicationInit must run first. It checks for the bundled dex assets and native
 * libraries, and creates the helper only when libmsaoaidsec.so sits in the app's native library
 * directory. oaidSdkInit then starts the helper's lookup, whose listener stores the result in the
 * singleton and passes it to the registered callback; without a helper the callback gets "" at
 * once. The OAID and TouTiao accessors just read and write volatile strings that start empty.
 */
package com.evlenor.utils.device;

import android.content.Context;

import com.evlenor.utils.callback.onOaidCallBack;
import com.evlenor.utils.futils.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

public class OaidUtil {

    private static volatile OaidUtil instance = null;
    private boolean oaidInit;
    private volatile String mOaid = "";
    private volatile String mTouTiaoOaid = "";
    public static String DEFAULT_ID = "00000000-0000-0000-0000-000000000000";
    public static final int HELPER_VERSION_CODE = 20230919;

    public static OaidUtil getInstance() {
        if (instance == null) {
            synchronized (OaidUtil.class) {
                if (instance == null) {
                    instance = new OaidUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Finds a native library through reflection. It reads the pathList field declared on the class
     * loader's superclass, then that object's nativeLibraryDirectories, and checks each directory
     * for the file. Any reflection error or a miss in every directory gives false.
     */
    private boolean checkSoByDynamic(String soName) {// 通过反射用 classloader 判断
        try {
            ClassLoader cl = getClass().getClassLoader();
            Field pathListField = cl.getClass().getSuperclass().getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object dexPathListObj = pathListField.get(cl);
            Field nativeLibraryDirectoriesField = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);
            List<File> nativeLibraryDirectories = (List<File>) nativeLibraryDirectoriesField.get(dexPathListObj);
            for (File file : nativeLibraryDirectories) {
                File targetSoFile = new File(file.getAbsolutePath() + "/" + soName);
                if (targetSoFile.exists()) {
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public void MdidSdkApplicationInit(final Context context) throws Exception {
        // 检查 assets 下的 dex 及 lib 下的 so 是否存在
        oaidInit = true;
        try {
            // Each check assigns oaidInit outright, so the dex results are overwritten by the
            // libsecsdk.so check, and the final value comes from the libmsaoaidsec.so step.
            context.getAssets().open("39285EFA.dex");
        } catch (IOException e) {
            oaidInit = false;
        }
        try {
            context.getAssets().open("A3AEECD8.dex");
        } catch (IOException e) {
            oaidInit = false;
        }
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        if (new File(nativeLibraryDir, "libsecsdk.so").exists()) {
            oaidInit = true;
        } else {
            // Falls back to scanning the class loader's library directories when the file is not
            // in nativeLibraryDir.
            oaidInit = checkSoByDynamic("libsecsdk.so");
        }

        if (new File(nativeLibraryDir, "libmsaoaidsec.so").exists()) {
            try {
                // Only this step creates oaidTempHelper, which oaidSdkInit needs. If the
                // constructor throws, the field is not assigned and oaidInit ends false.
                oaidTempHelper = new OaidTempHelper(oaidListener,"msaoaidsec");
                oaidInit = true;
            } catch (Exception e){
                oaidInit = false;
            }
        } else {
            oaidInit = false;
        }

        if (!oaidInit) {
            LoggerUtil.d("缺少so文件,获取oaid失败");
        }
    }

    /**
     * Reads ro.product.cpu.abi through the hidden SystemProperties class, and returns false for
     * any ABI containing x86 or for a failed read. Otherwise it tries System.loadLibrary and
     * returns true whether or not the load succeeded.
     */
    public boolean loadLibrary(String library) {
        try {
            Class<?> sysProps = Class.forName("android.os.SystemProperties");
            String abi = (String) sysProps.getMethod("get",
                    String.class, String.class).invoke(sysProps,
                    "ro.product.cpu.abi", "");
            if (abi.contains("x86")) {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
        try {
            System.loadLibrary(library);
        } catch (Throwable t) { }
        return true;
    }

    public OaidTempHelper oaidTempHelper;
    onOaidCallBack mOaidCallBack;

    /**
     * Runs when the helper reports ids. It stores the OAID in the singleton and forwards it to the
     * callback registered by the latest oaidSdkInit call.
     */
    OaidTempHelper.AppIdsUpdater oaidListener = new OaidTempHelper.AppIdsUpdater() {
        @Override
        public void onIdsValid(String oaid) {
            LoggerUtil.d("sdk获取的oaid："+oaid);
            OaidUtil.getInstance().setOaid(oaid);
            if (mOaidCallBack!=null){
                mOaidCallBack.OnResult(oaid);
            }
        }
    };

    public void oaidSdkInit(Context context, String from, final onOaidCallBack oaidCallBack) {
        // 初始化oaid
        mOaidCallBack = oaidCallBack;
        if(oaidTempHelper == null){
            oaidCallBack.OnResult("");
            return;
        }
        // This method returns nothing, so any result reaches the caller only through oaidListener.
        oaidTempHelper.getDeviceIds(context, from);
    }
    public String getOaid() {
        return mOaid;
    }
    public String getTouTiaoOaid() {
        return mTouTiaoOaid;
    }

    public void setOaid(String oaid) {
        mOaid = oaid;
    }

    public void setTouTiaoOaid(String touTiaoOaid) {
        mTouTiaoOaid = touTiaoOaid;
    }

    public static final int INIT_ERROR_BEGIN = 1008610;
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
    public static final int INIT_HELPER_CALL_ERROR = 1008615;


}
