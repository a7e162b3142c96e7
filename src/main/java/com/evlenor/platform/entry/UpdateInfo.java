/*
 * Plain holder for the result of an update check; its public fields are read and written directly,
 * with no checks on their values.
 */
package com.evlenor.platform.entry;

public class UpdateInfo {

    public boolean needUpdate;
    public String fileName;
    public String updateVersionName;
    public String updateContent;
    public String updateUrl;
    public int code;
}
