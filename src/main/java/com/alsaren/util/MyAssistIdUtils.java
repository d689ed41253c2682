package com.alsaren.util;

import java.util.concurrent.atomic.AtomicInteger;

public class MyAssistIdUtils {
    private static final AtomicInteger gRequestId = new AtomicInteger(1000);

    /**
     * The check and increment are separate steps, so two threads could both pass the check near
     * the limit. Ids restart at 1000 rather than overflowing negative.
     */
    public static int GetAssistRequestId() {
        if (gRequestId.get() >= Integer.MAX_VALUE)
            gRequestId.set(1000);
        return gRequestId.getAndIncrement();
    }
}
