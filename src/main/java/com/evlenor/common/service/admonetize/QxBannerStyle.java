/*
 * Banner size holder with width and height fields.
 */
package com.evlenor.common.service.admonetize;

public class QxBannerStyle {
    public int width;// 宽
    public int height;// 高
}
