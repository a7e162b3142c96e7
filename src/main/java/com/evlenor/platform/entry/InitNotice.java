/*
 * Reads url_type and url from one JSON object. Both are kept as strings, so a missing key gives an
 * empty string, and type 1 is compared as the text "1".
 */
package com.evlenor.platform.entry;

import org.json.JSONObject;

/**
 * 初始化公告（初始化返回的 init_notice）
 */
public class InitNotice {
    // 1:外部浏览器打开
    private String urlType;
    private String url;

    public static InitNotice parseJson(JSONObject object) {
        InitNotice notice = new InitNotice();
        notice.urlType = object.optString("url_type");
        notice.url = object.optString("url");
        return notice;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getUrl() {
        return url;
    }
}
