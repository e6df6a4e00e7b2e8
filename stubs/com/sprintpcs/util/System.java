// Device stand-in: Sprint device settings (com.sprintpcs.util.System).
// Compile-time only; on a Sprint phone the phone provides this class.
package com.sprintpcs.util;

public class System {
    public static void setSystemSetting(String name, String value) {
    }
}
