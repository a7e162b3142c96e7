/*
 * Builds a float-menu item from one JSON object and keeps only its name; a missing name becomes an
 * empty string through optString.
 */
package com.evlenor.platform.entry;

import org.json.JSONObject;

/**
 * 浮标菜单项（初始化返回的 float_menus）
 */
public class FloatMenu {
    private String name;

    public static FloatMenu parseJson(JSONObject object) {
        FloatMenu menu = new FloatMenu();
        menu.name = object.optString("name");
        return menu;
    }

    public String getName() {
        return name;
    }
}
