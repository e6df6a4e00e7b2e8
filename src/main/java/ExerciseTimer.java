/*
 * Runs an interval-training countdown as a TimerTask: each run call is one tick of a state machine
 * with phases 0 (get ready), 1 (work) and 2 (rest), stepping through reps within sets and sets
 * within the program. Per-set durations, labels and rep counts are copied by index from the
 * TabataSettings vectors. Progress goes to the ProgressView, and sounds, vibration, backlight
 * flashes or alerts mark transitions. When a countdown runs out, run switches phase and calls
 * itself so the same tick is handled in the new phase. advance, reset and pause/resume let the UI
 * skip, restart or freeze between ticks, and finish stops the midlet's timer.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ExerciseTimer extends TimerTask {
    private ProgressView view;
    private TabataSettings program;
    private SoundNotifier notifier;
    
    /**
     * Current phase: 0 get ready, 1 work, 2 rest. Only setPhase writes it after the initialiser,
     * so the view's progress range always follows each change.
     */
    private int phase;
    /**
     * Get-ready countdown, shown and then decremented on each phase 0 tick, from prepareSeconds
     * down until it drops below 0.
     */
    private int phaseTicks;
    /**
     * Work seconds left in the current rep; dropping below 0 ends the work phase, and the counter
     * is then reloaded from setSeconds.
     */
    private int phaseRemaining;
    /**
     * Rest seconds left, handled the same way as phaseRemaining and reloaded from restSeconds.
     */
    private int restRemaining;
    /**
     * Get-ready length captured from prepareSeconds; reset restores phaseTicks from it.
     */
    private int phaseTotal;
    /**
     * Work and rest durations, labels and rep count of the current set, copied by loadSet from the
     * program vectors at index setIndex - 1.
     */
    private int setSeconds;
    private String setName;
    private int restSeconds;
    private String restName;
    private int repsPerSet;
    /**
     * 1-based set and rep positions; repIndex can briefly reach repsPerSet + 1 before the set
     * changes or the cycle finishes.
     */
    private int setIndex;
    /**
     * Number of sets, taken from the size of program.workSeconds; the other per-set vectors are
     * read at the same indices.
     */
    private int setTotal;
    private int repIndex;
    /**
     * tickCount grows only outside the get-ready phase and paces the light refresh every 5 ticks;
     * elapsedTicks grows on every unpaused tick and paces the periodic reminder.
     */
    private int tickCount;
    private int elapsedTicks;
    private Display display;
    /**
     * Screen shown when the cycle finishes, and the screen the end-of-cycle fallback alert returns
     * to.
     */
    private Displayable displayable;
    /**
     * While set, run returns at once, so the counters and the display stay frozen until resume
     * clears it.
     */
    private boolean paused = false;
    /**
     * Holds the timer field that finish cancels and clears.
     */
    private MITT midlet;
    
    public final void pause() {
        this.paused = true;
    }
    
    public final void resume() {
        this.paused = false;
    }

    /**
     * Skips the rest of the current phase, checking set boundaries first. At the last rep of the
     * last set it does nothing while resting, or while working when no final rest follows. At the
     * last rep of an earlier set, leaving a rest, or a zero-length work phase, jumps straight to
     * rep 1 of the next set. Example: repsPerSet 3 and setTotal 2, resting after rep 3 of set 1
     * calls nextSet, giving set 2, rep 1, work phase.
     */
    public final void advance() {
        if (this.repIndex == this.repsPerSet) {
            if (this.setIndex == this.setTotal) {
                if (this.phase == 1 && (!this.program.lastRestOn || this.restSeconds == 0)) {
                    return;
                }
                
                // Cycle is complete
                if (this.phase == 2) {
                    return;
                }
            } else if (this.phase == 2 || this.phase == 1 && this.setSeconds == 0) {
                // Go to the next set
                this.nextSet();
                this.showSet(this.repIndex);
                return;
            }
        }

        // Restart every countdown at full length so the new phase begins from its first second.
        this.phaseTicks = this.program.prepareSeconds;
        this.phaseRemaining = this.setSeconds;
        this.restRemaining = this.restSeconds;
        switch (this.phase) {
        case 0:
            // Get ready -> start work
            if (this.setSeconds > 0) {
                this.setPhase(1);
            } else {
                this.setPhase(2);
            }
            break;
            
        case 1:
            // Working -> start resting
            if (this.restSeconds > 0) {
                this.setPhase(2);
            } else {
                // Done working
                this.repIndex += 1;
                this.showSet(this.repIndex);
            }
            break;
            
        case 2:
            // Resting -> start working
            this.repIndex += 1;
            this.showSet(this.repIndex);
            // With zero work seconds the phase stays at rest, so the next rest follows without a
            // work phase in between.
            if (this.setSeconds > 0) {
                this.setPhase(1);
            }
        }
        
        // A rep counter past the set's end means the set is done. On the last set repIndex is left
        // at repsPerSet + 1 and nothing more happens; otherwise the next set is loaded. The
        // repsPerSet != 0 check keeps a zero-rep set from matching at repIndex 1.
        if (this.repIndex == this.repsPerSet + 1 && this.repsPerSet != 0) {
            if (this.setIndex == this.setTotal) {
                // Cycle is complete
                return;
            }
            
            // Go to the next set
            this.nextSet();
            this.showSet(this.repIndex);
        }
    }
    
    /**
     * Steps back one rep. From rep 1 it goes to the previous set's last rep, or to the get-ready
     * phase when on set 1. Otherwise it lands on the rest that followed the previous rep. Example:
     * set 2, rep 1, with set 1 having 4 reps and 10 rest seconds, gives set 1, rep 4, rest phase.
     * The caller resets the countdowns afterwards.
     */
    private void rewindPhase() {
        this.repIndex -= 1;
        if (this.repIndex == 0) {
            this.repIndex = 1;
            if (this.setIndex == 1) {
                this.setPhase(0);
            } else if (this.setIndex != 1) {
                this.setIndex -= 1;
                // The previous set's values must be loaded before repIndex is read from
                // repsPerSet, so the rep points at that set's last rep.
                this.loadSet();
                this.repIndex = this.repsPerSet;
                if (this.restSeconds > 0) {
                    this.setPhase(2);
                } else {
                    this.setPhase(1);
                }
            }
        } else {
            this.setPhase(2);
        }
        this.showSet(this.repIndex);
    }

    /**
     * Restarts the current phase at its full length, or goes back a phase if the current one is at
     * most one tick old. Example with setSeconds 20: phaseRemaining 20 or 19 rewinds to the
     * previous rest, while 18 just restarts the work at 20.
     */
    public final void reset() {
        switch (this.phase) {
        case 0:
            this.phaseTicks = this.phaseTotal;
            this.phaseRemaining = this.setSeconds;
            this.restRemaining = this.restSeconds;
            break;
            
        case 1:
            if (this.phaseRemaining == this.setSeconds || this.phaseRemaining == this.setSeconds - 1) {
                this.rewindPhase();
            }
            // The counters are reset after any rewind so they pick up durations that loadSet may
            // have changed.
            this.phaseTicks = this.phaseTotal;
            this.phaseRemaining = this.setSeconds;
            this.restRemaining = this.restSeconds;
            break;
            
        case 2:
            if (this.restRemaining == this.restSeconds || this.restRemaining == this.restSeconds - 1) {
                // Early in a rest, return to the same rep's work phase; with no work phase, step
                // back a rep instead.
                if (this.setSeconds > 0) {
                    this.setPhase(1);
                } else {
                    this.rewindPhase();
                }
            }               
            this.phaseTicks = this.phaseTotal;
            this.phaseRemaining = this.setSeconds;
            this.restRemaining = this.restSeconds;
            break;
        }
    }

    /**
     * Stops ticking by cancelling the midlet's timer and clearing the field; the null check lets a
     * repeated finish call skip the cancel.
     */
    public final void finish(boolean playAlarm) {
        boolean played = true;
        if (this.midlet.timer != null) {
            this.midlet.timer.cancel();
            this.midlet.timer = null;
        }
        
        // Vibration starts before the end sound. If the sound cannot play, vibration repeats and a
        // 500 ms alarm alert is shown, chained to displayable.
        if (playAlarm) {
            if (this.program.vibrationOn) {
                this.display.vibrate(3000);
            }
            
            // Play the end sound
            played = this.notifier.playEndSound(this.program.endSoundRepeat);
            
            if (!played) {
                if (this.program.vibrationOn) {
                    this.display.vibrate(3000);
                }
                
                Alert alert = new Alert("Время вставать!");
                alert.setType(AlertType.ALARM);
                alert.setTimeout(500);
                this.display.setCurrent(alert, this.displayable);
            }
        }

        this.program.applyLight(10);
        System.gc();
        // When the fallback alert is up, setCurrent(alert, displayable) already leads on to
        // displayable. The direct switch is therefore only needed when the sound played or no
        // alarm was asked for.
        if (played) {
            this.display.setCurrent(this.displayable);
        }
    }
    
    /**
     * Handles one tick. On a phase change it calls itself so the same tick is shown in the new
     * phase. The outer call then returns at once, so the tick counters and the repaint at the end
     * run only in the innermost call.
     */
    public void run() {
    	if (paused) {
    		return;
    	}
    	
        if (this.view != null) {
            this.view.updateTicks(this.tickCount);
        }
                
        // Periodic reminder
        if (this.program.lightKind() == 0
            && this.elapsedTicks > 0
            && this.program.reminderSeconds > 0
            && this.elapsedTicks % this.program.reminderSeconds == 0
            && (this.phase != 1 || this.phaseRemaining >= this.program.workWarningSeconds)
            && (this.phase != 2 || this.restRemaining >= this.program.restWarningSeconds)) {
            // Fires every reminderSeconds of elapsed ticks, only when lightKind() is 0 and outside
            // the work or rest warning windows; e.g. reminderSeconds 30 fires at elapsedTicks 30,
            // 60, 90. standbyPrevention picks the action: a ding at volume 0 or 1, a 500 ms info
            // alert over the view, or a backlight flash of 0, 1 or Integer.MAX_VALUE.
            switch (this.program.standbyPrevention) {
            case 1:
                this.playSound(0);
                break;
                
            case 2:
                this.playSound(1);
                break;
                
            case 3:
                Alert alert = new Alert("Подъем!", "Подъем!", null, AlertType.INFO);
                alert.setTimeout(500);
                this.display.setCurrent(alert, this.view);
                break;
                
            case 4:
                this.display.flashBacklight(0);
                break;
                
            case 5:
                this.display.flashBacklight(1);
                break;
                
            case 6:
                this.display.flashBacklight(Integer.MAX_VALUE);
            }
        }
        
        switch (this.phase) {
        case 0:
            // Get ready
            if (this.program.prepareSeconds == 0) {
                this.setPhase(1);
                this.run();
                return;
            }
            
            // Example with prepareSeconds 3: three ticks show 3, 2 and 1. The fourth shows 0,
            // drops below 0 and switches to work in the recursive call, so the work display
            // replaces the 0 before the repaint.
            this.showCount(this.program.prepareSeconds, this.phaseTicks);
            this.showText("Готово...", this.phaseTicks);

            this.phaseTicks -= 1;
            if (this.phaseTicks < 0) {
                this.phaseTicks = this.program.prepareSeconds;
                this.setPhase(1);
                // The start sound announces a work phase; with no work but some rest, the rest
                // sound plays instead.
                if (this.setSeconds > 0) {
                    this.playStartAlert();
                } else if (this.restSeconds > 0) {
                    this.playEndAlert();
                }
                this.run();
                return;
            }
            break;
            
        case 1:
            // Working
            if (this.setSeconds == 0) {
                // Zero work seconds skip straight to rest within this tick.
                this.setPhase(2);
                this.run();
                return;
            }
            
            // Warning before the end of work
            if (this.program.workWarningSeconds > 0 && this.phaseRemaining == this.program.workWarningSeconds) {
                // The warning fires once, on the tick where the remaining count equals
                // workWarningSeconds, and the backlight flash lasts that many seconds.
                if (this.program.blinkOn) {
                    this.display.flashBacklight(1000 * this.program.workWarningSeconds);
                }
                if (this.program.vibrationOn) {
                    this.display.vibrate(1000);
                }
                // If the warning sound cannot play, a short alarm alert is shown over the view
                // instead.
                boolean played = this.notifier.playWorkWarning(1);
                if (!played) {
                    Alert alert = new Alert("Buzz!");
                    alert.setType(AlertType.ALARM);
                    alert.setTimeout(500);
                    this.display.setCurrent(alert, this.view);
                }
            }
            
            this.showCount(this.setSeconds, this.phaseRemaining);
            // A single-set program shows only the label; otherwise the set position is appended as
            // "#set/total".
            if (this.setTotal == 1) {
                this.showText(this.setName + " ", this.phaseRemaining);
            } else {
                this.showText(this.setName + " #" + this.setIndex 
                    + "/" + this.setTotal, this.phaseRemaining);
            }
            
            // Example: setSeconds 20 shows 20 down to 1 on twenty ticks. The next tick reaches -1
            // and, through the recursive call, already shows the rest phase.
            this.phaseRemaining -= 1;
            if (this.phaseRemaining < 0) {
                this.phaseRemaining = this.setSeconds;
                this.setPhase(2);
                // Alerts are skipped only after the final rep of the final set when lastRestOn is
                // off. Otherwise the rest sound plays if a rest follows, and the start sound plays
                // if only work follows.
                if (this.repIndex != this.repsPerSet
                    || (this.setIndex != this.setTotal || this.setIndex == this.setTotal && this.program.lastRestOn)) {
                    if (this.restSeconds > 0) {
                        this.playEndAlert();
                    } else if (this.setSeconds > 0) {
                        this.playStartAlert();
                    }
                }
            } else {
                break;
            }
            this.run();
            return;
            
        case 2:
            // Entering rest after the last rep of the last set, with no final rest configured,
            // ends the cycle; repsPerSet != 0 keeps a zero-rep set from finishing here.
            if (this.repIndex == this.repsPerSet
                && this.repsPerSet != 0
                    && (!this.program.lastRestOn || this.restSeconds == 0)
                    && this.setIndex == this.setTotal) {
                this.finish(true);
                return;
            }
            
            // With no rest time the rest phase only advances the rep, or the set, and returns to
            // work within the same tick.
            if (this.restSeconds == 0) {
                this.setPhase(1);

                // repIndex can already be repsPerSet + 1 here, which means the set is over.
                if (this.repIndex == this.repsPerSet + 1
                    && this.repsPerSet != 0) {
                    if (this.setIndex == this.setTotal) {
                        this.finish(true);
                        return;
                    }
                    this.nextSet();
                } else {
                    this.repIndex += 1;
                }
                this.showSet(this.repIndex);
                this.run();
                return;
            }
            
            // Warning before the end of rest
            if (this.program.restWarningSeconds > 0 && this.restRemaining == this.program.restWarningSeconds) {
                if (this.program.blinkOn) {
                    this.display.flashBacklight(1000 * this.program.restWarningSeconds);
                }
                
                if (this.program.vibrationOn) {
                    this.display.vibrate(1000);
                }
                
                boolean played = this.notifier.playRestWarning(1);
                if (!played) {
                    Alert alert = new Alert("Buzz!");
                    alert.setType(AlertType.ALARM);
                    alert.setTimeout(500);
                    this.display.setCurrent(alert, this.view);
                }
            }
            
            this.showCount(this.restSeconds, this.restRemaining);
            if (this.setTotal == 1) {
                this.showText(this.restName + " ", this.restRemaining);
            } else {
                this.showText(this.restName + " #" + this.setIndex
                    + "/" + this.setTotal, this.restRemaining);
            }
            
            // Example: repsPerSet 8, one set, lastRestOn on. When the 8th rest drops below 0,
            // repIndex becomes 9, which is repsPerSet + 1 on the last set, so finish is called.
            this.restRemaining -= 1;
            if (this.restRemaining < 0) {
                this.repIndex += 1;
                if (this.repIndex == this.repsPerSet + 1
                    && this.setIndex == this.setTotal
                    && this.setTotal != 0) {
                    this.finish(true);
                    return;
                } else if (this.repIndex == this.repsPerSet + 1) {
                    this.nextSet();
                }

                // Otherwise the rest counter is reloaded and the next rep's work starts with the
                // start sound.
                this.restRemaining = this.restSeconds;
                this.setPhase(1);
                this.showSet(this.repIndex);
                this.playStartAlert();
                this.run();
                return;
            }
        }

        // flashTicks counts down one per tick; when it reaches 0, showRep redraws the rep number.
        if (this.view != null) {
	        if (this.view.flashTicks > 0) {
	            this.view.flashTicks -= 1;
	            if (this.view.flashTicks == 0) {
	                this.view.showRep(this.repIndex);
	            }
	        }
	
	        ((Canvas) this.view).repaint();
        }
        
        // tickCount stays 0 throughout the get-ready phase, so the light refresh below runs on
        // every get-ready tick.
        if (this.phase != 0) {
            this.tickCount += 1;
        }
        this.elapsedTicks += 1;
        
        // Every 5th tick outside the warning windows, the standbyPrevention light setting is
        // applied again.
        if (this.tickCount % 5 == 0
            && (this.phase != 1 || this.phaseRemaining >= this.program.workWarningSeconds)
            && (this.phase != 2 || this.restRemaining >= this.program.restWarningSeconds)) {
            this.program.applyLight(this.program.standbyPrevention);
        }
        
        System.gc();
    }

    /**
     * Vibrates for 3 seconds and plays the work sound with startSoundRepeat. If the sound fails,
     * it vibrates again and shows a 500 ms alarm alert that returns to the view.
     */
    private void playStartAlert() {
        // Vibrate
        if (this.program.vibrationOn) {
            this.display.vibrate(3000);
        }

        // Play sound
        boolean played = this.notifier.playWorkSound(this.program.startSoundRepeat);

        if (!played) {
            if (this.program.vibrationOn) {
                this.display.vibrate(3000);
            }
            
            Alert alert = new Alert("Время вставать!");
            alert.setType(AlertType.ALARM);
            alert.setTimeout(500);
            this.display.setCurrent(alert, this.view);
        }
    }

    /**
     * Same sequence as playStartAlert, but with the rest sound and restSoundRepeat.
     */
    private void playEndAlert() {
        // Vibrate
        if (this.program.vibrationOn) {
            this.display.vibrate(3000);
        }

        // Play sound
        boolean played = this.notifier.playRestSound(this.program.restSoundRepeat);
        
        if (!played) {
            if (this.program.vibrationOn) {
                this.display.vibrate(3000);
            }
            
            Alert alert = new Alert("Время вставать!");
            alert.setType(AlertType.ALARM);
            alert.setTimeout(500);
            this.display.setCurrent(alert, this.view);
        }
    }
    
    private void playSound(int volume) {
        this.notifier.playDingIfIdle(volume);
    }
    
    /**
     * The view's total is set only when it changed; the elapsed part is total minus remaining,
     * e.g. 20 and 15 give 5.
     */
    private void showCount(int displayTotal, int displayCount) {
        if (this.view == null) {
            return;
        }
    
        if (this.view.getCount() != displayTotal) {
            this.view.setCount(displayTotal);
        }
        this.view.setElapsed(displayTotal - displayCount);
    }

    /**
     * Label colour follows the phase: green for get ready, red for work, blue for rest.
     */
    private void showText(String text, int displayCount) {
        if (this.view == null) {
            return;
        }
    	
        int color = 0x77FF77;
        if (this.phase == 1) {
            color = 0xFF7777;
        }
        if (this.phase == 2) {
            color = 0x7777FF;
        }
        
        view.showLabel(text, displayCount, color);
    }

    /**
     * The phase is stored even without a view. The view's progress range becomes the new phase's
     * length, so setSeconds or restSeconds must already hold that phase's value.
     */
    private void setPhase(int newPhase) {
        this.phase = newPhase;
        
        if (this.view == null) {
            return;
        }
        
        switch (this.phase) {
        case 0:    
            this.view.setProgress(this.program.prepareSeconds);
            break;
            
        case 1:
            this.view.setProgress(this.setSeconds);
            break;
            
        case 2:
            this.view.setProgress(this.restSeconds);
            break;
        }
    }

    /**
     * setIndex is 1-based, so set 1 reads element 0 of each parallel vector; a null label falls
     * back to a fixed default name.
     */
    private void loadSet() {
        this.phaseTotal = this.program.prepareSeconds;
        this.setSeconds = ((Integer) this.program.workSeconds.elementAt(this.setIndex - 1)).intValue();
        this.phaseRemaining = this.setSeconds;
        this.setName = (String) this.program.workLabels.elementAt(this.setIndex - 1);
        if (this.setName == null) {
            this.setName = "Подъем";
        }
        this.restRemaining = ((Integer) this.program.restSeconds.elementAt(this.setIndex - 1)).intValue();
        this.restSeconds = this.restRemaining;
        this.restName = (String) this.program.restLabels.elementAt(this.setIndex - 1);
        if (this.restName == null) {
            this.restName = "Сон";
        }
        this.repsPerSet = ((Integer) this.program.cycles.elementAt(this.setIndex - 1)).intValue();
    }

    /**
     * Moves to rep 1 of the following set, in the work phase.
     */
    private void nextSet() {
        this.setIndex += 1;
        this.repIndex = 1;
        this.setPhase(1);
        this.loadSet();
    }

    private void showSet(int displayCount) {
        if (this.view == null) {
            return;
        }
        
        this.view.showRep(displayCount);
    }

    /**
     * Starts in the get-ready phase on set 1, rep 1, reading the first set directly. Every program
     * vector must have an element 0. program and view are stored before setPhase(0) because it
     * reads both.
     */
    ExerciseTimer(ProgressView view, Displayable displayable, Display display, MITT midlet, TabataSettings program, SoundNotifier notifier) {
        this.program = program;
        this.notifier = notifier;
    
        this.view = view;
        this.displayable = displayable;
        this.display = display;
        this.midlet = midlet;
        
        // Setup work vars
        this.setPhase(0);
        this.phaseRemaining = ((Integer) this.program.workSeconds.elementAt(0)).intValue();
        this.setName = (String) this.program.workLabels.elementAt(0);
        if (this.setName == null) {
            this.setName = "Подъем";
        }
        this.restRemaining = ((Integer) this.program.restSeconds.elementAt(0)).intValue();
        this.restName = (String) this.program.restLabels.elementAt(0);
        if (this.restName == null) {
            this.restName = "Сон";
        }
    
        this.phaseTicks = this.program.prepareSeconds;
        this.phaseTotal = this.phaseTicks;
        this.setSeconds = this.phaseRemaining;
        this.restSeconds = this.restRemaining;
        this.repsPerSet = ((Integer) this.program.cycles.elementAt(0)).intValue();
        this.repIndex = 1;
        this.showSet(this.repIndex);
        this.tickCount = 0;
        this.elapsedTicks = 0;
    
        this.setIndex = 1;
        // The set count comes from workSeconds alone.
        this.setTotal = this.program.workSeconds.size();
    }
}
