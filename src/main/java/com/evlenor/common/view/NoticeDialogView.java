/*
 * Builds the notice dialog's view tree in code, with no XML. The constructor creates every widget,
 * and initView sets sizes, colours and placement rules, then nests them into a root that
 * NoticeDialog uses as its content. The class extends Dialog, but the shown code uses it only as a
 * holder for these widgets. Its title, content and action fields are public so NoticeDialog can
 * fill them. The result is a transparent root holding a white rounded body of fixed height, where
 * scrolling text sits above a divider and a bottom action button.
 */
package com.evlenor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlenor.utils.ui.DimensionUtil;

public class NoticeDialogView extends Dialog {

    private Context mContext;

    private LinearLayout rootView;
    private RelativeLayout topView;
    public ImageView closeView;
    private RelativeLayout bodyView;
    private RelativeLayout innerView;
    private ScrollView rollView;

    public TextView tv_title;
    public TextView tv_content;
    public TextView tv_cancel;
    public TextView tv_confirm;
    private LinearLayout actionView;
    public TextView tv_action;

    private View line;
    GradientDrawable bg;

    public NoticeDialogView(Context context) {
        super(context);
        this.mContext = context;
        viewHolder(context);
    }

    /**
     * Creates the widgets only; nothing is sized or attached until initView runs.
     */
    private void viewHolder(Context context) {
        rootView = new LinearLayout(context);
        topView = new RelativeLayout(context);
        closeView = new ImageView(context);
        bodyView = new RelativeLayout(context);
        innerView = new RelativeLayout(context);
        rollView = new ScrollView(context);

        tv_title = new TextView(context);
        tv_content = new TextView(context);
        tv_cancel = new TextView(context);
        tv_confirm = new TextView(context);
        tv_action = new TextView(context);
        actionView = new LinearLayout(context);
        line = new View(context);
        bg = new GradientDrawable();
    }

    /**
     * Should run once per instance. A second call would add children that already have a parent,
     * which ViewGroup.addView rejects with IllegalStateException.
     */
    public View initView() {
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootParams);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // Alpha 00 makes the root fully transparent, so only the rounded body shows.
        rootView.setBackgroundColor(Color.parseColor("#00000000"));

        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(topParams);
        topView.setGravity(Gravity.RIGHT);


        ViewGroup.LayoutParams closeParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // These are plain ViewGroup params because innerView's parent is the ScrollView rather
        // than a RelativeLayout.
        ViewGroup.LayoutParams innerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Width wraps the children while height is fixed at 300dp, so long content scrolls inside
        // rollView instead of growing the dialog.
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.dip2px(mContext, 300));
        bodyParams.setMargins(0, DimensionUtil.dip2px(mContext, 10), 0, 0);


        bodyView.setLayoutParams(bodyParams);
        // The same dip2px value rounds all four corners of the body background.
        int radius = DimensionUtil.dip2px(mContext, 10);// 半径
        bg.setColor(Color.parseColor("#FFFFFF"));
        bg.setCornerRadius(radius);
        bodyView.setBackground(bg);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Pins the action button to the bottom of bodyView, and the divider and scroll area are
        // laid out against it.
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        actionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        actionParams.setMargins(0, 0, 0, 0);

        tv_action.setLayoutParams(actionParams);
        tv_action.setGravity(Gravity.CENTER);
        tv_action.setPadding(DimensionUtil.dip2px(mContext, 14), DimensionUtil.dip2px(mContext, 14),
                DimensionUtil.dip2px(mContext, 14), DimensionUtil.dip2px(mContext, 14));
        tv_action.setText("事件");
        tv_action.setTextColor(Color.parseColor("#FD9027"));
        tv_action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The id must exist before the divider's ABOVE rule reads it. Without it getId would
        // return View.NO_ID and the rule would not anchor.
        tv_action.setId(View.generateViewId());

        // With a 0dp height the divider takes no vertical space.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(mContext, 0));
        lineParams.addRule(RelativeLayout.ABOVE, tv_action.getId());
        lineParams.setMargins(0, DimensionUtil.dip2px(mContext, 10), 0, 0);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#CCCCCC"));

        line.setId(View.generateViewId());


        RelativeLayout.LayoutParams rollParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Filling the space above the divider keeps the title and content scrolling while the
        // action button stays fixed below.
        rollParams.addRule(RelativeLayout.ABOVE, line.getId());
        rollView.setLayoutParams(rollParams);

        innerView.setLayoutParams(innerParams);


        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.setMargins(0, DimensionUtil.dip2px(mContext, 20), 0, 0);

        tv_title.setGravity(Gravity.CENTER);
        // Generated before the content's BELOW rule reads this id.
        tv_title.setId(View.generateViewId());
        tv_title.setLayoutParams(titleParams);
        tv_title.setText("标题");
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.BELOW, tv_title.getId());
        // Gives 16dp side margins and a 10dp gap below the title, and the next rule centres the
        // content horizontally.
        contentParams.setMargins(DimensionUtil.dip2px(mContext, 16), DimensionUtil.dip2px(mContext, 10), DimensionUtil.dip2px(mContext, 16), 0);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_content.setLayoutParams(contentParams);
        tv_content.setText("内容");
        tv_content.setTextColor(Color.parseColor("#696969"));
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);


        RelativeLayout.LayoutParams actionViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionViewParams.addRule(RelativeLayout.BELOW, line.getId());
        actionViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionViewParams.setMargins(0, 0, 0, 0);
        actionView.setOrientation(LinearLayout.HORIZONTAL);
        actionView.setLayoutParams(actionViewParams);
        actionView.setVisibility(View.GONE);


        // bodyView holds rollView, line and tv_action; rollView holds innerView, which holds title
        // and content. A ScrollView accepts only one direct child, which is why innerView wraps
        // the two texts.
        bodyView.addView(rollView);
        rollView.addView(innerView);


        innerView.addView(tv_title);
        innerView.addView(tv_content);

        bodyView.addView(line);
        bodyView.addView(tv_action);

        // Only bodyView goes into the root, so the returned root carries the whole dialog body.
        rootView.addView(bodyView);

        return rootView;
    }

    /**
     * Takes name, then type, the reverse of NoticeAdDialog.findViewID. getIdentifier returns 0
     * when the name isn't found.
     */
    private int getRes(Context mContext, String name, String type) {
        int res = mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
        return res;
    }

}
