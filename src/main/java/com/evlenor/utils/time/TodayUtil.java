/*
 * Builds and checks today's date as a zero-padded yyyy-MM-dd string. isGoMarketCommon reads a
 * stored date and an ignore flag from the "now_date" preferences and uses isToday to compare that
 * date with the current one. getTime produces the same format, so a date string from it can match
 * isToday.
 */
package com.evlenor.utils.time;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlenor.utils.futils.LoggerUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TodayUtil {

    /**
     * 获取当前时间并转换格式
     */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);//获取当前年
        // Calendar.MONTH is zero-based, so March reads 2 and becomes 3, which is printed as "03".
        int month = calendar.get(Calendar.MONTH) + 1;//获取当前月
        int date = calendar.get(Calendar.DATE);//获取当前日
        String time = String.format("%04d-%02d-%02d", year, month, date);
        LoggerUtil.d("当前时间为：" + time);
        return time;
    }

    /**
     * 判断是否谈论好评
     */
    public boolean isGoMarketCommon(Context context) {

        SharedPreferences sp = context.getSharedPreferences("now_date", Context.MODE_PRIVATE);
        String tipTime = sp.getString("gift_tip_time", "");
        boolean ignoreGiftTip = sp.getBoolean("ignore_gift_tip", false);
        LoggerUtil.d("goodComment-今日不再弹出框状态：" + ignoreGiftTip);

        // Returns true only when the stored date is today and the ignore flag is set. An empty
        // date, an older date or an unset flag all lead to false.
        if (isToday(tipTime)) {
            LoggerUtil.d("goodComment-时间是今天");
            if (ignoreGiftTip) {
                LoggerUtil.d("goodComment-今天已选择不再弹出，且时间是今天");
                return true;
            } else {
                LoggerUtil.d("goodComment-今天没选择不再弹出，且时间是今天");
            }
        } else {
            if ("".equals(tipTime)) {
                LoggerUtil.d("goodComment-当前未获取不再弹出框时间");
            } else {
                LoggerUtil.d("goodComment-时间是昨天");
            }
        }
        return false;
    }

    /**
     * 判断现在是否是今天
     */
    public boolean isToday(String time) {

        // 格式化时间
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());//当前时间
        // This is an exact string comparison. A stored "2024-3-5" would not match "2024-03-05",
        // and an empty or null value never matches.
        if (today.equals(time)) {
            LoggerUtil.d("goodComment-现在是今天");
            return true;
        } else {
            if ("".equals(time)) {
                LoggerUtil.d("goodComment-当前未获取当前时间");
            } else {
                LoggerUtil.d("goodComment-现在不是今天");
            }
        }
        return false;
    }
}
