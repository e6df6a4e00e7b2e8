/*
 * Draws a full-screen workout canvas from fields that package methods set: the phase label and its
 * colour, the remaining seconds, the phase length and elapsed time, the rep number and the total
 * time. paint reads only these fields, plus the paused flag and the canvas title, so each setter
 * takes effect on the next repaint. Soft-key commands, left and right game keys and screen taps
 * all go through onCommand, which acts on the midlet's current ExerciseTimer and then repaints.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The workout screen: the phase label, the remaining time, the rep number,
 * the phase progress and the total time. Its keys drive the running
 * ExerciseTimer: pause and resume, skip forward, step back and stop.
 */
public final class ProgressView extends Canvas implements CommandListener {
    private Theme theme;
    private MITT midlet;
    private CommandBar softKeyBar;
    /**
     * Flipped only by the pause command and cleared by stop; while true, paint shows the pause
     * text instead of the phase label.
     */
    private boolean paused = false;

    /**
     * showRep sets this to 3, and paint highlights the rep line whenever the value is odd.
     */
    int flashTicks = 0;
    int rep = 0;
    String label = "";
    private int labelColor;
    int remaining;
    private int count;
    private int elapsed;
    private int ticks;

    ProgressView(Theme theme, MITT midlet) {
        this.theme = theme;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        // paint sets the bar's height, row height, width and position again on every call, so the
        // layout numbers given here do not last past the first paint.
        this.softKeyBar = new CommandBar(this, this.theme, 0, 24, 0, 0);
        this.softKeyBar.setListener(this);
        this.softKeyBar.setLeftCommand("options", "Опции", "");
        this.softKeyBar.addLeftItem("prev", "Назад", "");
        this.softKeyBar.addLeftItem("next", "Вперед", "");
        this.softKeyBar.setCenterCommand("pause", "Пауза", "");
        this.softKeyBar.setRightCommand("stop", "Стоп", "");
    }

    // total time of work and rest, in seconds
    final void updateTicks(int ticks) {
        this.ticks = ticks;
    }

    // a new rep number flashes for a few seconds
    final void showRep(int rep) {
        // Only a changed number restarts the flash, so reporting the same rep again leaves the
        // current flash count as it is.
        if (rep != this.rep) {
            this.rep = rep;
            this.flashTicks = 3;
        }
    }

    final int getCount() {
        return this.count;
    }

    final void setCount(int count) {
        this.count = count;
    }

    final void setElapsed(int elapsed) {
        this.elapsed = elapsed;
    }

    final void showLabel(String text, int remaining, int color) {
        this.label = text;
        this.remaining = remaining;
        this.labelColor = color;
    }

    // a new phase of the given length
    final void setProgress(int total) {
        // Resets elapsed, so the progress fill starts empty; a total of 0 makes paint skip the
        // fill.
        this.count = total;
        this.elapsed = 0;
    }

    public final void onCommand(String command) {
        // With no running task every command is ignored, including the repaint at the end.
        ExerciseTimer task = this.midlet.timerTask;
        if (task == null) {
            return;
        }
        if (command.equals("pause")) {
            this.paused = !this.paused;
            if (this.paused) {
                task.pause();
                // The center key keeps the command id "pause" and only its label changes, so the
                // same key both pauses and resumes.
                this.softKeyBar.setCenterCommand("pause", "Пуск", "");
            } else {
                task.resume();
                this.softKeyBar.setCenterCommand("pause", "Пауза", "");
            }
        }
        if (command.equals("next")) {
            task.advance();
        }
        if (command.equals("prev")) {
            task.reset();
        }
        if (command.equals("stop")) {
            // Clearing the flag and restoring the label before finishing means the next workout
            // does not start out showing the paused state.
            this.paused = false;
            this.softKeyBar.setCenterCommand("pause", "Пауза", "");
            task.finish(false);
        }
        this.repaint();
    }

    protected final void keyPressed(int keyCode) {
        // The bar gets the first chance at each key; only keys it does not consume are mapped to
        // LEFT and RIGHT, which step back and forward.
        if (this.softKeyBar.onKey(keyCode)) {
            return;
        }
        int action = this.getGameAction(keyCode);
        if (action == LEFT) {
            this.onCommand("prev");
        } else if (action == RIGHT) {
            this.onCommand("next");
        }
    }

    protected final void pointerPressed(int x, int y) {
        this.softKeyBar.onPress(x, y);
    }

    private static String formatTime(int seconds) {
        // Pads seconds to two digits but not minutes: 125 gives "2:" then "2:0" then "2:05".
        String text = new StringBuffer(String.valueOf(seconds / 60)).append(":").toString();
        if (seconds % 60 < 10) {
            text = new StringBuffer(text).append("0").toString();
        }
        return new StringBuffer(text).append(seconds % 60).toString();
    }

    protected final void paint(Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();
        Font font = this.theme.getFontBold();
        int fontHeight = font.getHeight();
        g.setColor(this.theme.colorAccent);
        g.fillRect(0, 0, width, height);

        // title bar: the preset name and the total time
        int top = 0;
        String title = this.getTitle();
        if (title != null && title.length() > 0) {
            // The title bar is one bold line plus 4 px; without a title, top stays 0 and the label
            // starts at the top edge.
            top = fontHeight + 4;
            String total = formatTime(this.ticks);
            Painter.fillRectColor(g, 0, 0, width, top, this.theme.colorBorder);
            Painter.fillGradientVertical(g, 2, 2, width - 4, top - 4, this.theme.colorTextDisabled, this.theme.colorHighlightAlt);
            // The title is clipped so that it stops 12 px before the right-aligned total.
            Painter.drawClippedText(g, font, this.theme.colorWhite, width - 12 - font.stringWidth(total), title, 4, 2);
            Painter.drawRightAlignedText(g, font, this.theme.colorWhite, width - 8, total, 4, 2);
        }

        // The soft-key bar takes a ninth of the height, but at least 28 px: height 320 gives 35,
        // while 180 gives 20, which is raised to 28.
        int barHeight = height / 9;
        if (barHeight < 28) {
            barHeight = 28;
        }
        int bottom = height - barHeight;

        // the phase label
        String text = this.paused ? "Пауза" : this.label;
        g.setFont(font);
        g.setColor(this.labelColor);
        g.drawString(text, (width - font.stringWidth(text)) / 2, top + 2, 0);
        top += fontHeight + 4;

        // the phase progress
        bottom -= 10;
        g.setColor(this.theme.colorBorder);
        g.drawRect(4, bottom, width - 9, 6);
        if (this.count > 0) {
            // The fill scales elapsed over count: elapsed 15, count 60 and width 240 give
            // 15*230/60 = 57 px.
            Painter.fillGradientHorizontal(g, 5, bottom + 1, this.elapsed * (width - 10) / this.count, 5, this.theme.colorSlider, this.theme.colorScrollbar);
        }

        // the rep number, flashing while it is new
        bottom -= fontHeight + 2;
        String repText = new StringBuffer("Повтор ").append(this.rep).toString();
        int repWidth = font.stringWidth(repText);
        int color = this.theme.colorWhite;
        // With flashTicks at 3 or 1 the rep text is drawn in the accent colour on a filled box,
        // and at 2 or 0 it is drawn plainly.
        if (this.flashTicks % 2 == 1) {
            Painter.fillRectColor(g, (width - repWidth) / 2 - 2, bottom, repWidth + 4, fontHeight, this.theme.colorScrollbar);
            color = this.theme.colorAccent;
        }
        Painter.drawClippedText(g, font, color, width, repText, (width - repWidth) / 2, bottom);

        // the remaining time, in the larger of the two layouts
        int leading = this.count >= 600 ? 2 : (this.count >= 60 ? 1 : 0);
        int areaWidth = width - 8;
        int areaHeight = bottom - top - 4;
        // Each layout's digit length is limited by both area sides. For width 240, area height 200
        // and leading 1, length is min(928/27=34, 80)=34 and lengthRound is min(800/27=29, 92)=29,
        // so the first layout wins.
        int length = Math.min(areaWidth * 4 / (8 * leading + 19), areaHeight * 2 / 5);
        int lengthRound = Math.min(areaHeight * 4 / (8 * leading + 19), areaWidth * 2 / 5);
        int minutes = this.remaining / 60;
        int seconds = this.remaining % 60;
        g.setColor(this.labelColor);
        if (length >= lengthRound) {
            int size = Math.max(1, length / 4);
            int used = leading * (length + 4 * size) + 2 * length + 10 * size;
            Painter.drawTimeSpinner(g, (width - used) / 2 - size, top, size, length, 0, (areaHeight - 2 * length - size) / 2,
                    minutes / 10, minutes % 10, seconds / 10, seconds % 10, true);
        } else {
            int size = Math.max(1, lengthRound / 4);
            int used = leading * (lengthRound + 4 * size) + 2 * lengthRound + 10 * size;
            Painter.drawTimeSpinnerRound(g, (width + 2 * lengthRound) / 2, top, size, lengthRound, 0, (areaHeight - used) / 2 - size,
                    minutes / 10, minutes % 10, seconds / 10, seconds % 10, true);
        }

        // The bar is laid out again on every paint, so it follows any change in canvas size.
        this.softKeyBar.setHeight(barHeight);
        this.softKeyBar.setRowHeight(height - barHeight);
        this.softKeyBar.setWidth(width);
        this.softKeyBar.setPosition(0, height - barHeight);
        this.softKeyBar.paint(g);
    }
}
