package com.galnolix.napisorsjegy;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
