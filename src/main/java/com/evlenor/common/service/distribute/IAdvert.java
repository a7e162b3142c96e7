package com.evlenor.common.service.distribute;

/**
 * 功能描述：广告jar渠道需要实现的接口
 */
public interface IAdvert extends IChannel {
    /**
     * 注册成功时调用
     */
    void setRegister();
}
