import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MITT in MicroEmulator Headless, in the test's class loader with an
 * in-memory RMS, and drives it with the default device's key codes.
 */
abstract class MITTTest {
    /**
     * Negative codes as the default device reports them; digits, '#' and '*' go in as their
     * characters.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    MITT mitt;
    DisplayAccess display;

    // starts MITT and waits for the splash, which a key hands over to the main screen
    final void start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "MITT"});
        this.mitt = (MITT) MIDletBridge.getCurrentMIDlet();
        this.display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Waits up to about two seconds (100 tries of 20 ms); the key is pressed even if the
        // splash never showed.
        for (int i = 0; i < 100 && !(this.display.getCurrent() instanceof SplashCanvas); i++) {
            Thread.sleep(20);
        }
        key(FIRE);
    }

    final void key(int code) throws InterruptedException {
        this.display.keyPressed(code);
        this.display.keyReleased(code);
        // Press and release are both handled and painted before the next step.
        sync();
    }

    final void keys(String digits) throws InterruptedException {
        for (int i = 0; i < digits.length(); i++) {
            // Each character is its own key code, so '0' is sent as 48.
            key(digits.charAt(i));
        }
    }

    // the emulator's events run one after another: this waits for those posted so far, and the paint
    final void sync() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(this.mitt).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // On a timeout the repaint is skipped and the test goes on without failing here.
        if (done.await(5, TimeUnit.SECONDS)) {
            this.display.repaint();
            this.display.serviceRepaints();
        }
    }

    final Displayable current() throws InterruptedException {
        sync();
        return this.display.getCurrent();
    }

    // the soft-key menu entries are run by their command names, as MenuList does
    final void command(String name) throws InterruptedException {
        Displayable screen = current();
        // Screens that are not CommandListeners ignore the name; sync still runs.
        if (screen instanceof CommandListener) {
            ((CommandListener) screen).onCommand(name);
        }
        sync();
    }
}
