// Device stand-in: Motorola FunLight API (com.motorola.funlight.FunLight).
// Compile-time only; on a Motorola phone the phone provides this class.
package com.motorola.funlight;

public class FunLight {
    public static Region getRegion(int id) {
        return new Region();
    }
}
