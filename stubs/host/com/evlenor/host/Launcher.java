package com.evlenor.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the phone's launcher: runs LauncherProgram (the app under Robolectric, driven by
 * the session on standard input) through JUnitCore, then exits, because Robolectric leaves
 * non-daemon threads behind. Started by: mvn -q test-compile exec:java < stubs/host/session.txt
 */
public class Launcher {
    public static void main(String[] args) throws UnsupportedEncodingException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Result result = JUnitCore.runClasses(LauncherProgram.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
