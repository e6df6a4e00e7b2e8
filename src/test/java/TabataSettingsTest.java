import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TabataSettingsTest {
    @Test
    public void aDimmableLightGoesBeforeAnOnOnlyBacklight() {
        TabataSettings settings = new TabataSettings();
        assertEquals(0, settings.lightKind());
        settings.hasSprintLight = true;
        assertEquals(2, settings.lightKind());
        settings.hasFunLight = true;
        assertEquals(1, settings.lightKind());
    }

    // the vendor classes are the phone's: here their absence shows which one a call reached
    private static void assertLightCall(TabataSettings settings, int level, String vendorClass) {
        try {
            settings.applyLight(level);
            if (vendorClass != null) {
                fail("no call to " + vendorClass);
            }
        } catch (NoClassDefFoundError e) {
            assertEquals(vendorClass, e.getMessage().replace('/', '.'));
        }
    }

    @Test
    public void applyLightCallsTheDevicesLight() {
        TabataSettings settings = new TabataSettings();
        assertLightCall(settings, 10, null);
        settings.hasSprintLight = true;
        assertLightCall(settings, 10, "com.sprintpcs.util.System");
        assertLightCall(settings, 0, null);
        settings.hasMmppLight = true;
        assertLightCall(settings, 10, "mmpp.media.BackLight");
        settings.hasSiemensLight = true;
        assertLightCall(settings, 10, "com.siemens.mp.game.Light");
        settings.hasLighting = true;
        assertLightCall(settings, 10, "com.motorola.multimedia.Lighting");
        settings.hasLCDLight = true;
        assertLightCall(settings, 10, "com.samsung.util.LCDLight");
        settings.hasFunLight = true;
        assertLightCall(settings, 0, "com.motorola.funlight.FunLight");
        settings.hasDeviceControl = true;
        assertLightCall(settings, 0, "com.nokia.mid.ui.DeviceControl");
    }
}
