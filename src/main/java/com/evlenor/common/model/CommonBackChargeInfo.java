/*
 * Reports the outcome of a charge as a status code and a description. It offers three status codes
 * and two preset descriptions, and toString renders the result as a JSON-like string.
 */
package com.evlenor.common.model;

public class CommonBackChargeInfo {
    public static final int status_success = 0;
    public static final int status_fail = -1;
    public static final int status_error = -2;
    public static final String success = "充值流程完成";
    public static final String fail = "充值流程未完成";

    public int statusCode;
    public String desc;

    @Override
    public String toString() {
        // Puts statusCode in quotes as text. For code 0 and desc "ok", it yields {  "statusCode":
        // "0", "desc":"ok"}.
        return "{"
                + "  \"statusCode\":  \"" + statusCode
                + "\", \"desc\":\"" + desc
                + "\"}";
    }

}
