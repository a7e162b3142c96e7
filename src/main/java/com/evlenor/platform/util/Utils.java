/*
 * Static helpers for an Android SDK layer: input validation and string tidying, screen-relative
 * sizing, state-dependent button backgrounds, reading manifest meta-data and package details,
 * keeping an encoded account record on external storage, and copying bundled APK assets to disk
 * before launching the system installer. Loading the class first makes sure a cache folder exists
 * on external storage. The methods share no mutable state; the install path chains
 * installPackageByAssertFile to installBySdCard/installSdFile or installBySelf, which copy on a
 * ThreadManager worker and then post back through a Handler to FileUtil.installPackage. Account
 * writing and reading must agree on the "||" separator, the EncoderUtil encoding and the same file
 * location.
 */
package com.evlenor.platform.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.evlenor.platform.Constants;
import com.evlenor.utils.threadpool.ThreadManager;
import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.image.BitmapCache;
import com.evlenor.utils.storage.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Used as the SharedPreferences file name by writeIMSI2XML; the value goes under the key "i".
     */
    private static final String XML_IMSI = "dq";
    private static final String KEY_DOU_ID = "di";
    private static final String XML_Gowan_CQ = "cq";
    private static final String IMSI_FILE = "/Android/data/GOwan/code/DQ.DAT";
    /**
     * Relative to the external storage root; the static initializer below creates it.
     */
    private static final String DATA_DIR = "/Android/data/GOwan/cache";
    /**
     * Alphabet from which getRandomUserNameOrPassword picks the leading letter, indexed 0 to 25.
     */
    public static final String chars = "abcdefghijklmnopqrstuvwxyz";

    static {
        // Runs once, when Utils is first used, so any call into this class can create the cache
        // folder; nothing happens when no external storage is mounted, and a failed mkdirs is
        // ignored.
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {// 判断SDcard是否存在

            // 自定义的目录
            File dir = new File(Environment.getExternalStorageDirectory(),
                    DATA_DIR);

            if (!dir.exists()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
        }
    }

    /**
     * Returns true when any character is not an ASCII letter or digit; an empty string matches the
     * star pattern and returns false, for example "ab12" gives false and "ab_1" gives true.
     */
    private static boolean containOther(String s) {
        boolean result = false;
        // 判断字符串中是否包含数字字母以外的字符
        if (!s.matches("^[\\da-zA-Z]*$")) {
            result = true;
        }
        return result;
    }

    public static boolean emailValidation(String email) {
        return email
                .matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    /**
     * The lookahead rejects a leading zero unless a nonzero fraction follows: "0", "05", "0.0" and
     * "0.00" fail, "0.5" and "12.34" pass, and "1.234" or "1." fail because at most two decimals
     * must follow the dot; null and "" return false before the regex.
     */
    public static boolean formatMoney(String money) {
        if (money != null && !"".equals(money)) {
            if (money.matches("^(?!0(\\d|\\.0+$|$))\\d+(\\.\\d{1,2})?$")) {
                return true;
            }
        }
        return false;
    }

    public static boolean idNumberValidation(String idNumber) {
        return true;
    }

    /**
     * Allows 6 to 20 ASCII letters or digits only; a null argument throws rather than returning
     * false.
     */
    public static boolean passwordValidation(String password) {
        return password.matches("^[a-zA-Z0-9]{6,20}$");
    }

    /**
     * Only the length is checked, so any string of up to 11 characters passes, including "" and
     * non-digits.
     */
    public static boolean phoneValidation(String phone) {
        return phone.length() <= 11;
    }

    /**
     * Login accepts '#' in addition to the register charset and does not reject all-digit names,
     * so names created under the stricter register rule always pass here.
     */
    public static boolean usernameValidationForLogin(String username) {
        return username.matches("^[_0-9A-Za-z#]{5,20}$");
    }

    /**
     * The lookahead rejects names made only of digits: "12345" fails, "a1234" and "_1234" pass;
     * length must be 5 to 20.
     */
    public static boolean usernameValidationForRegister(String username) {
        return username.matches("^(?![0-9]+$)[_0-9A-Za-z]{5,20}$");
    }

    // 全角转半角
    public static String ToDBC(String input) {
        // Works on a copy of the characters and returns a new string; the input itself is never
        // changed.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is mapped straight to an ordinary space (32) because it does not lie in the
            // block that the fixed offset below handles.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Characters strictly between 65280 and 65375 move down by 65248; for example 65313
            // becomes 65, and 65296 becomes 48.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Keeps only the characters 48 to 57 ('0' to '9') in order, so " a1-b23 " gives "123", and a
     * string with no digits gives "".
     */
    public static String getNumber(String str) {
        str = str.trim();
        String digits = "";
        if (str != null && !"".equals(str)) {
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
                    digits += str.charAt(i);
                }
            }
        }
        return digits;
    }

    // 检查组件是否已在清单中声明 0-Activity 1-Service 2-Receiver
    public static void checkManifest(Context context, int type, String clz) {
        // Used as a startup check: if the named class is not declared as the given component type,
        // the lookup fails and the failure is rethrown unchecked so the app stops; a type other
        // than 0, 1 or 2 checks nothing.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, clz);
        try {
            switch (type) {
                case 0:
                    pm.getActivityInfo(componentName, 0);
                    break;
                case 1:
                    pm.getServiceInfo(componentName, 0);
                    break;
                case 2:
                    pm.getReceiverInfo(componentName, 0);
                    break;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);

        }
    }

    // 根据包名获取应用versionCode
    public static int AppCode(Context cx, String appName) {
        // Returns the package's versionCode, or -1 when the package manager cannot find it;
        // GET_UNINSTALLED_PACKAGES also lets packages removed with their data kept be found.
        int versionCode;
        PackageManager packageManager = cx.getPackageManager();
        PackageInfo packInfo;
        try {
            // 根据包名获取应用的PackageInfo对象
            packInfo = packageManager.getPackageInfo(appName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            versionCode = packInfo.versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    // 根据包名获取应用versionName+versionCode
    public static String[] getNameCode(Context cx, String appName) {
        // On success index 0 holds versionName and index 1 versionCode as text, for example
        // {"1.2.0", "12"}; an unknown package returns null instead of an array.
        String[] packageInfoString = new String[2];
        PackageManager packageManager = cx.getPackageManager();
        PackageInfo packInfo;
        try {
            // 根据包名获取应用的PackageInfo对象
            packInfo = packageManager.getPackageInfo(appName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            packageInfoString[0] = packInfo.versionName;
            packageInfoString[1] = packInfo.versionCode + "";
            return packageInfoString;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales a size designed for an 800-pixel reference against the longer screen side, whatever
     * the orientation: on 1280x720, size 100 gives 1280*100/800 = 160; integer division drops the
     * remainder.
     */
    public static int compatibleToHeight(Context cx, int size) {
        int screenWidth = cx.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = cx.getResources().getDisplayMetrics().heightPixels;
        if (screenWidth > screenHeight) {

            return (screenWidth * size) / 800;
        }
        return (screenHeight * size) / 800;
    }

    /**
     * Companion to compatibleToHeight using a 480-pixel reference on the shorter side: on
     * 1280x720, size 100 gives 720*100/480 = 150.
     */
    public static int compatibleToWidth(Context cx, int size) {
        int screenWidth = cx.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = cx.getResources().getDisplayMetrics().heightPixels;

        if (screenWidth > screenHeight) {

            return (screenHeight * size) / 480;
        }
        return (screenWidth * size) / 480;
    }

    // 按空格拆分字符串
    public static String[] getStrings(String s) {
        // Splits on single spaces, so two spaces in a row give an empty element; strs2str is the
        // near-inverse.
        return s.split(" ");
    }

    // 截取 header 与 identification 之间的字符串
    public static String substringStatusStr(String str, String header,
                                            String identification) {
        // For "a[xy]b" with header "[" and identification "]", the text after the first "[" is
        // "xy]b" and cutting before "]" yields "xy". If identification is absent, the second
        // substring throws, is caught, and the text after the header is returned; a null str or
        // empty header returns "".
        String rStr = "";
        try {
            if (null != str && !"".equals(header)) {
                int head = str.indexOf(header);
                rStr = str.substring(head + header.length());
                int foot = rStr.indexOf(identification);
                rStr = rStr.substring(0, foot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rStr;
    }

    /**
     * Every element is followed by a space, including the last: {"a", "b"} gives "a b ", and null
     * elements appear as "null".
     */
    public static String strs2str(String[] strs) {
        if (strs == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (String str : strs) {
            sb.append(str + " ");
        }

        return sb.toString();
    }

    //判断是否有中文
    public static boolean getChinese(String string) {
        boolean result = false;
        if (null != string && !"".equals(string.trim())) {
            char[] chars = string.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (Pattern.matches("[\u4E00-\u9FA5]", String.valueOf(chars[i]))) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Checks run in order and the first failure supplies the message, so the Pair is (true, null)
     * on success and (false, reason) otherwise.
     */
    public static Pair<Boolean, String> validUserName(String username) {
        boolean b = false; // 是否通过验证
        String info = null;// 提示信息
        if (username == null || username.length() < 6
                || username.length() > 20) {
            info = "有效帐号为6-20位";
        } else if (!(username.charAt(0) >= 'A' && username.charAt(0) <= 'z')) {
            info = "帐号必须以字母开头";
        } else if (containOther(username)) {
            info = "账号只能包含数字和字母";
        } else {
            b = true;
        }
        return new Pair<Boolean, String>(b, info);
    }

    /**
     * Length 6 to 32 is checked before getChinese, so a null or short password returns the length
     * message even if it contains Chinese.
     */
    public static Pair<Boolean, String> validPassWord(String pw) {
        boolean b = false; // 是否通过验证
        String info = null;// 提示信息
        if (pw == null || pw.length() < 6 || pw.length() > 32) {
            info = "密码不能少于6位且不能大于32位";
        } else if (getChinese(pw)) {
            info = "密码不能包含中文";
        } else {
            b = true;
        }
        return new Pair<Boolean, String>(b, info);
    }

    /**
     * Only 11-character input is masked by keeping the first three and last four characters:
     * "13812345678" gives "138****5678"; anything else, null included, is returned unchanged.
     */
    public static String getMaskedPhone(String inPhone) {
        if (inPhone == null || inPhone.length() != 11)
            return inPhone;
        else {
            String prefix = inPhone.substring(0, 3);
            String endfix = inPhone.substring(7);
            return prefix + "****" + endfix;
        }
    }

    /**
     * Stores "username||pwd" encoded by EncoderUtil in a fixed folder on external storage,
     * replacing any earlier record; getAccountFromSDcard reads the same file back.
     */
    public static void writeAccount2SDcard(String username, String pwd) {
        LoggerUtil.d("writeAccount2SDcard");
        if (username == null || pwd == null) {
            return;
        }
        // The "||" separator is what getAccountFromSDcard splits on, so a name or password
        // containing "||" will not read back as a pair.
        String info = username + "||" + pwd;
        info = EncoderUtil.encode(info);
        File szFilePath = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/JHYX");
        // Proceeds when the folder already exists as a directory or can be created; if a plain
        // file holds that path and mkdirs fails, nothing is written.
        if ((szFilePath.exists() && !szFilePath.isFile())
                || szFilePath.mkdirs()) {
            // The file name is characters 19 to 24 of Constants.ACCOUNT_PASSWORD_FILE, so that
            // constant must be at least 25 characters long; the reader uses the same slice.
            File dirFile = new File(szFilePath,
                    Constants.ACCOUNT_PASSWORD_FILE.substring(19, 25));
            // The old file is removed before the new stream is opened, so an existing record is
            // replaced, never appended to.
            if (dirFile.exists() && dirFile.isFile()) {
                dirFile.delete();
            }
            OutputStream os = null;
            try {
                os = new FileOutputStream(dirFile);
                os.write(info.getBytes());
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns (username, password) or null when the file is missing, empty, unreadable, or does
     * not decode to exactly two parts.
     */
    public static Pair<String, String> getAccountFromSDcard() {
        LoggerUtil.d("getAccountFromSDcard");
        File szFilePath = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/JHYX");
        File dirFile = new File(szFilePath,
                Constants.ACCOUNT_PASSWORD_FILE.substring(19, 25));
        InputStream is = null;
        try {
            is = new FileInputStream(dirFile);
            // Sizes the buffer from the file length, so an empty file returns null before any
            // decoding.
            int size = (int) dirFile.length();
            if (size == 0) {
                return null;
            }
            byte[] buffer = new byte[size];
            is.read(buffer);
            String info = new String(buffer);
            info = EncoderUtil.decode(info);
            // The pipes are escaped because split takes a regex; trailing empty parts are dropped,
            // so "name||" yields one element and the method returns null.
            String[] array = info.split("\\|\\|");
            if (array != null && array.length == 2) {
                return new Pair<String, String>(array[0], array[1]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static Drawable getStateListDrawable(Context context,
                                                Bitmap picNormal, Bitmap picPressed) {
        // StateListDrawable uses the first entry whose states match, so the pressed and selected
        // entries must come before state_enabled or an enabled view would never show the pressed
        // image.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                BitmapCache.getDrawable(context, picPressed));
        drawable.addState(new int[]{android.R.attr.state_selected},
                BitmapCache.getDrawable(context, picPressed));
        // Being last, this entry covers any enabled view that is neither pressed nor selected; a
        // disabled view matches no entry.
        drawable.addState(new int[]{android.R.attr.state_enabled},
                BitmapCache.getDrawable(context, picNormal));
        return drawable;
    }

    /**
     * 两状态点九图片 picPressed 按下/选中/获得焦点/勾选状态图片 picNormal 正常背景图片
     *
     * @param context
     * @param picPressed
     * @param picNormal
     * @return
     */
    public static StateListDrawable getStateListtNinePatchDrawable(
            Context context, String picPressed, String picNormal) {
        // Same ordering rule as getStateListDrawable, extended so focused and checked also show
        // the pressed nine-patch; picNormal is used only for the enabled fallback.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                BitmapCache.getNinePatchDrawable(context, picPressed));
        drawable.addState(new int[]{android.R.attr.state_selected},
                BitmapCache.getNinePatchDrawable(context, picPressed));
        drawable.addState(new int[]{android.R.attr.state_focused},
                BitmapCache.getNinePatchDrawable(context, picPressed));
        drawable.addState(new int[]{android.R.attr.state_checked},
                BitmapCache.getNinePatchDrawable(context, picPressed));
        drawable.addState(new int[]{android.R.attr.state_enabled},
                BitmapCache.getNinePatchDrawable(context, picNormal));
        return drawable;
    }

    // 不含背景的 写一层图片写二层即两种状态 picNormal 选中状态的图片 picPressed 未选中状态
    public static StateListDrawable getStateCheckBoxDrawable(Context context,
                                                             String picNormal, String picPressed) {
        // Despite the names, picNormal is shown for pressed, checked and window-focused states and
        // picPressed for the plain enabled state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                BitmapCache.getDrawable(context, picNormal));
        drawable.addState(new int[]{android.R.attr.state_checked},
                BitmapCache.getDrawable(context, picNormal));
        drawable.addState(new int[]{android.R.attr.state_enabled},
                BitmapCache.getDrawable(context, picPressed));
        // Placed after state_enabled, this entry can be reached only when the view is not enabled
        // but its window has focus.
        drawable.addState(new int[]{android.R.attr.state_window_focused},
                BitmapCache.getDrawable(context, picNormal));
        return drawable;
    }

    /** 两状态颜色值 */
    public static StateListDrawable getColorListNinePatchDrawable(Context context,
                                                                  int picPressed, String picNormal) {
        // picPressed is a color value, not an image name; one ColorDrawable instance serves both
        // pressed and selected.
        StateListDrawable drawable = new StateListDrawable();
        ColorDrawable colorDrawable = new ColorDrawable(picPressed);
        drawable.addState(new int[]{android.R.attr.state_pressed},
                colorDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},
                colorDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled},
                BitmapCache.getNinePatchDrawable(context, picNormal));
        return drawable;
    }

    /**
     * String-name overload of the Bitmap version above: images come from BitmapCache by name, with
     * the same pressed, selected, enabled order.
     */
    public static StateListDrawable getStateListDrawable(Context context,
                                                         String picNormal, String picPressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                BitmapCache.getDrawable(context, picPressed));
        drawable.addState(new int[]{android.R.attr.state_selected},
                BitmapCache.getDrawable(context, picPressed));
        drawable.addState(new int[]{android.R.attr.state_enabled},
                BitmapCache.getDrawable(context, picNormal));
        return drawable;
    }

    /**
     * Resource-id overload; getDrawable is called once per state, so pressed and selected get
     * separate drawable instances of the same resource.
     */
    public static StateListDrawable getStateListDrawable(Context context,
                                                         int picPressed, int picNormal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(picPressed));
        drawable.addState(new int[]{android.R.attr.state_selected},
                context.getResources().getDrawable(picPressed));
        drawable.addState(new int[]{android.R.attr.state_enabled},
                context.getResources().getDrawable(picNormal));
        return drawable;
    }

    /**
     * tpye is passed unchanged as getCorner's second argument for every state, so only the color
     * differs between pressed/selected and enabled.
     */
    public static StateListDrawable getStateCornerListDrawable(Context context,
                                                               int picPressed, int picNormal, int tpye) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(
                new int[]{android.R.attr.state_pressed},
                BitmapCache.SampleViewUtil.getCorner(picPressed, tpye, 0));
        drawable.addState(
                new int[]{android.R.attr.state_selected},
                BitmapCache.SampleViewUtil.getCorner(picPressed, tpye, 0));
        drawable.addState(
                new int[]{android.R.attr.state_enabled},
                BitmapCache.SampleViewUtil.getCorner(picNormal, tpye, 0));
        return drawable;
    }

    /**
     * 渐变圆角背景，按下/选中状态使用 pressed 到 normal 的渐变，普通状态使用 normal 到 pressed 的渐变
     *
     * @param context
     * @param normal
     * @param pressed
     * @param tpye
     * @return
     */
    public static StateListDrawable getGradientCornerListDrawable(
            Context context, int normal, int pressed, int tpye) {
        // The two colors are swapped between states: pressed and selected start from pressed, the
        // enabled fallback starts from normal.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(
                new int[]{android.R.attr.state_pressed},
                BitmapCache.SampleViewUtil.getGradientCorner(pressed, normal,
                        tpye, 0));
        drawable.addState(
                new int[]{android.R.attr.state_selected},
                BitmapCache.SampleViewUtil.getGradientCorner(pressed, normal,
                        tpye, 0));
        drawable.addState(
                new int[]{android.R.attr.state_enabled},
                BitmapCache.SampleViewUtil.getGradientCorner(normal, pressed,
                        tpye, 0));
        return drawable;
    }

    /**
     * 两状态颜色背景，第一个颜色用于按下/选中状态，第二个颜色用于普通状态
     *
     * @param context
     * @param normal
     * @param pressed
     * @return
     */
    public static StateListDrawable getNormalColorList(Context context,
                                                       int normal, int pressed) {
        // The parameter named normal is the pressed/selected color and pressed is the enabled
        // fallback, as the method's own doc states; imgR and imgNull are only aliases.
        StateListDrawable drawable = new StateListDrawable();
        int imgR = normal;
        int imgNull = pressed;
        ColorDrawable colorDrawable = new ColorDrawable(imgR);
        ColorDrawable colorDrawableNull = new ColorDrawable(imgNull);
        drawable.addState(new int[]{android.R.attr.state_pressed},
                colorDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},
                colorDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled},
                colorDrawableNull);
        return drawable;
    }

    /**
     * 两状态圆角颜色背景，color 为按下/选中状态颜色，colorNormal 为普通状态颜色
     *
     * @param context
     * @param color
     * @param colorNormal
     * @return
     */
    public static StateListDrawable getColorList(Context context, int color,
                                                 int colorNormal) {
        // Both states pass the same value 7 as getCorner's second argument, so pressed/selected
        // and enabled differ only in color.
        StateListDrawable drawable = new StateListDrawable();
        int imgR = 7;
        int imgNull = 7;
        GradientDrawable normalGD = BitmapCache.SampleViewUtil.getCorner(color,
                imgR, 0);
        GradientDrawable nullGD = BitmapCache.SampleViewUtil.getCorner(colorNormal, imgNull, 0);
        drawable.addState(new int[]{android.R.attr.state_pressed}, normalGD);
        drawable.addState(new int[]{android.R.attr.state_selected}, normalGD);
        drawable.addState(new int[]{android.R.attr.state_enabled}, nullGD);
        return drawable;
    }

    // 从SD卡文件解码图片
    public static Bitmap decodeBitmapFromSDCard(Context context, File file) {
        // Null, missing and directory arguments return null without calling BitmapCache.
        if (null == file || !file.exists() || file.isDirectory()) {
            return null;
        }

        return BitmapCache.getBitmapForSDCard(context, file.getAbsolutePath());
    }

    /**
     * Reads the GOWAN_GAMENAME manifest meta-data entry; it returns null when the key is absent
     * and "" only when the package lookup fails.
     */
    public static String getGameName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData.getString("GOWAN_GAMENAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only when the application has meta-data and GOWAN_IsChange_ChanleId is stored
     * as boolean true; a missing key gives false.
     */
    public static boolean getIsChangeChanleId(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("GOWAN_IsChange_ChanleId");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns "" when there is no PackageManager, null when the app's own package cannot be found,
     * and otherwise the version name.
     */
    public static String getGameVersion(Context context) {
        final PackageManager packageManager = context.getPackageManager();

        if (packageManager == null) {
            return "";
        }

        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            // Concatenating with "" turns a null versionName into the text "null" rather than
            // returning null.
            String versionName = "" + packageInfo.versionName;
            LoggerUtil.d(versionName, "game version");
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike getMeta, a missing key gives the text "null" because the null value is concatenated
     * with ""; "" is returned only when the package lookup fails.
     */
    public static String getMetaData(Context context, String name) {

        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            // Numbers and booleans are returned in their toString form, for example 12345 becomes
            // "12345".
            return info.metaData.get(name) + "";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        return "";

    }

    /**
     * Returns "" both when the application has no meta-data and when the key is absent, so callers
     * can test with TextUtils.isEmpty.
     */
    public static String getMeta(Context context, String name) {

        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            BaseBundle bundle = info.metaData;
            // containsKey is checked first so a missing key never reaches toString; a key present
            // with a null value would still reach it.
            if (bundle != null && bundle.containsKey(name)) {
                return bundle.get(name).toString();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Same lookup as getMetaData for the fixed key GOWAN_OLDID; an absent key yields "null".
     */
    public static String getOldId(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData.get("GOWAN_OLDID") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Finds the launcher activity of an installed package by querying every MAIN/LAUNCHER activity
     * and taking the first whose package matches; returns null for a blank name or when none
     * matches.
     */
    public static Intent createIntentByPackageName(Context context,
                                                   String packageName) {
        if (packageName == null || packageName.trim().equals("")) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The scan is linear over every launcher entry on the device.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        ResolveInfo ri = null;

        if (list != null) {
            int size = list.size();

            for (int i = 0; i < size; i++) {
                ri = list.get(i);
                if (packageName.equals(ri.activityInfo.packageName)) {
                    break;
                }
                // Reset on each non-match so that, if the loop ends without a match, ri is null
                // rather than the last entry scanned.
                ri = null;
            }
        }

        if (ri == null) {
            return null;
        }

        ComponentName comp = new ComponentName(packageName, ri.activityInfo.name);
        Intent retIntent = new Intent();
        retIntent.setComponent(comp);
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context, as
        // openApplication may do.
        retIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return retIntent;
    }

    /**
     * Returns false without starting anything when createIntentByPackageName finds no launcher
     * activity.
     */
    public static boolean openApplication(Context context, String packageName) {
        Intent intent = createIntentByPackageName(context, packageName);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Each of the length characters is a lowercase letter or a digit with even odds: a letter from
     * 'a' plus 0 to 25, or a digit 0 to 9; the comparisons against "char" and "num" are only this
     * coin flip.
     */
    private static String getCharAndNumr(int length) {
        try {
            String val = "";
            Random random = new Random();
            for (int i = 0; i < length; i++) {
                // nextInt(2) is 0 or 1, so the modulo leaves the value unchanged and 0 selects a
                // letter.
                String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
                // 输出字母还是数字
                if ("char".equalsIgnoreCase(charOrNum)) {
                    // 输出小写字母
                    int temp = random.nextInt(26) + 'a';
                    val += (char) temp;
                } else if ("num".equalsIgnoreCase(charOrNum)) {
                    val += String.valueOf(random.nextInt(10));
                }
            }
            return val;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds 12 characters: a lowercase letter, ten digits, then one letter or digit, for example
     * "k4820193756x". That shape passes usernameValidationForRegister, passwordValidation and
     * validUserName.
     */
    public static String getRandomUserNameOrPassword() {
        try {
            String account = "";
            // Math.random() is below 1, so the index runs 0 to 25 and never goes past the end of
            // chars.
            char head = chars.charAt((int) (Math.random() * 26));
            account += head;
            for (int i = 0; i < 10; i++) {
                account += (int) (Math.random() * 10);
            }
            account += getCharAndNumr(1);
            return account;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports root only by the presence of an su binary in /system/bin or /system/xbin; it does
     * not try to run it.
     */
    public static boolean hasRooted() {
        File binSu = new File("/system/bin/su");
        File xbinSu = new File("/system/xbin/su");

        if (binSu.exists() || xbinSu.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when the named package is blank or not installed; otherwise true when that
     * package is a system app, or else when su is found on the device.
     */
    public static boolean isRootOrSystme(Context context, String pkgs) {
        if (pkgs != null && !"".equals(pkgs.trim())) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(pkgs.trim(),
                        PackageManager.GET_GIDS);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }

            LoggerUtil.d("安装了安全软件");
            // FLAG_SYSTEM is a bit in applicationInfo.flags, so a nonzero AND means the package is
            // part of the system image.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                LoggerUtil.d("系统软件");
                return true;
            }
            if (hasRooted()) {
                return true;
            }

        }
        return false;
    }

    /**
     * Any exception from the lookup, not only NameNotFoundException, counts as not installed; the
     * name is trimmed first, and blank or null returns false.
     */
    public static boolean isPackageInstalled(Context context, String pkgs) {
        if (pkgs != null && !"".equals(pkgs.trim())) {
            try {
                context.getPackageManager().getPackageInfo(pkgs.trim(),
                        PackageManager.GET_GIDS);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Chooses the copy target by storage state: external storage goes through installBySdCard,
     * otherwise the app's internal cache folder is used. The Handler is built on the calling
     * thread, so this must be called on a thread with a Looper, and the install intent is later
     * fired on that thread.
     */
    public static void installPackageByAssertFile(final Activity activity,
                                                  final String assertName) {

        if (FileUtil.isMounted()) {
            installBySdCard(activity, assertName);

        } else {// sd卡没有加载，使用context内部路径
            // Internal cache folder of this app; installBySelf makes the copied file
            // world-readable so the installer can open it.
            final File father = activity.getCacheDir();// 获取当前程序的内部缓存目录
            final File file = new File(father, assertName);

            // Receives the worker's empty message and starts the installer back on the caller's
            // thread.
            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    FileUtil.installPackage(activity, file);

                    super.handleMessage(msg);
                }

            };
            // Copying runs on a ThreadManager worker so the asset read does not block the calling
            // thread.
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    if (father.exists() && !father.isFile()) {
                        installBySelf(activity, file);
                    } else if (father.mkdirs()) {
                        installBySelf(activity, file);
                    } else {
                        toastInfo(activity,
                                "请检测您的sd卡是否挂载！~");
                        return;
                    }
                    // Reached only when the folder exists or was created; the early return skips
                    // the install message.
                    handler.sendEmptyMessage(0);

                }
            };
            ThreadManager.getInstance().execute(run);
        }
    }

    /**
     * Target folder is GOwan/charge under external storage; it is created if missing, and the
     * toast is shown on the caller's thread when it cannot be.
     */
    private static void installBySdCard(Activity activity, String assertName) {
        String chargePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/GOwan/charge";
        File file = new File(chargePath);
        if (file.exists() && !file.isFile()) {
            installSdFile(activity, file, assertName);

        } else if (file.mkdirs()) {
            installSdFile(activity, file, assertName);
        } else {
            toastInfo(activity, "请确认您的sd卡是否挂载！~");
        }
    }

    /**
     * Copies the asset gowan_res/<assertName> into father on a worker thread, then messages the
     * handler to install. An existing file is reused without copying, and the install message is
     * sent even when copying failed.
     */
    private static void installSdFile(final Activity activity, final File father,
                                     final String assertName) {
        final File file = new File(father, assertName);
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                FileUtil.installPackage(activity, file);

                super.handleMessage(msg);
            }
        };
        Runnable run = new Runnable() {

            @Override
            public void run() {
                // createNewFile runs before the copy, so an interrupted copy leaves a file that
                // later calls will treat as already copied.
                if (!file.exists()) {// 文件不存在说明并没有复制过，
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    InputStream is;
                    OutputStream os;
                    try {
                        is = activity
                                .getAssets().open(
                                "gowan_res/" + file.getName());
                        os = new FileOutputStream(file);
                        byte[] b = new byte[1024];
                        int c;
                        while ((c = is.read(b)) != -1) {
                            os.write(b, 0, c);// 将b 里面的内容写到os
                        }
                        os.flush();
                        os.close();
                        is.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Sent unconditionally, after either a fresh copy or finding the file already
                // present.
                handler.sendEmptyMessage(0);

            }
        };
        ThreadManager.getInstance().execute(run);
    }

    // 直接安装
    public static void installPackage(Context context, File filePackage) {
        // Builds an ACTION_VIEW intent with the APK MIME type and a file Uri so the system package
        // installer opens the file; null context or file returns silently.
        LoggerUtil.d("安装包 ---> " + filePackage);
        if (context == null || filePackage == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is added below so a non-Activity context can start it.
        Intent start = new Intent(Intent.ACTION_VIEW);
        start.setDataAndType(Uri.fromFile(filePackage),
                "application/vnd.android.package-archive");
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }

    private static void installBySelf(Activity activity, File file) {
        try {
            // The asset is opened before the target is created, so a missing asset fails without
            // leaving an empty file behind.
            InputStream is = activity.getAssets().open(
                    "gowan_res/" + file.getName());
            // An existing file is left as is and the chmod step is skipped, so its permissions
            // stay whatever they were.
            if (!file.exists()) {
                file.createNewFile();

                OutputStream os = new FileOutputStream(file);
                byte[] b = new byte[1024];
                int c;
                while ((c = is.read(b)) != -1) {
                    os.write(b, 0, c);

                }

                os.flush();
                os.close();
                is.close();
                LoggerUtil.d("----------- has been copy to ");
                try {
                    // 安装器可读，只有本应用可写
                    Runtime.getRuntime().exec(new String[]{"chmod", "644", file.getAbsolutePath()});
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            LoggerUtil.d("-----------cunzai ");
        } catch (Exception e) {
            LoggerUtil.d(e.toString());
        }

    }

    // 0，本应用；1，installerPackage；2，其他
    public static int isMyAppTopActivity(Context cx) {
        // Checks the first running task's top activity: 0 means this app, 1 means the stock
        // package installer, 2 anything else or an empty task list.
        ActivityManager mActivityManager = (ActivityManager) cx
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager
                .getRunningTasks(Integer.MAX_VALUE);
        if (!rti.isEmpty()) {
            // getRunningTasks lists the most recent task first, so index 0 is taken as the
            // foreground task.
            ComponentName cn = rti.get(0).topActivity;
            if (cx.getPackageName().equals(cn.getPackageName())) {
                return 0;
            }
            if ("com.android.packageinstaller".equals(cn.getPackageName())) {
                return 1;
            }
        }
        return 2;
    }

    // 写入到SP 保持持久性
    private static void writeIMSI2XML(Context context, String imsi) {
        // A null value leaves the stored entry untouched.
        if (imsi == null) {
            return;
        }
        // commit writes synchronously before returning; the value is stored encoded by
        // EncoderUtil, never as plain text.
        SharedPreferences.Editor edit = context.getSharedPreferences(XML_IMSI, Context.MODE_PRIVATE).edit();
        edit.putString("i", EncoderUtil.encode(imsi));
        edit.commit();
    }

    // 写入到文件 保持持久性
    private static void writeIMSI2File(Context context, final File file,
                                       String imsi) {
        // Creates the parent folders and the file if needed, then overwrites the file with the
        // encoded value; null arguments do nothing.
        if (file == null || imsi == null) {
            return;
        }
        OutputStream os = null;
        OutputStreamWriter writer = null;
        BufferedWriter bufferwriter = null;
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            file.createNewFile();
            os = new FileOutputStream(file);
            writer = new OutputStreamWriter(os);
            bufferwriter = new BufferedWriter(writer);
            bufferwriter.write(EncoderUtil.encode(imsi));
            bufferwriter.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams are closed outermost first; each close has its own try so one failure does
            // not skip the rest.
            if (bufferwriter != null) {
                try {
                    bufferwriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Tests for a properties resource on the classpath through the context's class loader;
     * presence alone decides the result, its content is not read.
     */
    public static boolean isAdvertPackage(Context mContext) {
        return mContext.getClass().getResource("/META-INF/gowanConfig.properties") != null;
    }

    /**
     * Loads an asset properties file and returns the value for the key content; an empty path,
     * unreadable file or missing key all give null.
     */
    public static String getAssetsPropertiesData(Context context, String filePath, String content) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Properties properties = new Properties();
        AssetManager assetManager = context.getAssets();
        InputStream in;
        try {
            in = assetManager.open(filePath);
            properties.load(in);
            return properties.getProperty(content);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * Shows a short toast; the call must come from a thread with a Looper, which is why the
     * install helpers call it from the caller's thread.
     */
    public static void toastInfo(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
