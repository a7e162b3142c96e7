/*
 * Checks that with no channel present, SDKMgr.playAD reports success and then close to JavaScript,
 * read from the captured standard output.
 */
package com.cocos.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class SDKMgrTest {

    @Test
    public void playADWithNoChannelTellsJsSuccessThenClose() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            SDKMgr.playAD();
            // Callbacks posted to the main looper run here, before standard output is restored.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(old);
        }
        // Order matters: success must be printed before close.
        assertEquals("js: sdkmgr.playADSuccess()\njs: sdkmgr.playADClose()\n", out.toString());
    }
}
