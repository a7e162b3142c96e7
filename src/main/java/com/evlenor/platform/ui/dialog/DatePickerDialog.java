/*
 * Plain dialog themed with the gowan_gift_dialog style, resolved by name at construction; it sets
 * no content view.
 */
package com.evlenor.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class DatePickerDialog extends Dialog {
    public DatePickerDialog(Context context) {
        super(context, context.getResources().getIdentifier("gowan_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    private void init(Context context) {

    }
}
