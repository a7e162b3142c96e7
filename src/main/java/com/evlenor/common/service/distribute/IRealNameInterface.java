/*
 * Extends IChannel with openRealName, called after login when the server's ext JSON has
 * is_realname 1.
 */
package com.evlenor.common.service.distribute;

public interface IRealNameInterface extends IChannel {
    void openRealName();
}
