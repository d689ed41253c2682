package com.alsaren.util;

public class ThreadUtils {
    /**
     * The argument is in seconds. An interrupt ends the sleep early and clears the thread's
     * interrupt flag without restoring it.
     */
    public static void sleep(long seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
