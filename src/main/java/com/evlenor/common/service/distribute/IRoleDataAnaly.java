/*
 * Extends IChannel with hooks for role creation and role level updates, each given the Activity
 * and CQRoleData.
 */
package com.evlenor.common.service.distribute;

import android.app.Activity;

import com.evlenor.common.model.CQRoleData;

/**
 * 功能描述：角色数据统计
 */

public interface IRoleDataAnaly extends IChannel {
    void roleCreate(Activity activity, CQRoleData cqRoleData);

    void roleLevelUpdate(Activity activity, CQRoleData cqRoleData);
}
