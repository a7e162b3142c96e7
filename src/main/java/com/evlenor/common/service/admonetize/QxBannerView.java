/*
 * Abstract banner ad with load and destroy operations.
 */
package com.evlenor.common.service.admonetize;

public abstract class QxBannerView {

     public abstract void load();

     public abstract void destroy();

}
