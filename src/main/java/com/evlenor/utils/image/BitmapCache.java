package com.evlenor.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.evlenor.utils.Constants;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 图片缓存：按名字从 assets 的 gowan_res/ 下读取图片并缓存
 */
public class BitmapCache {

    private static final HashMap<String, Bitmap> sCache = new HashMap<>();

    private static synchronized Bitmap getBitmap(Context context, String name) {
        Bitmap bitmap = sCache.get(name);
        if (bitmap == null) {
            InputStream is = null;
            try {
                is = context.getAssets().open(Constants.ASSETS_RES_PATH + name);
                bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    sCache.put(name, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    public static Drawable getDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getDrawable(Context context, String name) {
        return getDrawable(context, getBitmap(context, name));
    }

    /**
     * 点九图，图片不带 9-patch 信息时按普通图片返回
     */
    public static Drawable getNinePatchDrawable(Context context, String name) {
        Bitmap bitmap = getBitmap(context, name);
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
            }
        }
        return getDrawable(context, bitmap);
    }

    public static Bitmap getBitmapForSDCard(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static class SampleViewUtil {

        /**
         * 圆角纯色背景，radius 为圆角半径，strokeWidth 为边框宽度（0 为无边框）
         */
        public static GradientDrawable getCorner(int color, int radius, int strokeWidth) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(radius);
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, color);
            }
            return drawable;
        }

        /**
         * 从上到下 color1 到 color2 的渐变圆角背景，radius、strokeWidth 同 getCorner
         */
        public static Drawable getGradientCorner(int color1, int color2, int radius, int strokeWidth) {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
            drawable.setCornerRadius(radius);
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, color1);
            }
            return drawable;
        }
    }
}
