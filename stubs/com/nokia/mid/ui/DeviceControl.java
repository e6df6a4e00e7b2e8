// Device stand-in: Nokia UI API backlight control (com.nokia.mid.ui.DeviceControl).
// Compile-time only; on a Nokia phone the phone provides this class.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
