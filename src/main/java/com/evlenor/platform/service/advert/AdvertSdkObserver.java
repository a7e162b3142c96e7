/*
 * Defines the single callback through which account-platform code reports an advert status change,
 * passing an Android context along with it.
 */
package com.evlenor.platform.service.advert;

import android.content.Context;

import com.evlenor.platform.service.advert.impl.AdvertStatusEnum;

/**
 * 封装的统一广告接口（遵从观察者模式，实现不同的interface来自行统计自己的广告数据）
 * 
 *
 */
public interface AdvertSdkObserver {


	
	public void reportAdvertEvent(Context context,AdvertStatusEnum statusEnum);
}
