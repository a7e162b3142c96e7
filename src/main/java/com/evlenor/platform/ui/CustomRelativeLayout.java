/*
 * A RelativeLayout that adds a line image and shows it only while one of its EditText children has
 * focus. The attribute constructor adds the image before the XML children are inflated.
 * onFinishInflate gives every direct EditText child a focus listener that switches the image
 * between VISIBLE and INVISIBLE.
 */
package com.evlenor.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlenor.utils.ui.ResUtils;

/**
 * 自定义的相对布局 包含了 imageview
 */
public class CustomRelativeLayout extends RelativeLayout {
   /**
    * Created only by the attribute constructor; the one-argument constructor leaves it null.
    */
   private ImageView imageView;

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_login_register_org_line"));
        imageView.setVisibility(INVISIBLE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Centres the image vertically in the parent; because it is added first, later children
        // draw on top of it.
        lp.addRule(CENTER_VERTICAL,TRUE);
        addView(imageView,lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are checked, and each listener set here replaces any focus listener
        // the EditText already had.
        int count = getChildCount();
        for(int i=0;i<count;i++){

            View v = getChildAt(i);
            if(v instanceof EditText){

                ((EditText) v).setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            imageView.setVisibility(VISIBLE);
                        }else{
                            imageView.setVisibility(INVISIBLE);
                        }
                    }
                });

            }
        }
    }

    public CustomRelativeLayout(Context context) {
        super(context);
    }
}
