/*
 * Extends IChannel to receive runtime permission results: a request code with parallel permission
 * and grant arrays.
 */
package com.evlenor.common.service.distribute;

/**
 * 功能描述：权限申请结果回调
 */
public interface IPermission extends IChannel {

    abstract void onRequestPermissionsResult(int requestCode, String[] permissions,
                                             int[] grantResults);
}
