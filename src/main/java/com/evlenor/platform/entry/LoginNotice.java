/*
 * Reads title and content from one JSON object; either one missing becomes an empty string through
 * optString, and never null.
 */
package com.evlenor.platform.entry;

import org.json.JSONObject;

/**
 * 登录公告（初始化返回的 login_notice）
 */
public class LoginNotice {
    private String title;
    private String content;

    public static LoginNotice parseJson(JSONObject object) {
        LoginNotice notice = new LoginNotice();
        notice.title = object.optString("title");
        notice.content = object.optString("content");
        return notice;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
