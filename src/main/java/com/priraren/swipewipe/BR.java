/*
 * Declares one int constant, _all, with value 0, and nothing else.
 */
package com.priraren.swipewipe;

public class BR {
  public static final int _all = 0;
}
