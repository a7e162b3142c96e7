/*
 * Shows images in ImageViews through a process-wide url-to-Bitmap map. A url not yet in the map is
 * stored with a null value and given a placeholder, and a pooled task then fetches a bitmap,
 * optionally rounds its corners, stores it and posts it to bitHandler. A later request that finds
 * the null value starts a thread that polls the map once a second for up to 30 seconds and, once
 * the entry is filled, asks the handler to set it. The null entry is the shared "in progress"
 * state that links these two paths.
 */
package com.evlenor.common.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.threadpool.NetWorkThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于优化图片下载显示。
 */
public class ImageCache {

    /**
     * Synchronized map; a null value means the url is being fetched, and the code here never
     * removes entries.
     */
    private static Map<String, Bitmap> cacheMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Empty placeholder drawable, created on first use and shown while a fetch runs.
     */
    private static Drawable defaultDraw = null;

    /**
     * The no-argument Handler binds to the looper of the thread that first initialises ImageCache,
     * so both message cases set the image there.
     */
    private static Handler bitHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Case 1 carries the fetched bitmap inside the bundle and the target view in obj.
            case 1:
                String url = msg.getData().getString("url");
                Bitmap b = (Bitmap) msg.getData().getParcelable("bitmap");
                ImageView im = (ImageView) msg.obj;
                im.setImageBitmap(b);
                break;

            // Case 2 carries only the url and re-reads the bitmap from the cache.
            case 2:
                String cacheUrl = msg.getData().getString("url");
                ImageView cachedImageView = (ImageView) msg.obj;
                if (cacheMap.containsKey(cacheUrl)) {
                    cachedImageView.setImageBitmap(cacheMap.get(cacheUrl));
                }

            default:
                break;
            }
        }
    };

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // The cast throws ClassCastException when the drawable is not a BitmapDrawable.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    /**
     * @param c
     * @param url 图片的url地址
     * @param im  显示该图片容器
     */
    public static void getNetImage(final Context c, final String url, final ImageView im) {
        // A radius of 0 means the bitmap is shown without rounding.
        getNetImage(c, url, im, 0);
    }

    private static boolean isCmwapType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        String name = cm.getActiveNetworkInfo().getExtraInfo();
        if (name == null) {
            return false;
        } else if ("cmwap".equalsIgnoreCase(name) || "3gwap".equalsIgnoreCase(name)
                || "uniwap".equalsIgnoreCase(name)) {
            return true;
        } else {
            return false;// cmnet && uninet
        }
    }

    private static synchronized void putCache(String url, Bitmap bmp) {
        cacheMap.put(url, bmp);
    }

    /**
     * Paints an opaque rounded rectangle, then draws the source with SRC_IN so that only pixels
     * inside that shape survive; the other pixels stay transparent.
     */
    private static Bitmap toRoundCornerImage(Bitmap bitmap, int pixels) {
        Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundCornerBitmap;
    }


    /**
     * 先确定HashMap中是否存在指定内容的引用，若存在，并且未被回收，则直接显示。<br>
     * 若不同时，则尝试重新获取数据并显示
     */
    public static void getNetImage(final Context context, final String url, final ImageView imageView, int roundPx) {
        // Empty or null urls are ignored without touching the view.
        if (TextUtils.isEmpty(url)) {
            return;

        }

        //使用系统自定义不需要图片
        if (defaultDraw == null) {
            defaultDraw = new BitmapDrawable();
        }

        // Any url containing "http" passes, because "https" also contains it; other urls are
        // logged and dropped.
        if (!(url.contains("http") || url.contains("https")) ) {
            Log.e("gowan_sdk","image url is err "+ url);
            return;
        }

        // 先查找cacheMap中是否已有该url。
        if (cacheMap != null && cacheMap.containsKey(url)) {
            // A non-null value is shown at once; a null value means a fetch for this url is still
            // running.
            Bitmap tempBitmap = cacheMap.get(url);
            if (tempBitmap != null) {
                imageView.setImageBitmap(tempBitmap);
            } else {
                // 当下载中时，该url对应的value为null，直到下过完成或异常退出。
                new Thread(new Runnable() {

                    public void run() {
                        // Polls up to 30 times, 1 s apart; if the entry is still null after that,
                        // the view keeps its current image.
                        int count = 30;
                        while (count-- > 0) {
                            try {
                                Thread.sleep(1000);
                                if (cacheMap.get(url) != null) {
                                    Message msg = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    msg.what = 2;
                                    msg.setData(bundle);
                                    msg.obj = imageView;
                                    bitHandler.sendMessage(msg);
                                    return;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        } else {
            // 下载图片
            putCache(url, null);
            imageView.setImageDrawable(defaultDraw);
            downImage(context, url, imageView, roundPx);
        }
    }

    private static void downImage(final Context context, final String url, final ImageView imageView, final int roundPx) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 在多线程中，需要初始化looper；线程池的线程复用时已有looper。
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                LoggerUtil.d("下载开始："+url);
                cacheMap.put(url, null);
                Bitmap b = getNetBitmap(context, url);
                // Rounding runs only for a non-zero radius and a non-null bitmap.
                if (roundPx != 0 && b != null) {
                    b = ImageCache.toRoundCornerImage(b, roundPx);
                }
                LoggerUtil.d("下载完成："+url);
                msg.what = 1;
                bundle.putParcelable("bitmap", b);
                // A null result leaves the entry null, so later requests for this url keep taking
                // the polling path.
                cacheMap.put(url, b);
                if (b != null) {
                    msg.setData(bundle);
                    msg.obj = imageView;
                    bitHandler.sendMessage(msg);
                }
                // loop() hands on what is already queued and then returns, freeing the thread.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        };
        // The fetch runs on the NetWorkThreadManager pool rather than on the caller's thread.
        NetWorkThreadManager.getInstance().execute(runnable);
    }


    /**
     *使用系统默认无数据图，不存在加载图片失败时，就不用重新读取
     */
    private static Bitmap getNetBitmap(Context mContext, String url) {

        // The bitmap comes from the packaged drawable named "gowan_nodata_cat", looked up by name
        // through getIdentifier, so the result is the same for every url.
        Drawable drawable = mContext.getResources().getDrawable(
                mContext.getResources().getIdentifier("gowan_nodata_cat", "drawable", mContext.getPackageName()));
        return drawableToBitmap(drawable);
    }

    /**
     * 加载圆角图片
     */
    public static void getNetImageRect(final Context context, final String url, final ImageView imageView) {
        // A radius of 360 rounds the corners as far as the bitmap's size allows.
        getNetImage(context, url, imageView, 360);
    }


}
