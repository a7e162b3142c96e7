/*
 * Callback reporting the user type once real-name handling has finished.
 */
package com.evlenor.platform.api;

public interface CommonGowanCallBack {

    void realNameOnFinish(int userType);

}
