/*
 * Defines the screen-position codes 0 through 7 for the SDK's location setting, plus a platform
 * key string. CQInitParams defaults its location to 6, LOCATION_CENTER_HORIZONTAL_TOP.
 */
package com.evlenor.common.model;

public class CommonLocation {
    public static final int LOCATION_LEFT_TOP = 0;
    public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;
    public static final int LOCATION_LEFT_BOTTOM = 2;
    public static final int LOCATION_RIGHT_TOP = 3;
    public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;
    public static final int LOCATION_RIGHT_BOTTOM = 5;
    public static final int LOCATION_CENTER_HORIZONTAL_TOP = 6;
    public static final int LOCATION_CENTER_HORIZONTAL_BOTTOM = 7;
    /**
     * A string key; it is not one of the position codes above.
     */
    public static final String CHANNEL="platform";

}
