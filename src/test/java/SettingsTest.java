/*
 * Checks the device flags derived under the emulator, and that the sounds screen ('*') and the
 * config screen ('#') write their edits to MITT's settings only on confirm and restore them on
 * cancel. It also checks that sounds play through MMAPI, which is observed through the emulator's
 * player list, read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest extends MITTTest {
    private TabataSettings settings;

    @Before
    public void setUp() throws Exception {
        start();
        this.settings = this.mitt.settings;
    }

    @Test
    public void theDeviceFlagsAreMicroEmulators() {
        assertEquals(0, this.settings.lightKind());
        assertTrue(this.settings.midiSounds);
        assertFalse(this.settings.sprintMedia);
        assertFalse(this.settings.mp3Sounds);
        assertTrue(this.settings.gongSounds);
        assertTrue(this.settings.basicSounds);
        assertFalse(this.settings.fullSounds);
    }

    @Test
    public void soundSettingsApply() throws Exception {
        key('*');
        assertSame(this.mitt.soundsScreen, current());
        key(LEFT);      // volume 9
        key(DOWN);
        key(LEFT);      // no vibration
        key(DOWN);
        key(RIGHT);     // the second work sound
        key(DOWN);
        key(RIGHT);     // played twice
        key(SOFT_LEFT);
        assertSame(this.mitt.mainScreen(), current());
        assertEquals(9, this.settings.volume);
        assertFalse(this.settings.vibrationOn);
        assertEquals("Gong3", this.settings.startSound);
        assertEquals(2, this.settings.startSoundRepeat);
    }

    @Test
    public void soundSettingsCancelRestoresThem() throws Exception {
        key('*');
        key(LEFT);
        key(SOFT_RIGHT);
        assertSame(this.mitt.mainScreen(), current());
        assertEquals(10, this.settings.volume);
        key('*');
        key(SOFT_LEFT);
        assertEquals(10, this.settings.volume);
    }

    @Test
    public void theCentreKeyPlaysTheFocusedSoundThroughMMAPI() throws Exception {
        key('*');
        key(DOWN);
        key(DOWN);
        // Each sound played adds one Player to this private static list.
        Field field = MIDletBridge.class.getDeclaredField("players");
        field.setAccessible(true);
        List players = (List) field.get(null);
        int count = players.size();
        key(FIRE);
        assertEquals(count + 1, players.size());
        Player player = (Player) players.get(count);
        assertEquals("audio/midi", player.getContentType());
        assertEquals(Player.STARTED, player.getState());
        assertEquals(1, this.mitt.soundPlayer.repeatCount);

        // a single sound played over a repeated one plays once
        key(DOWN);
        key(RIGHT);
        key(RIGHT);     // played three times
        key(FIRE);
        assertEquals(3, this.mitt.soundPlayer.repeatCount);
        key(DOWN);
        key(DOWN);
        key(DOWN);      // the work warning sound
        key(FIRE);
        assertEquals(1, this.mitt.soundPlayer.repeatCount);
    }

    @Test
    public void theSoundsScreenOpensWhereThePlatformIsNotDefined() throws Exception {
        // The property is restored in finally, so the later tests see it again.
        String platform = System.getProperty("microedition.platform");
        System.clearProperty("microedition.platform");
        try {
            key('*');
            assertSame(this.mitt.soundsScreen, current());
        } finally {
            System.setProperty("microedition.platform", platform);
        }
    }

    @Test
    public void soundsAreTheStoredOnesOrTheFirst() throws Exception {
        this.settings.startSound = "Ding";
        this.settings.restSound = "Tingsha2";
        key('*');
        key(SOFT_LEFT);
        assertEquals("Ding", this.settings.startSound);
        assertEquals("Gong", this.settings.restSound);
    }

    @Test
    public void otherSettingsApply() throws Exception {
        key('#');
        assertSame(this.mitt.configScreen, current());
        key(LEFT);      // no blinking
        key(DOWN);
        key(LEFT);      // standby prevention: Light1
        key(DOWN);
        key(RIGHT);     // repeated every second
        key(DOWN);
        key(RIGHT);     // the last rest
        key(DOWN);
        key(RIGHT);     // theme Blue2
        key(FIRE);
        assertSame(this.mitt.mainScreen(), current());
        assertFalse(this.settings.blinkOn);
        assertEquals(5, this.settings.standbyPrevention);
        assertEquals(1, this.settings.reminderSeconds);
        assertTrue(this.settings.lastRestOn);
        assertEquals(1, this.mitt.themeIndex);
    }

    @Test
    public void otherSettingsCancelRestoresTheTheme() throws Exception {
        int link = this.mitt.theme.colorLink;
        key('#');
        key(DOWN);
        key(DOWN);
        key(DOWN);
        key(DOWN);
        key(RIGHT);
        assertTrue(link != this.mitt.theme.colorLink);
        key(SOFT_RIGHT);
        assertSame(this.mitt.mainScreen(), current());
        assertEquals(link, this.mitt.theme.colorLink);
        assertEquals(0, this.mitt.themeIndex);
        assertEquals(10, this.settings.standbyPrevention);
    }
}
