package com.ralvalor.sdk.basekit;

/** Simple condition check. */
public final class Precondition {

  /**
   * Throws {@link NullPointerException} if the passed reference is {@code null}.
   *
   * @param reference the reference to check, must not be null
   * @throws NullPointerException in case {@param reference} is null
   */
  public static void checkNotNull(Object reference) {
    if (reference == null) {
      throw new NullPointerException("Object can not be null");
    }
  }
}
