/*
 * Static helpers that forward scheduling calls to a ListeningScheduledExecutorService and return
 * its ScheduledFuture: a and b run a Runnable or a Callable once after a delay, while c and d run
 * a Runnable repeatedly.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class f0 {
   public static ScheduledFuture<?> a(ListeningScheduledExecutorService service, Runnable command, long delay, TimeUnit unit) {
      return service.schedule(command, delay, unit);
   }

   public static <V> ScheduledFuture<V> b(ListeningScheduledExecutorService service, Callable<V> callable, long delay, TimeUnit unit) {
      return service.schedule(callable, delay, unit);
   }

   /**
    * Uses scheduleAtFixedRate, so start times are spaced by period, counted from the first run.
    */
   public static ScheduledFuture<?> c(ListeningScheduledExecutorService service, Runnable command, long initialDelay, long period, TimeUnit unit) {
      return service.scheduleAtFixedRate(command, initialDelay, period, unit);
   }

   /**
    * Uses scheduleWithFixedDelay, so the delay counts from the end of one run to the start of the
    * next.
    */
   public static ScheduledFuture<?> d(ListeningScheduledExecutorService service, Runnable command, long initialDelay, long delay, TimeUnit unit) {
      return service.scheduleWithFixedDelay(command, initialDelay, delay, unit);
   }
}
