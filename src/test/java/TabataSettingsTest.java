/*
 * Tests TabataSettings without the app running. The tests cover which vendor light it prefers from
 * its capability flags and which vendor class applyLight reaches. They also check that a preset
 * written by serialize and read back by MITT.readPreset keeps every field. A light call is
 * detected by the NoClassDefFoundError it raises, so each assertion names the class that the call
 * needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TabataSettingsTest {
    @Test
    public void aDimmableLightGoesBeforeAnOnOnlyBacklight() {
        TabataSettings settings = new TabataSettings();
        // With no flags set the kind is 0. The sprint flag alone gives 2, and adding the fun light
        // flag switches it to 1, so the fun light takes precedence.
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
            // The error message gives the class name with slashes, so they become dots before
            // comparing. When vendorClass is null, any such error fails here because its message
            // never equals null.
            assertEquals(vendorClass, e.getMessage().replace('/', '.'));
        }
    }

    @Test
    public void applyLightCallsTheDevicesLight() {
        TabataSettings settings = new TabataSettings();
        // Each flag set below overrides the ones set before it, so the expected class always
        // follows the newest flag.
        assertLightCall(settings, 10, null);
        settings.hasSprintLight = true;
        assertLightCall(settings, 10, "com.sprintpcs.util.System");
        // Level 0 makes no sprint call. The fun light and Nokia calls further down are still
        // reached with 0.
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

    @Test
    public void presetRecordsReadBackAsTheyWereWritten() throws Exception {
        TabataSettings settings = new TabataSettings(true);
        // A semicolon, quotes, Cyrillic text and an equals sign in a label check that text fields
        // survive serialize and readPreset intact.
        settings.presetName = "Круговая; \"2\"";
        settings.prepareLabel = "Разминка";
        settings.addEntry(45, "Бег=быстро", 15, null, 3, "Круги");
        settings.startSoundRepeat = 3;
        settings.endSound = "Ding";
        settings.vibrationOn = false;
        settings.lastRestOn = true;
        settings.workWarningSeconds = 7;
        TabataSettings read = MITT.readPreset(settings.serialize());
        assertEquals("Круговая; \"2\"", read.presetName);
        assertEquals("Разминка", read.prepareLabel);
        // Two entries come back: the 20/10/8 entry that this constructor starts with, then the
        // added one. Labels that were not set read back as null.
        assertEquals("[20, 45]", read.workSeconds.toString());
        assertEquals("[null, Бег=быстро]", read.workLabels.toString());
        assertEquals("[10, 15]", read.restSeconds.toString());
        assertEquals("[null, null]", read.restLabels.toString());
        assertEquals("[8, 3]", read.cycles.toString());
        assertEquals("[null, Круги]", read.cycleLabels.toString());
        assertEquals(3, read.startSoundRepeat);
        assertEquals("Ding", read.endSound);
        // endSoundRepeat was never set, yet it reads back as 1.
        assertEquals(1, read.endSoundRepeat);
        byte[][] written = settings.serialize();
        byte[][] again = read.serialize();
        // Writing the read copy again must give the same records as strings, so a second round
        // trip loses nothing.
        for (int i = 0; i < written.length; i++) {
            assertEquals(new String(written[i]), new String(again[i]));
        }
    }

    @Test
    public void aPresetWithoutIntervalsReadsBackEmpty() throws Exception {
        // The no-argument constructor has no interval entries, so its preset reads back with empty
        // lists.
        TabataSettings read = MITT.readPreset(new TabataSettings().serialize());
        assertEquals(0, read.workSeconds.size());
        assertEquals(0, read.cycles.size());
    }
}
