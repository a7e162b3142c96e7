/*
 * Holds the string tags used to label log output, one per category described in the comment on
 * each constant.
 */
package com.evlenor.utils.futils;

public class Global {
    /**
     * lib内通用Log
     * */
    public static final String INNER_TAG="qxyx_common";
    /**
     * 外部调用相关Log
     * */
    public static final String OUT_TAG="gowan";
    /**
     * 涉及到网络连接相关Log
     * */
    public static final String HTTP_TAG="qxyx_http";
    /**
     * 不属于以上类型，想要自定义Log
     *
     * */
    public static final String UTIL_TAG="qxyx_utils";
}
