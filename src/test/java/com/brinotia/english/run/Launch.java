/*
 * Runs ScreenshotCapture through JUnitCore, prints the stack trace of each failure to standard
 * error, and exits with 0 when all passed or 1 otherwise.
 */
package com.brinotia.english.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** "Start the program": runs ScreenshotCapture under Robolectric outside Surefire. */
public final class Launch {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ScreenshotCapture.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
