/*
 * Tests the workout timer in two ways. One test uses the real go key and the app's own timer, and
 * records the phase labels the progress view shows. The other tests build their own ExerciseTimer
 * and call run() by hand, so each call is one second. ticks() records the label, remaining seconds
 * and repeat after each call, and appends "end" once the app clears its timer. FIRE, LEFT, RIGHT
 * and SOFT_RIGHT are pressed between ticks to test pausing, stepping and stopping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

public class WorkoutTest extends MITTTest {
    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void goRunsTheWorkoutOnTheScreenToTheMainScreen() throws Exception {
        // The typed digits set the main screen's values before go. The labels checked below come
        // from that short workout.
        keys("0000" + "0002" + "0001" + "02");
        key(FIRE);
        ProgressView view = this.mitt.progressView();
        assertSame(view, current());
        Vector labels = new Vector();
        // The view is polled every 50 ms for at most 15 s. A label is kept only when it differs
        // from the last one kept, so each phase is listed once.
        long end = System.currentTimeMillis() + 15000;
        while (current() == view && System.currentTimeMillis() < end) {
            if (labels.isEmpty() || !labels.lastElement().equals(view.label)) {
                labels.addElement(view.label);
            }
            Thread.sleep(50);
        }
        assertSame(this.mitt.mainScreen(), current());
        // Finishing the workout sets the app's timer back to null.
        assertNull(this.mitt.timer);
        // removeElement drops only the first empty label in the list.
        labels.removeElement("");
        assertEquals("[Подъем , Сон , Подъем ]", labels.toString());
        assertEquals(2, view.rep);

        // a second "go" after the end starts again
        key(FIRE);
        assertSame(view, current());
        assertTrue(this.mitt.timer != null);
        key(SOFT_RIGHT);
    }

    // a workout of its own, ticked by hand: "label remaining/rep" a second
    private ExerciseTimer timer(int prepareSeconds, int[][] intervals, boolean lastRest) throws Exception {
        // These are the app's own settings, so every list is emptied and then refilled with one
        // entry for each row of {work, rest, cycles}.
        TabataSettings settings = this.mitt.settings;
        settings.prepareSeconds = prepareSeconds;
        settings.lastRestOn = lastRest;
        settings.workSeconds.removeAllElements();
        settings.workLabels.removeAllElements();
        settings.restSeconds.removeAllElements();
        settings.restLabels.removeAllElements();
        settings.cycles.removeAllElements();
        settings.cycleLabels.removeAllElements();
        for (int i = 0; i < intervals.length; i++) {
            settings.addEntryWithoutLabels(intervals[i][0], intervals[i][1], intervals[i][2]);
        }
        // The new timer becomes the app's task, and a fresh Timer marks the workout as running
        // until the app clears it.
        ExerciseTimer timer = new ExerciseTimer(this.mitt.progressView(), this.mitt.mainScreen(), Display.getDisplay(this.mitt), this.mitt, settings, this.mitt.soundPlayer);
        this.mitt.timerTask = timer;
        this.mitt.timer = new Timer();
        this.mitt.show(this.mitt.progressView());
        sync();
        return timer;
    }

    private String ticks(ExerciseTimer timer, int count) {
        ProgressView view = this.mitt.progressView();
        StringBuffer trace = new StringBuffer();
        // The loop stops early once mitt.timer is null, which is how the end of the workout shows.
        for (int i = 0; i < count && this.mitt.timer != null; i++) {
            timer.run();
            trace.append(view.label.trim()).append(' ').append(view.remaining).append('/').append(view.rep).append(", ");
        }
        if (this.mitt.timer == null) {
            trace.append("end");
        }
        return trace.toString();
    }

    @Test
    public void phasesFollowEachOtherOverRepeatsAndIntervals() throws Exception {
        // Prepare 1 counts one second. Entry 1 runs work 2, 1 and rest 1 in each of its 2 repeats.
        // Entry 2 runs work 1, 0, and its rest is skipped because lastRest is off. With two
        // entries the label carries "#entry/entries".
        assertEquals("Готово... 1/1, Подъем #1/2 2/1, Подъем #1/2 1/1, Сон #1/2 1/1, "
                + "Подъем #1/2 2/2, Подъем #1/2 1/2, Сон #1/2 1/2, Подъем #2/2 1/1, Подъем #2/2 0/1, end",
                ticks(timer(1, new int[][] {{2, 1, 2}, {1, 1, 1}}, false), 30));
    }

    @Test
    public void zeroRestRunsWorkAfterWorkAndZeroWorkRestAfterRest() throws Exception {
        // A zero rest means work follows work, and a zero work means rest follows rest. Either way
        // the final phase counts down to 0 before the end.
        assertEquals("Подъем 1/1, Подъем 1/2, Подъем 0/2, end", ticks(timer(0, new int[][] {{1, 0, 2}}, false), 30));
        assertEquals("Сон 1/1, Сон 0/2, end", ticks(timer(0, new int[][] {{0, 1, 2}}, false), 30));
    }

    @Test
    public void theLastRestRunsOnlyWhenChosen() throws Exception {
        // With lastRest on, the final rest runs and counts down to 0. With it off, the last work
        // counts down to 0 instead.
        assertEquals("Подъем 1/1, Сон 1/1, Сон 0/1, end", ticks(timer(0, new int[][] {{1, 1, 1}}, true), 30));
        assertEquals("Подъем 1/1, Подъем 0/1, end", ticks(timer(0, new int[][] {{1, 1, 1}}, false), 30));
    }

    @Test
    public void fireKeyPausesAndResumes() throws Exception {
        ExerciseTimer timer = timer(0, new int[][] {{3, 1, 1}}, false);
        assertEquals("Подъем 3/1, ", ticks(timer, 1));
        // The two ticks while paused do not count down, so the first tick after resuming shows 2.
        key(FIRE);
        ticks(timer, 2);
        key(FIRE);
        assertEquals("Подъем 2/1, ", ticks(timer, 1));
    }

    @Test
    public void rightKeySkipsForwardUntilTheLastWork() throws Exception {
        ExerciseTimer timer = timer(0, new int[][] {{3, 1, 2}}, false);
        ticks(timer, 1);
        // RIGHT goes from work to rest and from rest to the next repeat's work. On the last work
        // it does nothing, so the countdown simply goes on.
        key(RIGHT);
        assertEquals("Сон 1/1, ", ticks(timer, 1));
        key(RIGHT);
        assertEquals("Подъем 3/2, ", ticks(timer, 1));
        key(RIGHT);
        assertEquals("Подъем 2/2, ", ticks(timer, 1));
    }

    @Test
    public void leftKeyRestartsThePhaseThenStepsBack() throws Exception {
        ExerciseTimer timer = timer(2, new int[][] {{3, 1, 2}}, false);
        assertEquals("Готово... 2/1, Готово... 1/1, Подъем 3/1, Подъем 2/1, ", ticks(timer, 4));
        // LEFT in the middle of a phase restarts it at its full 3. Pressed again right after that
        // restart, it steps back to the prepare phase.
        key(LEFT);
        assertEquals("Подъем 3/1, ", ticks(timer, 1));
        key(LEFT);
        assertEquals("Готово... 2/1, ", ticks(timer, 1));
        assertEquals("Готово... 1/1, Подъем 3/1, Подъем 2/1, Подъем 1/1, Сон 1/1, Подъем 3/2, ", ticks(timer, 6));
        // Just after the second repeat's work has started, LEFT steps back to the rest before it.
        key(LEFT);
        assertEquals("Сон 1/1, Подъем 3/2, ", ticks(timer, 2));
    }

    @Test
    public void rightSoftKeyStopsTheWorkout() throws Exception {
        ticks(timer(0, new int[][] {{3, 1, 1}}, false), 1);
        // SOFT_RIGHT ends the workout at once, returning to the main screen with the timer
        // cleared.
        key(SOFT_RIGHT);
        assertSame(this.mitt.mainScreen(), current());
        assertNull(this.mitt.timer);
    }
}
