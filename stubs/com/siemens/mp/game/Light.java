// Device stand-in: Siemens backlight control (com.siemens.mp.game.Light).
// Compile-time only; on a Siemens phone the phone provides this class.
package com.siemens.mp.game;

public class Light {
    public static void setLightOn() {
    }
}
