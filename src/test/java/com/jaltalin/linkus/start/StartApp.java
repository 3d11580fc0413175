package com.jaltalin.linkus.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/**
 * The start command: boots the app in Robolectric (the Android host) from its launcher activity,
 * prints what the screen shows and writes a PNG of it. Run with {@code mvn -B -q test-compile exec:exec}.
 */
public class StartApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(StartScreen.class, "start"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
