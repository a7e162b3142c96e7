package com.evlenor.host;

import com.cocos.sdk.SDKMgr;
import com.evlenor.common.CQExtend;
import com.evlenor.common.service.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

/**
 * The program body Launcher runs under Robolectric (its name keeps it out of Surefire's test
 * set). It starts the server stand-in and the app, then plays one command per line of standard
 * input: the game's JS calls (login, logout, pay FEE DESCRIBE EXTRA, event KIND EXTRA, ad, exit,
 * service, state, check, device, platform), a Java caller's realname, the player's hands (tap
 * NAME [N], type NAME TEXT, back, ball, screen, wait MS), restart (the app's next run on this
 * device) and server NAME VALUE (one of SdkServer's settings, as its operator sets it). $sms in
 * a line stands for the SMS code the server last sent. Empty lines and lines starting with #
 * are skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LauncherProgram {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(SdkServer.port(RuntimeEnvironment.getApplication()));
        server.log = true;
        AppDriver driver = new AppDriver();
        try {
            driver.launch();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    command(driver, server, line.contains("$sms") ? line.replace("$sms", String.valueOf(server.lastSmsCode())) : line);
                } catch (Throwable t) {
                    System.out.println("error: " + t);
                    t.printStackTrace(System.out);
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void command(AppDriver driver, SdkServer server, String line) throws Exception {
        String[] a = line.split("\\s+", 2);
        String rest = a.length > 1 ? a[1] : "";
        String cmd = a[0];
        if (cmd.equals("login")) {
            SDKMgr.login();
        } else if (cmd.equals("logout")) {
            SDKMgr.logoutSDK();
        } else if (cmd.equals("pay")) {
            String[] p = rest.split("\\s+", 3);
            SDKMgr.pay(Integer.parseInt(p[0]), p[1], p.length > 2 ? p[2] : "");
        } else if (cmd.equals("event")) {
            String[] p = rest.split("\\s+", 2);
            SDKMgr.postEvent(p[0], "", p.length > 1 ? p[1] : "");
        } else if (cmd.equals("ad")) {
            SDKMgr.playAD();
        } else if (cmd.equals("exit")) {
            SDKMgr.exit();
        } else if (cmd.equals("service")) {
            SDKMgr.openService();
        } else if (cmd.equals("state")) {
            System.out.println("state: " + SDKMgr.getState());
        } else if (cmd.equals("check")) {
            System.out.println("check: " + SDKMgr.getCheckState());
        } else if (cmd.equals("device")) {
            System.out.println("device: " + SDKMgr.getDeviceID());
        } else if (cmd.equals("platform")) {
            System.out.println("platform: " + SDKMgr.getPlatform());
        } else if (cmd.equals("realname")) {
            SDKManager.getInstance().showRealNameActivity(driver.top(), new CQExtend.ExtendCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    System.out.println("realname: success " + result);
                }

                @Override
                public void onFailed(JSONObject result) {
                    System.out.println("realname: failed " + result);
                }
            });
        } else if (cmd.equals("server")) {
            String[] p = rest.split("\\s+", 2);
            String value = p.length > 1 ? p[1] : "";
            Field field = SdkServer.class.getField(p[0]);
            Class<?> type = field.getType();
            field.set(server, type == int.class ? Integer.valueOf(value) : type == boolean.class ? Boolean.valueOf(value) : value);
            System.out.println("server: " + p[0] + " = " + field.get(server));
        } else if (cmd.equals("restart")) {
            driver.restart();
        } else if (cmd.equals("ball")) {
            driver.tapBall();
        } else if (cmd.equals("tap")) {
            String[] p = rest.split("\\s+");
            boolean indexed = p.length > 1 && p[p.length - 1].matches("\\d+");
            String name = indexed ? rest.substring(0, rest.lastIndexOf(' ')).trim() : rest;
            driver.tap(name, indexed ? Integer.parseInt(p[p.length - 1]) : 0);
        } else if (cmd.equals("type")) {
            String[] p = rest.split("\\s+", 2);
            driver.type(p[0], p.length > 1 ? p[1] : "");
        } else if (cmd.equals("back")) {
            driver.back();
        } else if (cmd.equals("screen")) {
            System.out.print(driver.screen());
        } else if (cmd.equals("wait")) {
            driver.waitMs(Long.parseLong(rest));
        } else {
            System.out.println("unknown command: " + cmd);
        }
        driver.idle();
    }
}
