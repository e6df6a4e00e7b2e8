// Device stand-in: Samsung backlight control (com.samsung.util.LCDLight).
// Compile-time only; on a Samsung phone the phone provides this class.
package com.samsung.util;

public class LCDLight {
    public static void on(int duration) {
    }
}
