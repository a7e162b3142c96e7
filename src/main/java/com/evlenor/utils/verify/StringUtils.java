/*
 * String helpers: one forwards to EncoderUtil, the other returns the text that follows the first
 * regex match.
 */
package com.evlenor.utils.verify;

import com.evlenor.utils.encode.EncoderUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 同 EncoderUtil.getEvenStr
     */
    public static String getEvenStr(String str) {
        return EncoderUtil.getEvenStr(str);
    }

    /**
     * 返回 content 中第一个匹配 regex 之后的文字（如 ".*?qq：" 之后的QQ号），无匹配时返回 ""
     */
    public static String matchStr(String regex, String content) {
        if (content == null) {
            return "";
        }
        Matcher m = Pattern.compile(regex).matcher(content);
        if (m.find()) {
            // Everything after the end of the match, trimmed: ".*?qq：" on "contact qq： 12345 "
            // leaves "12345".
            return content.substring(m.end()).trim();
        }
        return "";
    }
}
