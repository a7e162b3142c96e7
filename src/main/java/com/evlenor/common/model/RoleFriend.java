/*
 * Plain data holder for a role's friend relation: role id, intimacy, relation id and relation
 * name. The constructor fills all four fields and toString prints them.
 */
package com.evlenor.common.model;

public class RoleFriend {

	public RoleFriend(int roleid,int intimacy,int nexusid,String nexusName){
		this.roleid=roleid;
		this.intimacy=intimacy;
		this.nexusid=nexusid;
		this.nexusName=nexusName;
	}
	
	/**
	 * 角色的 ID
	 */
	public int roleid;
	/**
	 *  亲密度
	 */
	public int intimacy;
	/**
	 *  关系编号
	 */
	public int nexusid;
	/**
	 * 关系名称
	 */
	public String nexusName;
	@Override
	public String toString() {
		return "RoleFriend [roleid=" + roleid + ", intimacy=" + intimacy
				+ ", nexusid=" + nexusid + ", nexusName=" + nexusName + "]";
	}
}
