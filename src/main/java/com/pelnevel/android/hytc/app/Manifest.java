/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.pelnevel.android.hytc.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.pelnevel.android.hytc.app.permission.JPUSH_MESSAGE";
  }
}
