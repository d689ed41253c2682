/*
 * PermissionSupplier that keeps an IOException and, in get, hands it to
 * TempFileCreator.JavaNioCreator._lambda$userPermissions$4, which throws instead of returning an
 * attribute.
 */
package com.google.common.io;

import java.io.IOException;
import java.nio.file.attribute.FileAttribute;

public final class a_2 implements TempFileCreator.JavaNioCreator.PermissionSupplier {
   public final IOException a;

   public a_2(IOException exception) {
      this.a = exception;
   }

   @Override
   public final FileAttribute get() {
      TempFileCreator.JavaNioCreator._lambda$userPermissions$4(a);
      // the call above always throws
      throw null;
   }
}
