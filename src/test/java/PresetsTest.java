/*
 * Drives the Presets soft-key menu through the emulator to save, load, delete and replace presets.
 * Each test checks the main screen's shown values and MITT's presets Vector, and calls readPresets
 * to confirm what reached the store. Each test begins from a fresh start().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;

public class PresetsTest extends MITTTest {
    private MainScreen main;

    @Before
    public void setUp() throws Exception {
        start();
        this.main = this.mitt.mainScreen();
    }

    // the Presets menu opens on the entry it was closed on: load, save, delete
    private void presets(int moves, int key) throws InterruptedException {
        key(SOFT_RIGHT);
        for (int i = 0; i < moves; i++) {
            key(key);
        }
        key(FIRE);
    }

    /**
     * Fires saveCommand straight into the name box, taking the branch of MITT.commandAction that
     * saves.
     */
    private void saveAs(String name) throws InterruptedException {
        assertSame(this.mitt.presetNameBox, current());
        this.mitt.presetNameBox.setString(name);
        this.display.commandAction(this.mitt.saveCommand, this.mitt.presetNameBox);
    }

    /**
     * Reads what the main screen shows by saving it into a fresh object; Vector.toString gives
     * text such as "[20]".
     */
    private String work() {
        TabataSettings shown = new TabataSettings();
        this.main.saveSettings(shown);
        return shown.workSeconds.toString();
    }

    private String presetWork(int i) {
        return ((TabataSettings) this.mitt.presets.elementAt(i)).workSeconds.toString();
    }

    @Test
    public void saveLoadAndDeleteAPreset() throws Exception {
        presets(1, DOWN);
        saveAs("Утро");
        assertSame(this.main, current());
        assertEquals("Утро", this.main.getTitle());
        assertEquals(1, this.mitt.presets.size());

        // Four digits a field: prepare gets 0 and the first work time gets 45.
        keys("0000" + "0045");
        assertEquals("[45]", work());
        presets(1, UP);
        assertTrue(current() instanceof PresetListScreen);
        key(FIRE);
        assertSame(this.main, current());
        assertEquals("[20]", work());
        assertEquals("Утро", this.main.getTitle());
        // The loaded preset still carries the device's MIDI flag.
        assertTrue(this.mitt.settings.midiSounds);

        // From load, two DOWN keys reach delete. The first FIRE asks, No returns to the list, and
        // the second pair of FIRE keys confirms.
        presets(2, DOWN);
        PresetListScreen list = (PresetListScreen) current();
        key(FIRE);
        assertEquals("Предупреждение!", current().getTitle());
        key(SOFT_RIGHT);
        assertSame(list, current());
        key(FIRE);
        key(FIRE);
        assertSame(this.main, current());
        assertEquals(0, this.mitt.presets.size());
        this.mitt.readPresets();
        assertEquals(0, this.mitt.presets.size());
    }

    @Test
    public void savedPresetsAreReadBackFromRMS() throws Exception {
        presets(1, DOWN);
        saveAs("Утро");
        // The second save has two intervals, so the two presets differ.
        options();
        presets(0, DOWN);
        saveAs("Вечер");
        this.mitt.readPresets();
        assertEquals(2, this.mitt.presets.size());
        assertEquals("Утро", ((TabataSettings) this.mitt.presets.elementAt(0)).presetName);
        assertEquals("[20, 20]", presetWork(1));
    }

    // Options > Add interval
    private void options() throws InterruptedException {
        key(SOFT_LEFT);
        key(DOWN);
        key(DOWN);
        key(FIRE);
    }

    @Test
    public void anExistingNameIsReplacedOnlyAfterYes() throws Exception {
        // Saving under a name in use asks first, and No leaves the stored preset with its single
        // interval.
        presets(1, DOWN);
        saveAs("Утро");
        options();
        presets(0, DOWN);
        saveAs("Утро");
        Displayable confirm = current();
        assertEquals("Предупреждение!", confirm.getTitle());
        key(SOFT_RIGHT);
        assertSame(this.main, current());
        assertEquals("[20]", presetWork(0));

        // The menu still sits on save, so no moves are needed; FIRE then answers Yes.
        presets(0, DOWN);
        saveAs("Утро");
        key(FIRE);
        assertSame(this.main, current());
        assertEquals(1, this.mitt.presets.size());
        assertEquals("[20, 20]", presetWork(0));
        this.mitt.readPresets();
        assertEquals("[20, 20]", presetWork(0));
    }

    @Test
    public void anEmptyListLoadsAndDeletesNothing() throws Exception {
        // FIRE on an empty list stays on the list, both for load and for delete.
        presets(0, DOWN);
        assertTrue(current() instanceof PresetListScreen);
        key(FIRE);
        assertTrue(current() instanceof PresetListScreen);
        key(SOFT_RIGHT);
        assertSame(this.main, current());
        presets(2, DOWN);
        key(FIRE);
        assertTrue(current() instanceof PresetListScreen);
    }
}
