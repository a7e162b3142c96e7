/*
 * Shows the current device's model with an Apple or Android icon, then fills a list of other login
 * devices from JSON parsed off the UI thread. init inflates the layout, looks up each view and
 * drawable by resource name, fills the current-device row and starts LoadLoginDeviceData. The
 * task's background step passes a string to parseJson. Its UI-thread step hides the "more" section
 * when the result is null or empty, and otherwise adds one inflated row per device to the parent
 * layout. The inflater and both drawables are set in init before the task starts, and the rows
 * reuse them.
 */
package com.evlenor.platform.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenor.utils.device.PhoneInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout {

    int color = 0;
    LayoutInflater layoutInflater;
    TextView currentDeviceView;
    private LinearLayout layout;
    private LinearLayout llMore;
    private Drawable drApple;
    private Drawable drAndroid;

    public LoginDeviceView(Context context) {
        super(context);
        init(context);
    }

    public LoginDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        layoutInflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout to this view, so later findViewById
        // calls search the inflated children. Ids are resolved by name at runtime, so a renamed
        // resource fails only at run time, when getIdentifier returns 0.
        View view = layoutInflater.inflate(getResources().getIdentifier("gowan_login_device", "layout", getContext().getPackageName()), this);
        currentDeviceView = view.findViewById(getResources().getIdentifier("gowan_current_device", "id", getContext().getPackageName()));
        layout = view.findViewById(getResources().getIdentifier("gowan_parent", "id", getContext().getPackageName()));
        llMore = view.findViewById(getResources().getIdentifier("gowan_ll_more", "id", getContext().getPackageName()));
        drApple = context.getResources().getDrawable(getResources().getIdentifier("gowan_login_device_iphone", "drawable", getContext().getPackageName()));
        drAndroid = context.getResources().getDrawable(getResources().getIdentifier("gowan_login_device_android","drawable",getContext().getPackageName()));
        ImageView deviceIcon = findViewById(getResources().getIdentifier("gowan_drvice_icon","id",getContext().getPackageName()));
        // The one phone type string both picks the icon and becomes the label text.
        String phoneType = PhoneInfoManager.getPhoneType();
        if (isAppleDevice(phoneType)) {
            deviceIcon.setImageDrawable(drApple);
        } else {
            deviceIcon.setImageDrawable(drAndroid);
        }
        currentDeviceView.setText(phoneType);
        // Started last, so the inflater and drawables that onPostExecute uses are already set.
        new LoadLoginDeviceData().execute();
    }

    /**
     * Case-sensitive substring test that accepts only the two spellings shown. For example, "Apple
     * iPhone 12" matches, while "IPHONE X" does not and gets the Android icon. The same test picks
     * the icon for each listed device name.
     */
    private boolean isAppleDevice(String deviceType) {
        return deviceType.contains("iphone") || deviceType.contains("iPhone");
    }


    /**
     * doInBackground only parses and touches no views; onPostExecute runs on the UI thread and
     * builds the rows.
     */
    class LoadLoginDeviceData extends AsyncTask<Void, Void, List<MyDevice>> {

        @Override
        protected List<MyDevice> doInBackground(Void... params) {
            String jsonData = "";
            return parseJson(jsonData);
        }

        @Override
        protected void onPostExecute(List<MyDevice> list) {
            // null comes from a failed parse or null input, and an empty list from "[]". Both hide
            // the more section and its divider line.
            if (list == null || list.isEmpty()) {
                llMore.setVisibility(GONE);
                findViewById(getResources().getIdentifier("gowan_line_more", "id", getContext().getPackageName())).setVisibility(GONE);
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                // Each row is inflated without a parent and then appended to layout, so rows keep
                // the order of the JSON array.
                View view = layoutInflater.inflate(getResources().getIdentifier("gowan_login_device_item","layout",getContext().getPackageName()), null);
                TextView device = view.findViewById(getResources().getIdentifier("gowan_hint_device","id",getContext().getPackageName()));
                TextView time = view.findViewById(getResources().getIdentifier("gowan_hint_time","id",getContext().getPackageName()));
                ImageView icon = view.findViewById(getResources().getIdentifier("gowan_icon","id",getContext().getPackageName()));
                device.setText(list.get(i).name);
                time.setText(list.get(i).time);
                if (isAppleDevice(list.get(i).name))
                    icon.setImageDrawable(drApple);
                else
                    icon.setImageDrawable(drAndroid);
                layout.addView(view);
            }
        }
    }

    /**
     * Builds one MyDevice per array element, in order. It returns null for null input or when
     * anything throws, such as invalid JSON, a non-object element, or an element lacking "name" or
     * "time" (getString throws on a missing key). One bad element therefore drops the whole list
     * rather than being skipped.
     */
    public List<MyDevice> parseJson(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            List<MyDevice> result = new ArrayList<>();
            JSONArray json = new JSONArray(jsonStr);

            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.getJSONObject(i);
                MyDevice myDevice = new MyDevice();
                myDevice.name = item.getString("name");
                myDevice.time = item.getString("time");
                result.add(myDevice);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plain holder for one parsed entry, filled only by parseJson.
     */
    class MyDevice {
        String name;
        String time;
    }


}
