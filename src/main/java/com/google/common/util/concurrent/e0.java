/*
 * Static helpers that submit work to a ListeningExecutorService: a submits a Runnable, b submits a
 * Runnable with a fixed result value, and c submits a Callable, each returning the service's
 * future unchanged.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class e0 {
   public static Future<?> a(ListeningExecutorService service, Runnable task) {
      return service.submit(task);
   }

   public static <T> Future<T> b(ListeningExecutorService service, Runnable task, T result) {
      return service.submit(task, result);
   }

   public static <T> Future<T> c(ListeningExecutorService service, Callable<T> task) {
      return service.submit(task);
   }
}
