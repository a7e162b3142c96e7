package com.cocos.lib;

/**
 * Stand-in for the Cocos engine's CocosJavascriptJavaBridge (ships with the engine). There is no
 * JS engine here: evalString prints each JS line to standard output, prefixed "js: ".
 */
public class CocosJavascriptJavaBridge {
    public static void evalString(String value) {
        System.out.println("js: " + value);
    }
}
