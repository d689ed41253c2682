/*
 * Hands out request codes from a shared counter that starts at 1000 and restarts at 1000 once it
 * reaches Integer.MAX_VALUE.
 */
package app.util;

import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtil {
    private static final AtomicInteger requestCounter = new AtomicInteger(1000);


    public static int nextRequestCode() {
        if(requestCounter.get() >= Integer.MAX_VALUE) {
            requestCounter.set(1000);
        }
        return requestCounter.getAndIncrement();
    }

}
