/*
 * Shared steps for the job tests. loggedIn drives a fresh run to a game logged in with a newly
 * registered account. copyOut duplicates standard output into a buffer the tests read; JobTestBase
 * calls it before each test and restores the old stream afterwards.
 */
package com.evlenor.host;

import com.cocos.sdk.SDKMgr;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * Steps the game-job tests share: a first run up to a logged-in game, and the lines JS gets
 * (the Cocos stand-in prints them on System.out, which is copied here while a test runs).
 */
final class GameSteps {
    /** Role fields as the game sends them to postEvent: [0] server id ... [12] vip level. */
    static final String ROLE = "7;S7;hero;3;r100;50;x;x;1700000000;x;x;1200;2";

    private GameSteps() {
    }

    /** First run, then a new account made from the account login page (as session.txt). */
    static void loggedIn(AppDriver driver, String account) throws Exception {
        // Every account gets the password "secret123", which AccountCentreJobTest checks. The
        // final dialog tap confirms registering the account, so the account must not exist on the
        // server yet.
        driver.reachGame();
        SDKMgr.login();
        driver.waitMs(1000);
        driver.tap("gowan_login_phone_account_login");
        driver.type("gowan_login_account_username", account);
        driver.type("gowan_login_account_password", "secret123");
        driver.tap("gowan_register_acceptAgreement");
        driver.tap("gowan_login_account_login");
        driver.waitMs(1000);
        driver.tap("gowan_dialog_action");
        driver.waitMs(500);
    }

    /** Copies System.out into the returned buffer until System.setOut is called again. */
    static ByteArrayOutputStream copyOut() throws UnsupportedEncodingException {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final PrintStream old = System.out;
        // Each byte goes both into the buffer and to the previous stream, so output still appears
        // while it is recorded; the stream flushes automatically.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                buf.write(b);
                old.write(b);
            }
        }, true, "UTF-8"));
        return buf;
    }
}
