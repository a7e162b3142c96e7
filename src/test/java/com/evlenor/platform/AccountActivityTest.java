/*
 * Starts the account centre from a plain portrait activity with a session in
 * GowanService.mSession. It builds AccountActivity from the captured intent and checks that the
 * inner panel is four fifths of AccountActivity.screenWidth.
 */
package com.evlenor.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evlenor.platform.entry.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account centre's panel size.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void aPortraitCallerGetsThePortraitPanel() {
        Session session = new Session();
        session.sessionId = 10001;
        session.userName = "player01";
        // The session goes into static state first, since the centre is opened for a logged-in
        // user.
        GowanService.mSession = session;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the start instead of running it; the intent is taken back and passed
        // to buildActivity.
        AccountActivity.startAccountActivity(game, 3, false);
        Intent started = shadowOf(game).getNextStartedActivity();
        AccountActivity centre = Robolectric.buildActivity(AccountActivity.class, started).setup().get();
        View panel = centre.findViewById(centre.getResources()
                .getIdentifier("gowan_account_parent_inner", "id", centre.getPackageName()));
        // This is integer arithmetic, so a width of 480 gives 480 * 4 / 5 = 384.
        assertEquals(AccountActivity.screenWidth * 4 / 5, panel.getLayoutParams().width);
    }
}
