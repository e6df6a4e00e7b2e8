/*
 * Tests the trial period by moving the first-start time stored in the "trial" record store and
 * then making the app reread it with readTrial. Within the period, go starts the workout. Once the
 * period has passed, go shows a registration advice screen instead, and entering a wrong code does
 * not change that. Every test starts the app first, so the trial record already exists when it is
 * rewritten.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class TrialTest extends MITTTest {
    @Before
    public void setUp() throws Exception {
        start();
    }

    // the first start moved back by the given days, as if they had passed
    private void daysPass(int days) throws Exception {
        RecordStore store = RecordStore.openRecordStore("trial", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        long firstStart = in.readLong();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Only the long is moved back, and the byte and int after it are copied unchanged to keep
        // the layout. The multiplication is done in long: 10 days is 864000000 ms.
        out.writeLong(firstStart - days * 86400000L);
        out.writeByte(in.readByte());
        out.writeInt(in.readInt());
        store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
    }

    private void goShowsTheAdvice() throws Exception {
        key(FIRE);
        assertSame(this.mitt.resultScreen, current());
        assertEquals("Регистрация.", current().getTitle());
        key(FIRE);
        assertSame(this.mitt.mainScreen(), current());
    }

    @Test
    public void goRunsInsideTheDemoPeriodAndAdvisesAfterIt() throws Exception {
        // After 10 days go still runs the workout. One more day, 11 in total, brings the advice
        // instead.
        daysPass(10);
        this.mitt.readTrial();
        key(FIRE);
        assertSame(this.mitt.progressView(), current());
        // SOFT_RIGHT stops the running workout before the clock is moved again.
        key(SOFT_RIGHT);

        daysPass(1);
        this.mitt.readTrial();
        goShowsTheAdvice();
    }

    @Test
    public void theEndOfThePeriodSurvivesARestart() throws Exception {
        daysPass(30);
        this.mitt.readTrial();
        // Moving the time forward again does not undo the expiry. The state read back stays at the
        // values checked below, and go still advises.
        daysPass(-30);
        this.mitt.readTrial();
        assertEquals(0x0b, this.mitt.trialState);
        assertEquals(3, this.mitt.trialCount);
        goShowsTheAdvice();
    }

    @Test
    public void aWrongCodeStillGetsTheAdvice() throws Exception {
        daysPass(11);
        this.mitt.readTrial();
        // Options: sounds, config, addset, delset, rename, register
        key(SOFT_LEFT);
        // Starting from the first option, five DOWN presses reach the last one.
        for (int i = 0; i < 5; i++) {
            key(DOWN);
        }
        key(FIRE);
        assertTrue(current() instanceof RegistrationScreen);
        RegistrationScreen registration = (RegistrationScreen) current();
        registration.setString("1234-5678");
        // The OK command is sent straight to the display's handler, as if the user had confirmed
        // the made-up code.
        this.display.commandAction(new Command("Ок", Command.OK, 1), registration);
        // A wrong code leads to the same registration screen. FIRE returns to the main screen,
        // where go still shows the advice.
        assertEquals("Регистрация.", current().getTitle());
        key(FIRE);
        assertSame(this.mitt.mainScreen(), current());
        goShowsTheAdvice();
    }
}
