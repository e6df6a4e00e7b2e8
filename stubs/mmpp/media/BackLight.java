// Device stand-in: LG backlight control (mmpp.media.BackLight).
// Compile-time only; on an LG phone the phone provides this class.
package mmpp.media;

public class BackLight {
    public static void on(int duration) {
    }
}
