/*
 * PermissionSupplier holding a fixed FileAttribute: get passes that attribute to
 * _lambda$userPermissions$3 and then returns the same instance it was built with.
 */
package com.google.common.io;

import java.nio.file.attribute.FileAttribute;

public final class d_2 implements TempFileCreator.JavaNioCreator.PermissionSupplier {
   public final FileAttribute a;

   public d_2(FileAttribute attribute) {
      this.a = attribute;
   }

   @Override
   public final FileAttribute get() {
      FileAttribute attribute = this.a;
      TempFileCreator.JavaNioCreator._lambda$userPermissions$3(attribute);
      return attribute;
   }
}
