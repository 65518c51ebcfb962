/*
 * Rebuilds a string by Base64-decoding one constant and XORing each byte with the bytes of a
 * second constant, which repeats as a cyclic key.
 */
package com.ralvalor.sdk.eventkit;

import android.util.Base64;

final class ByteXorDecoder {

  private ByteXorDecoder() {}

  private static final String ENCODED_KEY =
      "";

  private static final String ENCODED_STRING =
      "";

  public static String decodeString() {
    byte[] encodedStringBytes;
    try {
      // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is rethrown as
      // an unchecked RuntimeException.
      encodedStringBytes = Base64.decode(ENCODED_STRING, Base64.DEFAULT);
    } catch (IllegalArgumentException exception) {
      throw new RuntimeException(exception);
    }
    byte[] encodedKeyBytes = ENCODED_KEY.getBytes();
    byte[] decodedBytes = new byte[encodedStringBytes.length];

    for (int i = 0; i < encodedStringBytes.length; i++) {
      // Key bytes wrap with i % length: with a three-byte key, byte 4 uses key byte 1.
      decodedBytes[i] =
          (byte) (encodedStringBytes[i] ^ encodedKeyBytes[i % encodedKeyBytes.length]);
    }

    return new String(decodedBytes);
  }
}
