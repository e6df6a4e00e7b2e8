// Device stand-in: Sprint media clip (com.sprintpcs.media.Clip).
// Compile-time only; on a Sprint phone the phone provides this class.
package com.sprintpcs.media;

public class Clip {
    public Clip(String locator, String mimeType, int priority, int vibration) {
    }
}
