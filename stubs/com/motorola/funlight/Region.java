// Device stand-in: Motorola FunLight light region (com.motorola.funlight.Region).
// Compile-time only; on a Motorola phone the phone provides this class.
package com.motorola.funlight;

public class Region {
    public int setColor(byte red, byte green, byte blue) {
        return 0;
    }
}
