/*
 * A LinearLayout that adds a line image and shows it only while one of its EditText children has
 * focus. The attribute constructor adds the image before the XML children are inflated, so it
 * becomes the first child. onFinishInflate then gives every direct EditText child a focus listener
 * that switches the image between VISIBLE and INVISIBLE.
 */
package com.evlenor.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlenor.utils.ui.ResUtils;

/**
 * 自定义的LinearLayout 包含了 imageview
 */
public class CustomLinearLayout extends LinearLayout {
   /**
    * Created only by the attribute constructor; the one-argument constructor leaves it null.
    */
   private ImageView imageView;

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_login_register_org_line"));
        // INVISIBLE rather than GONE keeps its space, so the row does not shift when focus
        // changes.
        imageView.setVisibility(INVISIBLE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView,lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are checked, so an EditText nested deeper gets no listener; each
        // listener set here replaces any focus listener the EditText already had.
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

    public CustomLinearLayout(Context context) {
        super(context);
    }
}
