import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainScreenTest extends MITTTest {
    private MainScreen main;

    @Before
    public void setUp() throws Exception {
        start();
        this.main = this.mitt.mainScreen();
    }

    private TabataSettings shown() {
        TabataSettings settings = new TabataSettings();
        this.main.saveSettings(settings);
        return settings;
    }

    private IntervalGroup interval(int i) {
        // Element 0 is the prepare time, so interval i sits one further on.
        return (IntervalGroup) this.main.items.elementAt(i + 1);
    }

    // the Options menu opens on the entry it was closed on: the first one after a start,
    // where it reads sounds, config, addset, delset, rename, register, help, exit
    private void options(int downs) throws InterruptedException {
        key(SOFT_LEFT);
        for (int i = 0; i < downs; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    @Test
    public void keysEditTimesAndRepeats() throws Exception {
        // two digits a field, then on to the next
        keys("0030");
        assertEquals(30, shown().prepareSeconds);
        // up and down change the focused field, left and right move between fields
        key(UP);
        key(RIGHT);
        key(UP);
        key(UP);
        key(DOWN);
        assertEquals("[81]", shown().workSeconds.toString());
        key(LEFT);
        keys("0045" + "0115" + "12");
        TabataSettings settings = shown();
        assertEquals("[45]", settings.workSeconds.toString());
        // 0115 is one minute fifteen: 60 + 15 = 75 seconds.
        assertEquals("[75]", settings.restSeconds.toString());
        assertEquals("[12]", settings.cycles.toString());
        // After the repeats' two digits, focus has moved on to the last group.
        assertTrue(((ItemGroup) this.main.items.lastElement()).primaryItem.isFocused());
    }

    @Test
    public void digitsTypedThroughTheScreenTwiceLandInEachField() throws Exception {
        // prepare, work, rest, repeats, the two warnings; then round again
        keys("0010" + "0020" + "0015" + "03" + "0004" + "0002");
        // Per-interval values print as bracketed lists, the single ones as plain numbers.
        assertEquals("10 [20] [15] [3] 4 2", fields());
        // The second pass starts over at prepare, so each field is overwritten.
        keys("0030" + "0040" + "0025" + "05" + "0006" + "0001");
        assertEquals("30 [40] [25] [5] 6 1", fields());
    }

    private String fields() {
        TabataSettings settings = shown();
        return settings.prepareSeconds + " " + settings.workSeconds + " " + settings.restSeconds + " " + settings.cycles
                + " " + settings.workWarningSeconds + " " + settings.restWarningSeconds;
    }

    @Test
    public void touchFocusesAnItemAndItsArrowsChangeIt() throws Exception {
        TimeEditor rest = (TimeEditor) interval(0).middleItem;
        this.display.pointerPressed(rest.getX() + 2, rest.getY() + 2);
        sync();
        assertTrue(rest.isFocused());
        // right is where the number starts; the two taps left of it take rest from 10 to 70 and
        // back to 10.
        int right = rest.getX() + rest.getWidth() - rest.numberWidth;
        this.display.pointerPressed(right - rest.getHeight() - 2, rest.getY() + 2);
        sync();
        assertEquals("[70]", shown().restSeconds.toString());
        this.display.pointerPressed(right - 2, rest.getY() + 2);
        sync();
        assertEquals("[10]", shown().restSeconds.toString());
    }

    @Test
    public void aTapOnTheScrolledListFocusesTheRowTapped() throws Exception {
        // two intervals; on to the second one's work, which scrolls the prepare time out of view
        options(2);
        for (int i = 0; i < 7; i++) {
            key(RIGHT);
        }
        // The tap uses the item's coordinates as now scrolled.
        TimeEditor work = (TimeEditor) interval(0).topItem;
        this.display.pointerPressed(work.getX() + 2, work.getY() + 2);
        sync();
        assertTrue(work.isFocused());
    }

    @Test
    public void optionsAddAndDeleteIntervals() throws Exception {
        // Add interval copies the last one
        options(2);
        // The copy repeats the default 20 s work; labels appear once there are two intervals.
        assertEquals("[20, 20]", shown().workSeconds.toString());
        assertEquals("1/2", label(interval(0)));
        assertEquals("2/2", label(interval(1)));

        // the second interval's work: Delete interval stands after Add interval
        for (int i = 0; i < 7; i++) {
            key(RIGHT);
        }
        // Index 2 is the second interval: 0 is prepare, 1 and 2 the intervals.
        assertEquals(2, this.main.getSelectedIndex());
        keys("0033");
        // One down from Add interval, where the menu was left: Delete interval.
        options(1);
        // The typed 33 goes with the deleted interval, so 20 remains.
        assertEquals("[20]", shown().workSeconds.toString());
        // A single interval has an empty label.
        assertEquals("", label(interval(0)));
    }

    private static String label(IntervalGroup group) throws Exception {
        // The field is private, so reflection reads it.
        Field label = IntervalGroup.class.getDeclaredField("label");
        label.setAccessible(true);
        return (String) label.get(group);
    }

    @Test
    public void renamePutsTheTextOnTheFocusedItem() throws Exception {
        key(RIGHT);
        key(RIGHT);
        // Four downs reach rename; the label lands on the first work time.
        options(4);
        assertSame(this.mitt.renameScreen, current());
        this.mitt.renameScreen.setString("Бег");
        this.display.commandAction(new Command("Ок", Command.OK, 1), this.mitt.renameScreen);
        assertSame(this.main, current());
        assertEquals("Бег", shown().workLabels.elementAt(0));

        // The menu reopens on rename, so no downs are needed.
        options(0);
        this.mitt.renameScreen.setString("Ходьба");
        this.display.commandAction(new Command("Закрыть", Command.CANCEL, 1), this.mitt.renameScreen);
        assertSame(this.main, current());
        // Cancel leaves the earlier label in place.
        assertEquals("Бег", shown().workLabels.elementAt(0));
    }

    @Test
    public void helpShowsTheTextAndOkReturns() throws Exception {
        options(6);
        assertSame(this.mitt.helpScreen, current());
        key(FIRE);
        assertSame(this.main, current());
    }

    // the help's and the dialogs' texts and the sounds screen's label break words at spaces,
    // backslashes and bars: a text that ends in a break, or an empty label, paints as well
    @Test
    public void textsThatAreEmptyOrEndInABreakPaint() throws Exception {
        // The paints pass if nothing is thrown; only the label's height is asserted.
        Graphics g = Image.createImage(176, 208).getGraphics();
        TextCanvas confirm = new TextCanvas("Закрыть прогу", this.mitt.theme, 2);
        confirm.appendText("Выйти из MITT? ");
        confirm.paint(g);
        // A trailing space adds no second line: the label is one small-font line high.
        assertEquals(this.mitt.theme.getFontSmall().getHeight(),
            new WrappedLabel(this.mitt.theme, this.main, "Выкл ").getContentHeight());
        // Empty strings and a null first argument must paint as well.
        new IconLabel(null, "", "", "", this.mitt.theme).paint(g, 0, 0, 176, 24, this.mitt.theme);
    }

    @Test
    public void exitAsksFirst() throws Exception {
        // Exit is the eighth entry, seven downs from sounds.
        options(7);
        Displayable confirm = current();
        assertEquals("Закрыть прогу", confirm.getTitle());
        key(SOFT_RIGHT);
        assertSame(this.main, current());
        options(0);
        this.display.keyPressed(FIRE);
        // Polls up to about two seconds for the MIDlet context to be cleared.
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(this.mitt) != null; i++) {
            Thread.sleep(20);
        }
        assertNull(MIDletBridge.getMIDletContext(this.mitt));
    }

    @Test
    public void theMenuOpensOnARowItStillHas() throws Exception {
        // Exit, No; then the warning times take Rename and Delete interval out of the menu
        options(7);
        key(SOFT_RIGHT);
        // Left from the prepare time wraps to the warning times.
        key(LEFT);
        // The remembered row 7 is past the end of this six-entry menu, so it opens on the first,
        // sounds.
        options(0);
        assertSame(this.mitt.soundsScreen, current());
    }

    @Test
    public void poundAndStarOpenTheSettings() throws Exception {
        key('#');
        assertSame(this.mitt.configScreen, current());
        key(SOFT_RIGHT);
        key('*');
        assertSame(this.mitt.soundsScreen, current());
    }

    @Test
    public void theMenuWrapsAround() throws Exception {
        key(SOFT_LEFT);
        // Up from the first entry wraps to exit, the last.
        key(UP);
        key(FIRE);
        assertEquals("Закрыть прогу", current().getTitle());
        key(SOFT_RIGHT);
        key(SOFT_LEFT);
        // Down from exit wraps to sounds.
        key(DOWN);
        key(FIRE);
        assertSame(this.mitt.soundsScreen, current());
    }

    @Test
    public void deleteAndRenameAreOfferedOnIntervalsOnly() throws Exception {
        // on the warning times: sounds, config, addset, register, help, exit
        key(LEFT);
        assertEquals(2, this.main.getSelectedIndex());
        // Three downs reach register in this shorter menu.
        options(3);
        assertTrue(current() instanceof RegistrationScreen);
        this.display.commandAction(new Command("Закрыть", Command.CANCEL, 1), current());
        // on the prepare time: sounds, config, addset, rename, register, help, exit
        key(RIGHT);
        assertEquals(0, this.main.getSelectedIndex());
        // The menu reopens on row 3, which in this longer menu is rename.
        options(0);
        assertSame(this.mitt.renameScreen, current());
    }
}
