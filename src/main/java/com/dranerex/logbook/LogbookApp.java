/*
 * Loads two native libraries on class load and declares two native entry points.
 */
package com.dranerex.logbook;

public class LogbookApp {
  static {
    System.loadLibrary("id");
    System.loadLibrary("AppAndroid");
  }
  public static native void start_logger();
  public static native void startLogbook();
}
