/*
 * Adapts the CQSDK singleton to the SDKBase hooks that SDKMgr forwards to. init must run first: it
 * stores the activity that every later CQSDK call receives, and it registers one listener. That
 * listener's callbacks report init, login, logout, payment and ad-reward results back through
 * SDKMgr, which turns them into script calls. pay and postEvent unpack ';'-separated strings into
 * CQOrder and CQRoleData by fixed field positions. The inherited state flag starts false and
 * follows the init result.
 */
package com.cocos.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.evlenor.common.CQSDK;
import com.evlenor.common.model.CQInitParams;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.CQRoleData;
import com.evlenor.common.model.User;

public class ChaoqiSDK extends SDKBase {
    /**
     * Hides the protected _act of SDKBase, which stays null; this one stays null until init, so
     * lifecycle calls made earlier pass null to CQSDK.
     */
    private Activity _act = null;

    /**
     * The application argument is unused; nothing is set up until init.
     */
    ChaoqiSDK(Application app) {

    }

    /**
     * The caller must supply at least 13 ';'-separated fields, since index 12 is read. Indexes 6,
     * 7, 9 and 10 are ignored here.
     */
    private CQRoleData getExtraData(String[] data) {
        CQRoleData roleServerData = new CQRoleData();
        roleServerData.setServceId(data[0]);
        roleServerData.setServceName(data[1]);
        roleServerData.setRoleName(data[2]);
        roleServerData.setRoleLevel(data[3]);
        roleServerData.setRoleId(data[4]);
        roleServerData.setUserMoney(data[5]);
        roleServerData.setRoleCTime(data[8]);
        roleServerData.setPower(data[11]);
        roleServerData.setVipLevel(data[12]);
        return roleServerData;
    }

    @Override
    public void init(Activity act, Bundle saveInstanceState) {
        _act = act;
        Log.v("chaoqi", "init");
        CQInitParams initParams = new CQInitParams();
        initParams.setLandScape(true);

        CQSDK.getInstance().init(_act, initParams, new CQSDK.onSDKListener() {
            @Override
            public void onInitSuccess() {
                // SDKMgr.getState returns this flag, so the game side sees false until this
                // callback fires and again after a failed init.
                state = true;
            }

            @Override
            public void onInitFailed(int code, String msg) {
                state = false;
            }

            @Override
            public void onLoginSuccess(User user) {
                Log.d("JHyx", user.userId);
                // The three values become, in order, the quoted arguments of the script call built
                // by SDKMgr.loginSuccess; its second parameter is named userName but receives
                // user.sign here.
                SDKMgr.getIns().loginSuccess(user.userId, user.sign, user.timestamp);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                SDKMgr.getIns().loginFail();
            }

            @Override
            public void onLogout() {
                Log.d("JHyx", "注销成功");
                SDKMgr.getIns().logoutGame();
            }

            @Override
            public void onPaySuccess(CQOrder cqOrder) {
                SDKMgr.getIns().paySuccess();
            }

            @Override
            public void onPayFailed(int code, String msg) {
                SDKMgr.getIns().payFail();
            }

            @Override
            public void onExitSuccess() {
                // Terminates the process directly instead of finishing the activity.
                System.exit(0);
            }

            @Override
            public void onAdReward() {
                Log.d("cqsdk", "广告奖励发放");
                SDKMgr.getIns().playADSuccess();
            }
        });
    }

    @Override
    public void login() {
        super.login();
        // The outcome is not returned; it comes back through the listener's onLoginSuccess or
        // onLoginFailed registered in init.
        CQSDK.getInstance().login(_act);
    }

    @Override
    public void logout() {
        super.logout();
        CQSDK.getInstance().logout(_act);
        // The game is told of the logout at once; if the SDK also fires onLogout, logoutGame runs
        // a second time.
        SDKMgr.getIns().logoutGame();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CQSDK.getInstance().onDestroy(_act);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when the SDK shows its exit view. Other keys fall through to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CQSDK.getInstance().hasExitView()) {
                CQSDK.getInstance().showExitView(_act);
            } else {
                // exit() is inherited from SDKBase, whose body is empty, so Back is left to the caller.
                exit();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        CQSDK.getInstance().onResume(_act);
    }

    @Override
    public void onPause() {
        super.onPause();
        CQSDK.getInstance().onPause(_act);
    }

    @Override
    public void onStop() {
        super.onStop();
        CQSDK.getInstance().onStop(_act);
    }

    @Override
    public void pay(int fee, String describe, String extra) {
        super.pay(fee, describe, extra);
        // String.split drops trailing empty strings, so empty last fields shorten the array;
        // indexes up to 9 are read, so at least 10 fields must survive, and index 7 is ignored.
        String[] data = extra.split(";");
        CQOrder cqOrder = new CQOrder();
        cqOrder.setRoleId(data[1]);
        cqOrder.setRoleLevel(data[2]);
        cqOrder.setRoleName(data[3]);
        cqOrder.setServerId(data[4]);
        cqOrder.setServerName(data[5]);
        cqOrder.setVipLevel(data[8]);
        // The SDK amount is fee times 100, for example fee 6 becomes 600; a fee above 21474836
        // overflows int.
        cqOrder.setAmount(fee * 100);
        // The describe text travels as the order's extra, while the product name comes from field
        // 6 and the caller's order id from field 0.
        cqOrder.setExtra(describe);
        cqOrder.setProductName(data[6]);
        cqOrder.setCpOrderId(data[0]);
        cqOrder.setCallbackURL(data[9]);
        CQSDK.getInstance().pay(_act, cqOrder);
    }

    @Override
    public void playAD() {
        super.playAD();
        Log.d("cqsdk", "播放广告");
        // The reward is reported through onAdReward, which tells the game playADSuccess; this
        // class sends no close or failure message for ads.
        CQSDK.getInstance().openAd();
    }

    @Override
    public void postEvent(String kind, String json, String extra) {
        super.postEvent(kind, json, extra);
        // Parsing happens before kind is checked, so even SelectServer and Exit need 13 fields or
        // getExtraData throws ArrayIndexOutOfBoundsException.
        String[] data = extra.split(";");
        CQRoleData roleServerData = getExtraData(data);
        // Kinds match exactly and case-sensitively; any other kind does nothing, and a null kind
        // throws NullPointerException.
        if (kind.equals("SelectServer")) {
            // not reported to the SDK
        } else if (kind.equals("CreatRole")) {
            CQSDK.getInstance().roleCreate(_act, roleServerData);
        } else if (kind.equals("EnterGame")) {
            CQSDK.getInstance().roleLogin(_act, roleServerData);
        } else if (kind.equals("LevelUp")) {
            CQSDK.getInstance().roleLevelUp(_act, roleServerData);
        } else if (kind.equals("Exit")) {
            // not reported to the SDK
        }
    }
}
