/*
 * Holds the init options handed to the SDK: float position, orientation, test flags and an httpdns
 * ResultInfo. The agreement addresses are not stored here; each getter fetches a fresh one from
 * Constants. Several setters are deprecated, and two of them ignore their argument.
 */
package com.evlenor.common.model;

import com.evlenor.common.api.config.Constants;
import com.evlenor.utils.httpdns.ResultInfo;

import java.io.Serializable;

public class CQInitParams implements Serializable  {
    /**
     * Defaults to 6, CommonLocation.LOCATION_CENTER_HORIZONTAL_TOP.
     */
    private int location = CommonLocation.LOCATION_CENTER_HORIZONTAL_TOP;
    private boolean isLandScape;
    private boolean debug;
    private String launcherActivity;

    private boolean testEnvironment;
    private boolean isTestDebug;

    private ResultInfo resultInfo;

    @Deprecated
    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    @Deprecated
    public void setLocation(int location) {
        this.location = location;
    }

    public int getLocation() {
        return location;
    }

    /**
     * Built anew on every call from the current config, so the address is not part of this
     * object's serialized state.
     */
    public String getXieyiUrl(){
        return Constants.getSdkXieYiUrl();
    }

    public String getYinsiUrl(){
        return Constants.getSdkPrivacyUrl();
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public void setLandScape(boolean landScape) {
        isLandScape = landScape;
    }

    /**
     * The argument is discarded, and no field changes.
     */
    @Deprecated
    public void setProductName(String productName) {
    }


    /**
     * Stores the value in isTestDebug. The debug field is not written here.
     */
    @Deprecated
    public void setDebug(boolean isDebug) {
        this.isTestDebug = isDebug;
    }

    @Deprecated
    public void setRate(int rate) {
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }
}
