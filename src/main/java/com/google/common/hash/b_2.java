/*
 * Static adapters that feed one value into a Hasher and return what its matching put method
 * returns, typed as PrimitiveSink so callers can chain further puts or drop the result. Each
 * method only delegates, so byte layout, charset handling and argument checks all come from the
 * Hasher.
 */
package com.google.common.hash;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class b_2 {
   @CanIgnoreReturnValue
   public static PrimitiveSink a(Hasher hasher, boolean value) {
      return hasher.putBoolean(value);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink b(Hasher hasher, byte value) {
      return hasher.putByte(value);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink c(Hasher hasher, ByteBuffer buffer) {
      return hasher.putBytes(buffer);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink d(Hasher hasher, byte[] bytes) {
      return hasher.putBytes(bytes);
   }

   /**
    * Hashes only length bytes starting at offset, and leaves any bounds check on that slice to the
    * Hasher.
    */
   @CanIgnoreReturnValue
   public static PrimitiveSink e(Hasher hasher, byte[] bytes, int offset, int length) {
      return hasher.putBytes(bytes, offset, length);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink f(Hasher hasher, char value) {
      return hasher.putChar(value);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink g(Hasher hasher, double value) {
      return hasher.putDouble(value);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink h(Hasher hasher, float value) {
      return hasher.putFloat(value);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink i(Hasher hasher, int value) {
      return hasher.putInt(value);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink j(Hasher hasher, long value) {
      return hasher.putLong(value);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink k(Hasher hasher, short value) {
      return hasher.putShort(value);
   }

   /**
    * Encodes chars with the given charset before hashing, so the same text under two charsets can
    * feed different bytes; m below takes no charset and uses putUnencodedChars instead.
    */
   @CanIgnoreReturnValue
   public static PrimitiveSink l(Hasher hasher, CharSequence chars, Charset charset) {
      return hasher.putString(chars, charset);
   }

   @CanIgnoreReturnValue
   public static PrimitiveSink m(Hasher hasher, CharSequence chars) {
      return hasher.putUnencodedChars(chars);
   }
}
