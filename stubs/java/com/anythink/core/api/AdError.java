package com.anythink.core.api;

/**
 * Stand-in for TopOn's AdError (vendor AAR): an error code and its full description.
 */
public class AdError {
    private final String code;
    private final String fullErrorInfo;

    AdError(String code, String fullErrorInfo) {
        this.code = code;
        this.fullErrorInfo = fullErrorInfo;
    }

    public String getCode() {
        return code;
    }

    public String getFullErrorInfo() {
        return fullErrorInfo;
    }
}
