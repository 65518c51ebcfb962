package com.ralvalor.sdk.eventkit;

public final class R {
  private R() {}

  public static final class string {
    public static int event_kit_smallest_width = 2131951874;

    private string() {
    }
  }
}
