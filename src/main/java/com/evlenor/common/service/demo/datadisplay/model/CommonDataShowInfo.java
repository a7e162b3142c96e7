/*
 * Lazily created singleton holding the last reported URL, upload parameters and result as strings,
 * each starting empty. The request type is derived from the URL by regex each time it is read.
 */
package com.evlenor.common.service.demo.datadisplay.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 上报数据的实体类
 * 用于记录每次上报的相关信息
 */
public class CommonDataShowInfo {
    private static CommonDataShowInfo commonDataShowInfo = null;
    private String url = "";
    private String uploadParameter = "";
    private String resultParameter = "";
    private String type = "";


    public static CommonDataShowInfo getInstance() {
        if (commonDataShowInfo == null) {
            commonDataShowInfo = new CommonDataShowInfo();
        }
        return commonDataShowInfo;
    }

    /**
     * 用于从url中匹配相关的内容
     */
    private String matchStr(String rule, String content) {
        // Returns the whole match with every "&p" removed, or null when content is empty or
        // nothing matches. A null content throws when isEmpty is called.
        Pattern r = Pattern.compile(rule);
        if (!content.isEmpty()) {
            Matcher m = r.matcher(content);
            if (m.find()) {
                return m.group().replace("&p", "");
            }
        }
        return null;
    }

    /**
     * 从url中匹配请求类型
     */
    public String getType() {
        return matchStr("^.*ct\\=.*\\&p", getUrl());
    }

    /**
     * 上次上报的请求结果
     */
    public String getResultParameter() {
        return resultParameter;
    }

    /**
     * 上一次上报的信息
     */
    public String getUploadParameter() {
        return uploadParameter;
    }

    /**
     * 上一次上报的URL
     */
    public String getUrl() {
        return url;
    }

    public void setResultParameter(String resultParameter) {
        this.resultParameter = resultParameter;
    }

    public void setUploadParameter(String uploadParameter) {
        this.uploadParameter = uploadParameter;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
