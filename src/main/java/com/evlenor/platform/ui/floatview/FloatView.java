/*
 * Inflates the float-view layout, found by name through ResUtils, and exposes its root as
 * contentView.
 */
package com.evlenor.platform.ui.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlenor.utils.ui.ResUtils;

/**
 * 悬浮层基类
 */
public class FloatView {

	/**
	 * 悬浮层最外层的布局
	 */
	public View contentView;
	/**
	 * 上下文
	 */
	private Context mContext;
	
	private LinearLayout containerLayout;
	private ImageView packageDot;
	private ImageView tweetDot;
	private boolean packageDotShowed;
	private boolean tweetDotShowed;
	
	public FloatView(Context context){
		this.mContext = context;
		// The cast needs the layout's root element to be a LinearLayout. A null parent means no
		// parent layout parameters are applied.
		LinearLayout ll = (LinearLayout)LayoutInflater.from(context).inflate(
				ResUtils.getResId(context, "layout", "gowan_float_view"), null);
		this.contentView = ll;
	}
	
}
