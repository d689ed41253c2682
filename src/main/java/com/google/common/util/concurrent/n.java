/*
 * Callable that returns the value captured at construction after first passing it to
 * Callables._lambda$returning$0.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

public final class n implements Callable<Object> {
   public final Object a;

   public n(Object value) {
      this.a = value;
   }

   @Override
   public final Object call() {
      Object value = this.a;
      Callables._lambda$returning$0(value);
      return value;
   }
}
