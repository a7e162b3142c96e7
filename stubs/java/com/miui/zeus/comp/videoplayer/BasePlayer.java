package com.miui.zeus.comp.videoplayer;

import android.content.Context;
import android.view.Surface;

import java.util.Map;

/**
 * Stand-in for the Xiaomi (zeus) video player component's BasePlayer (vendor AAR): the state and
 * the members ZeusMediaPlayer overrides and calls. The project registers no player listener, so
 * the notify methods have no one to tell.
 */
public abstract class BasePlayer {
    protected Context mContext;
    protected PlayState mState = PlayState.IDLE;
    protected boolean mIsPrepared = false;
    protected boolean mIsMute = false;
    protected boolean mIsLooping = false;

    protected void updateState(PlayState state) {
        mState = state;
    }

    protected void notifyOnPrepared() {
    }

    protected void notifyOnFinished() {
    }

    protected void notifyOnError(PlayException e, int what, int extra) {
    }

    protected void notifyOnVideoSizeChanged(int width, int height) {
    }

    protected void notifyOnFirstFrameRendered() {
    }

    protected void notifyOnLoadingChanged(boolean loading) {
    }

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract boolean hasAudioTrack();

    public abstract void open(String dataSource);

    public abstract void open(String dataSource, Map<String, String> headers);

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    public abstract void setLooping(boolean looping);

    public abstract void setMute(boolean isMute);

    public abstract void setSurface(Surface surface);

    public abstract void start();

    public abstract void stop();

    public abstract void seekTo(int msec);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);
}
