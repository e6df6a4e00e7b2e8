// Device stand-in: Motorola backlight control (com.motorola.multimedia.Lighting).
// Compile-time only; on a Motorola phone the phone provides this class.
package com.motorola.multimedia;

public class Lighting {
    public static void backlightOn() {
    }
}
