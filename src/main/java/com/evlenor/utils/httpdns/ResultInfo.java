package com.evlenor.utils.httpdns;

/**
 * 接口返回结果：code、msg，data 为解密后的 JSON 文本，time 为返回的 ts
 */
public class ResultInfo {

    public int code;
    public String msg;
    public String data;
    public String time;

    public ResultInfo() {
    }

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg=" + msg + ", data=" + data + ", time=" + time + "}";
    }
}
