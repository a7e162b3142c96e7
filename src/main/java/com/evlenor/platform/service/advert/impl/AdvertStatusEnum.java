/*
 * Lists the advert statuses that can be reported; currently only the game-centre click.
 */
package com.evlenor.platform.service.advert.impl;

/**
 * 广告状态
 * 
 *
 */
public enum AdvertStatusEnum {
	ON_GAMECENTER_ONCLICK,		//点击游戏中心跳转
	
}
