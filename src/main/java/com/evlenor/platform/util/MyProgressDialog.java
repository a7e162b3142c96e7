/*
 * A title-less loading dialog with a transparent background and a dimmed backdrop, showing an
 * inflated layout with a message text and an animated image. DialogHelper.showProgress drives it,
 * starting the frame animation after show and stopping it on dismiss.
 */
package com.evlenor.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.utils.ui.ResUtils;

class MyProgressDialog extends Dialog {

  private AnimationDrawable animationDrawable;
  private TextView mMessage;

  public MyProgressDialog(Context context) {
    super(context);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().setDimAmount(0.8f);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout","gowan_loading"), null);
    mMessage = (TextView) view.findViewById(ResUtils.getResId(context, "id","gowan_loading_message"));
    ImageView imageView = (ImageView) view.findViewById(ResUtils.getResId(context, "id","gowan_loading_img"));
    // The layout's image must carry an AnimationDrawable, or this cast throws.
    animationDrawable = (AnimationDrawable) imageView.getDrawable();
    setContentView(view);
  }

  void startAnimation() {
    // The running checks let start and stop be called repeatedly without effect.
    if (animationDrawable != null && !animationDrawable.isRunning()) {
      animationDrawable.start();
    }
  }

  void stopAnimation() {
    if (animationDrawable != null && animationDrawable.isRunning()) {
      animationDrawable.stop();
    }
  }

  void setMessage(String message) {
    mMessage.setText(message);
  }
}
