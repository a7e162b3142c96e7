/*
 * Keeps the values the SDK was started with in one object shared by the whole process. Setup code
 * writes them through the setters on getInstance(), and later code reads them back from the same
 * instance. Fields that are never set keep Java defaults, so strings read null, flags false and
 * the two locations 0.
 */
package com.evlenor.platform.entry;

import com.evlenor.utils.httpdns.ResultInfo;

/**
 * 初始化PlatformSDK的部分的参数
 */
public class PlatformSDKInitInfo {

    /**
     * Created on the first getInstance call and never replaced or cleared, so its values last as
     * long as the class does.
     */
    private static PlatformSDKInitInfo initInfo;


    private String gameId;
    private boolean debugEnvironment;
    private String fromId;
    private int xLocation;
    private int yLocation;
    private String xieyiUrl;
    private String yinsiUrl;
    private boolean isUion;
    private boolean isLandS;

    private ResultInfo resultInfo;

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * Builds the object on the first call only. Every later call returns that same object, so a
     * setter called anywhere changes what every reader sees.
     */
    public static PlatformSDKInitInfo getInstance() {
        if (initInfo == null) {
            initInfo = new PlatformSDKInitInfo();
        }
        return initInfo;
    }

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private PlatformSDKInitInfo() {
    }

    public boolean getDebugEnvironment() {
        return debugEnvironment;
    }

    public String getFromId() {
        return fromId;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isLandS() {
        return isLandS;
    }

    public boolean isUion() {
        return isUion;
    }

    public String getXieyiUrl() {
        return xieyiUrl;
    }

    public String getYinsiUrl() {
        return yinsiUrl;
    }

    public int getxLocation() {
        return xLocation;
    }

    public int getyLocation() {
        return yLocation;
    }

    public void setDebugEnvironment(boolean debugEnvironment) {
        this.debugEnvironment = debugEnvironment;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLandS(boolean landS) {
        isLandS = landS;
    }

    public void setUion(boolean uion) {
        isUion = uion;
    }

    public void setXieyiUrl(String xieyiUrl) {
        this.xieyiUrl = xieyiUrl;
    }

    public void setYinsiUrl(String yinsiUrl) {
        this.yinsiUrl = yinsiUrl;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }
}
