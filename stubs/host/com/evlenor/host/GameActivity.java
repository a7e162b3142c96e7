package com.evlenor.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.cocos.sdk.SDKMgr;

/**
 * Stand-in for the Cocos game's activity (the game itself is not rebuilt here). It is named by
 * the manifest meta-data QX_MAIN and the ini key GAME_MAIN_CLASS, and hands its life cycle to
 * SDKMgr the way the game's activity does.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is an empty FrameLayout, so unlike the game's activity this one draws no
        // game view; only what SDKMgr adds on top of it is shown.
        setContentView(new FrameLayout(this));
        SDKMgr.getIns().load(getApplication());
        SDKMgr.getIns().init(this, savedInstanceState);
        SDKMgr.getIns().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKMgr.getIns().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKMgr.getIns().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKMgr.getIns().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKMgr.getIns().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKMgr.getIns().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKMgr.getIns().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKMgr.getIns().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKMgr.getIns().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKMgr.getIns().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return SDKMgr.getIns().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The game decides what Back does; the activity is not closed here.
        SDKMgr.getIns().onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKMgr.getIns().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKMgr.getIns().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKMgr.getIns().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
