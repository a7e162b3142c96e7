package com.miui.zeus.comp.videoplayer;

/**
 * Stand-in for the Xiaomi (zeus) video player component's PlayState (vendor AAR); the states
 * ZeusMediaPlayer uses.
 */
public enum PlayState {
    IDLE,
    PLAYING,
    PAUSED,
    ENDED,
    ERROR
}
