/*
 * Singleton PermissionSupplier shared through field a; its get delegates to _lambda$static$2,
 * which throws, so it never returns an attribute.
 */
package com.google.common.io;

import java.nio.file.attribute.FileAttribute;

public final class b_2 implements TempFileCreator.JavaNioCreator.PermissionSupplier {
   public static final b_2 a = new b_2();

   private b_2() {
   }

   @Override
   public final FileAttribute get() {
      TempFileCreator.JavaNioCreator._lambda$static$2();
      // the call above always throws
      throw null;
   }
}
