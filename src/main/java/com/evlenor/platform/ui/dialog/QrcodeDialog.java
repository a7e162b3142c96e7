/*
 * Shows a payment QR code for a given code string, with the title, tip and amount set from the pay
 * type and amount passed to the constructor. initView encodes the code into a 200 by 200 bitmap
 * through createQRcode, then createImgQRcode overlays a centred background and the pay type's logo
 * at a fifth of the code's width. Type "1" selects one title, tip and logo; any other non-empty
 * type gets the second title and tip, but only type "2" also gets a logo. setPaySuccess later
 * swaps the code for a success image and tip on the main thread, and the close image dismisses the
 * dialog.
 */
package com.evlenor.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.utils.ui.ResUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.util.Objects;

public class QrcodeDialog extends Dialog implements View.OnClickListener {

    private ImageView qrCode;
    private ImageView qrCodeSuccess;
    private TextView title;
    private TextView tip;
    private TextView amount;
    private TextView successTip;
    private ImageView close;
    private View view;
    private Context mContext;

    public QrcodeDialog(Context context, String code, String codeType, String qrAmount) {
        super(context);
        this.mContext = context;
        initView(context, code, codeType, qrAmount);
    }

    /**
     * Returns null when the code bitmap is null or either bitmap has a zero side, and returns the
     * code unchanged when there is no logo. The logo is scaled so its width becomes a fifth of the
     * code's: for a 200-pixel code and a 100-pixel logo, scaleSize is (200 / 5) / 100 = 0.4, which
     * gives a 40-pixel logo.
     */
    private Bitmap createImgQRcode(Bitmap qrCodeBitmap, Bitmap logoBitmap, String codeType) {
        if (qrCodeBitmap == null)
            return null;
        if (logoBitmap == null)
            return qrCodeBitmap;
        int qr_width = qrCodeBitmap.getWidth();
        int qr_height = qrCodeBitmap.getHeight();
        int logo_width = logoBitmap.getWidth();
        int logo_height = logoBitmap.getHeight();
        if (qr_width == 0 || qr_height == 0) {
            return null;
        }
        if (logo_width == 0 || logo_height == 0) {
            return null;
        }
        try {
            Bitmap combined = Bitmap.createBitmap(qr_width, qr_height, Bitmap.Config.ARGB_8888);
            float scaleSize = ((qr_width * 1.0f) / 5) / logo_width;
            // logo大小为二维码的1/5
            Canvas canvas = new Canvas(combined);
            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
            // Scaling about the code's centre keeps a bitmap that is centred in unscaled
            // coordinates centred after scaling: a 100-pixel logo drawn at 50 spans 80 to 120 at
            // scale 0.4, still around 100.
            canvas.scale(scaleSize, scaleSize, qr_width / 2, qr_height / 2);
            Bitmap bgBitmap;
            // Only reached for types "1" and "2", because initView passes a null logo for every
            // other type, and that returns earlier.
            if (codeType.equals("1")) {
                bgBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResUtils.getResId(getContext(), "drawable", "gowan_alipay_background"));
            } else {
                bgBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResUtils.getResId(getContext(), "drawable", "gowan_wxpay_background"));
            }
            // The background is drawn at the logo's offsets and before it, so it lies beneath the
            // logo and shares its top-left corner.
            canvas.drawBitmap(bgBitmap, (qr_width - logo_width) / 2, (qr_height - logo_height) / 2, null);
            // 在中间画logo
            canvas.drawBitmap(logoBitmap, (qr_width - logo_width) / 2, (qr_height - logo_height) / 2, null);
            canvas.save();
            canvas.restore();
            return combined;
        } catch (Exception e) {
            // Any exception while compositing yields null, which setImageBitmap then shows as no
            // image.
            return null;
        }
    }

    /**
     * Encodes the content as UTF-8 at the highest error-correction level, whose redundancy lets
     * the code still scan with a logo covering its centre, and keeps a one-module margin.
     */
    private Bitmap createQRcode(String content, int width, int height) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 二维码参数，这里使用了高纠错实现
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    width, height, hints);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
        // Holds one ARGB int per pixel, filled row by row at index y * width + x; a 200 by 200
        // code needs 40,000 entries, with set modules black and all others white.
        int[] pixels = new int[width * height];
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                } else {
                    pixels[y * width + x] = Color.WHITE;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Expects a non-null codeType, because the logo choice below calls equals on it outside the
     * emptiness check.
     */
    private void initView(Context context, String code, String codeType, String qrAmount) {
        // A window must exist. Its background is fully transparent, so only the layout's own background
        // shows.
        Window dialogWindow = Objects.requireNonNull(getWindow());
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, which the framework enforces.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = getFatherView(context, "gowan_charge_qrcode", "layout");
        this.setContentView(view);
        qrCode = (ImageView) ResUtils.getDifferentView(view, context, "gowan_qrcode", "id");
        title = (TextView) ResUtils.getDifferentView(view, context, "gowan_qrcode_title", "id");
        amount = (TextView) ResUtils.getDifferentView(view, context, "gowan_qrcode_amount", "id");
        tip = (TextView) ResUtils.getDifferentView(view, context, "gowan_qrcode_tip", "id");
        close = (ImageView) ResUtils.getDifferentView(view, context, "gowan_qrcode_close", "id");
        qrCodeSuccess = (ImageView) ResUtils.getDifferentView(view, context, "qrcode_success", "id");
        successTip = (TextView) ResUtils.getDifferentView(view, context, "qrcode_success_tip", "id");
        close.setOnClickListener(this);
        if (!TextUtils.isEmpty(qrAmount)) {
            // The amount appears only when given, prefixed with the yuan sign; otherwise the
            // layout's own text stays.
            amount.setText("￥" + qrAmount);
        }
        String title;
        if (!TextUtils.isEmpty(codeType)) {
            if (codeType.equals("1")) {
                title = "支付宝扫码支付";
                tip.setText("请使用\"支付宝\"客户端扫一扫支付");
            } else {
                title = "微信扫码支付";
                tip.setText("请使用\"微信\"客户端扫一扫支付");
            }
            this.title.setText(title);
        }
        Bitmap qrBitmap = createQRcode(code, 200,
                200);
        Bitmap logoBitmap;
        // Only types "1" and "2" get a logo, and a null logo makes createImgQRcode return the
        // plain code.
        if (codeType.equals("1")) {
            logoBitmap = BitmapFactory.decodeResource(context.getResources(), ResUtils.getResId(context, "drawable", "gowan_alipay"));
        } else if (codeType.equals("2")) {
            logoBitmap = BitmapFactory.decodeResource(context.getResources(), ResUtils.getResId(context, "drawable", "gowan_wxpay"));
        } else {
            logoBitmap = null;
        }

        qrCode.setImageBitmap(createImgQRcode(qrBitmap, logoBitmap, codeType));
    }

    @Override
    public void onClick(View v) {
        if (v == close) {
            this.dismiss();
        }
    }

    /**
     * May be called from any thread, since the view changes are posted to the main thread: through
     * the activity when the context is one, and through a main-looper Handler otherwise. The code
     * turns INVISIBLE rather than GONE, so it keeps its space and the layout does not shift.
     */
    public void setPaySuccess() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    qrCodeSuccess.setVisibility(View.VISIBLE);
                    successTip.setVisibility(View.VISIBLE);
                    qrCode.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    qrCodeSuccess.setVisibility(View.VISIBLE);
                    successTip.setVisibility(View.VISIBLE);
                    qrCode.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Inflates with no parent, so the layout_ attributes of the XML root are not applied.
     */
    public static View getFatherView(Context context, String layoutName, String type) {
        return LayoutInflater.from(context).inflate(getId(context, layoutName, type), null);
    }


    /**
     * 获取资源id
     */
    public static int getId(Context mContext, String name, String type) {
        // getIdentifier returns 0 when the app's package has no resource of that name and type.
        Resources res = mContext.getResources();
        return res.getIdentifier(name, type, mContext.getPackageName());
    }
}
