// Device stand-in: Sprint media player (com.sprintpcs.media.Player).
// Compile-time only; on a Sprint phone the phone provides this class.
package com.sprintpcs.media;

public class Player {
    public static void play(Clip clip, int repeat) {
    }

    public static void stop() {
    }
}
