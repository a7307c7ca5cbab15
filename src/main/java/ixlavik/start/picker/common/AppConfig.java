/*
 * Holds a constant log tag and a debug switch that is set off.
 */
package ixlavik.start.picker.common;

public class AppConfig  {

    public static final String DEBUG_TAG = "AndroidPicker";
    public static final boolean DEBUG_ENABLE = false;

}
