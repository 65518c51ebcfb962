/*
 * Public class with an empty no-argument constructor and no fields or methods.
 */
package com.priraren.swipewipe;

public class DataBindingTriggerClass {
  public DataBindingTriggerClass() {
  }
}
