/*
 * Callback for ad display outcomes; each event carries a status code and a message.
 */
package com.evlenor.common.qxad.impl;

public interface AdShowCallBack{

    public void adShowSuccess(int status , String msg);

    public void adShowFailed(int status, String msg);

    public void adShowMsg( int status,  String msg);

}
