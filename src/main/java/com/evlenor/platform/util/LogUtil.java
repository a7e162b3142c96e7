/*
 * Builds and clears pipe-separated usage counters kept in SpUtils storage for floating-button and
 * menu taps, login/register steps and menu page visits. Each generate method reads integer keys,
 * appends "label:count|" only for non-zero counts and trims the final pipe. Each reset method
 * writes the same keys back to zero, so callers read a report and then reset it. Float-view labels
 * for menu rows come from GowanService.initResult, and the names are cached under "menu_i" on the
 * first send.
 */
package com.evlenor.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.entry.InitResult;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.storage.SpUtils;

public class LogUtil {

    /**
     * Scans the 10×2 grid of keys "log_i_j": row 0 gets the float label, row 9 the ad label and
     * rows 1–8 a menu name. For example, log_0_1=3 and log_2_0=5, with menu 2 named Gift, give
     * "浮标-0-1:3|Gift-2-0:5".
     */
    public static String generateFloatViewLog(Boolean isFirstSend, Context mContext) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i ++) {
            for (int j = 0; j < 2; j++) {
                int floatLog = SpUtils.getIntValue(mContext, "log_" + i + "_" + j);
                if (floatLog != 0) {
                    if (i == 0) {
                        sb.append("浮标-" + i + "-" + j + ":" + floatLog + "|");
                    } else if (i == 9) {
                        sb.append("广告-" + i + "-" + j + ":" + floatLog + "|");
                        // Row 9 stops after its first non-zero column, so log_9_1 is not reported
                        // when log_9_0 is non-zero.
                        break;
                    } else {
                        // On the first send, a name cached under "menu_i" by an earlier call takes
                        // precedence, so counts are labelled with the menu that was current when
                        // they were recorded.
                        if (isFirstSend) {
                            String menuLog = SpUtils.getStringValue(mContext, "menu_" + i);
                            if (!TextUtils.isEmpty(menuLog)) {
                                sb.append(menuLog + "-" + i + "-" + j + ":" + floatLog + "|");
                                continue;
                            }
                        }
                        InitResult initResult = GowanService.initResult;
                        if (initResult != null && initResult.getFloatMenus() != null) {
                            // Menu row i maps to list index i-1; without menus in initResult the
                            // count is left out of the report.
                            sb.append(GowanService.initResult.getFloatMenus().get(i - 1).getName() + "-" + i + "-" + j + ":" + floatLog + "|");
                        }
                    }
                }
            }

        }

        // The names are cached after the read above, so that lookup saw the previous names, not
        // these.
        if (isFirstSend) {
            InitResult initResult = GowanService.initResult;
            if (initResult != null && initResult.getFloatMenus() != null) {
                for (int i = 1; i < GowanService.initResult.getFloatMenus().size() + 1; i++) {
                    SpUtils.setStringValue(mContext, "menu_" + i,
                            GowanService.initResult.getFloatMenus().get(i - 1).getName());
                }
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static void resetFloatViewLog(Context mContext) {
        for (int i = 0; i < 10; i ++) {
            for (int j = 0; j < 2; j++) {
                SpUtils.setIntValue(mContext, "log_" + i + "_" + j, 0);
            }
        }
    }

    /**
     * Reports keys log2_1 to log2_8 as "j:count"; for example, log2_2=4 and log2_5=1 give
     * "2:4|5:1".
     */
    public static String generateLoginRegisterLog(Context mContext) {
        StringBuilder sb = new StringBuilder();
        for (int j = 1; j < 9; j++) {
            int loglogin = SpUtils.getIntValue(mContext, "log2_" + j);
            if (loglogin != 0) {
                sb.append(j + ":" + loglogin + "|");
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static void resetLoginRegisterLog(Context mContext) {
        for (int j = 1; j < 9; j++) {
            SpUtils.setIntValue(mContext, "log2_" + j, 0);
        }
    }

    public static String getMenuLog(Context mContext) {
        StringBuilder sb = new StringBuilder();
        int hot = SpUtils.getIntValue(mContext, "log_account_hot");
        if (hot > 0) {
            sb.append("热点:" + hot + "|");
        }
        int gift = SpUtils.getIntValue(mContext, "log_account_gift");
        if (gift > 0) {
            sb.append("礼包:" + gift + "|");
        }
        int gonglue = SpUtils.getIntValue(mContext, "log_account_gonglue");
        if (gonglue > 0) {
            sb.append("攻略:" + gonglue + "|");
        }
        int account = SpUtils.getIntValue(mContext, "log_account_my");
        if (account > 0) {
            // No pipe is added after this one, but if only the earlier counters are non-zero the
            // result still ends with "|".
            sb.append("账号:" + account);
        }
        LoggerUtil.d("getMenuLog:" + sb.toString(), "sendLog");
        return sb.toString();
    }

    /**
     * 清空菜单统计日志
     */
    public static void resetMenulog(Context mContext) {
        SpUtils.setIntValue(mContext, "log_account_hot", 0);
        SpUtils.setIntValue(mContext, "log_account_gift", 0);
        SpUtils.setIntValue(mContext, "log_account_gonglue", 0);
        SpUtils.setIntValue(mContext, "log_account_my", 0);
    }

    /***
     * 菜单页面访问次数加一
     */
    public static void setMenulog(Context mContext, int tag_pos) {
        String key = null;
        switch (tag_pos) {
            case 0:
                key = "log_account_hot";
                break;
            case 1:
                key = "log_account_gift";
                break;
            case 2:
                key = "log_account_gonglue";
                break;
            case 3:
                key = "log_account_my";
                break;
        }
        // tag_pos values 0 to 3 select the four counters that getMenuLog reports and resetMenulog
        // clears.
        int count = SpUtils.getIntValue(mContext, key) + 1;
        SpUtils.setIntValue(mContext, key, count);
        LoggerUtil.d(key + ":" + count, "sendLog");
    }
}
