/*
 * Displays read-only text wrapped to the item's width. The constructor splits the text once into
 * LabelWord entries, each with a start, a length, a pixel width and a noSpace flag; an entry with
 * start -1 marks a forced break. getContentHeight and paint walk that list with the same greedy
 * line fill, one to measure the lines and one to draw them. The input hooks are empty, so the item
 * reacts to no key.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedLabel extends ValueItem {
    private String text;
    private Font font;
    private Vector words = new Vector();
    private boolean wrapped;
    private int spaceWidth;

    WrappedLabel(Theme theme, ScreenHost owner, String text) {
        super(theme, owner, "", "", false);
        this.text = text;
        this.font = theme.getFontSmall();
        this.spaceWidth = this.font.stringWidth(" ");
        this.wrapText();
    }

    // Splits the text into words; '|' forces a line break, '\' ends a word without a trailing space.
    private void wrapText() {
        int spaceIdx;
        LabelWord entry;
        // A '|' is treated as a break only where a word starts; inside a word it stays part of the
        // text. For example "ab |c\\d" yields "ab" with a space, a break, "c" without a space, and
        // a final "d".
        if (this.wrapped) {
            return;
        }
        int startIdx = 0;
        while (startIdx < this.text.length()) {
            if (this.text.charAt(startIdx) == '|') {
                ++startIdx;
                entry = new LabelWord(this);
                entry.start = -1;
                this.words.addElement(entry);
                continue;
            } else {
                // Consecutive spaces yield zero-length words, each still followed by a space.
                spaceIdx = this.text.indexOf(' ', startIdx);
                int escapeIdx = this.text.indexOf('\\', startIdx);
                boolean isEscaped = false;
                if (escapeIdx != -1 && (escapeIdx < spaceIdx || spaceIdx == -1)) {
                    spaceIdx = escapeIdx;
                    isEscaped = true;
                }
                if (spaceIdx == -1) {
                    entry = new LabelWord(this);
                    entry.start = startIdx;
                    entry.length = this.text.length() - startIdx;
                    entry.width = this.font.substringWidth(this.text, startIdx, entry.length);
                    this.words.addElement(entry);
                    // Set only when the last word is reached, so text ending in a space or '|'
                    // leaves it false.
                    this.wrapped = true;
                    return;
                }
                entry = new LabelWord(this);
                entry.start = startIdx;
                entry.length = spaceIdx - startIdx;
                entry.width = this.font.substringWidth(this.text, entry.start, entry.length);
                entry.noSpace = isEscaped;
                this.words.addElement(entry);
            }
            startIdx = spaceIdx + 1;
        }
    }

    final int getContentHeight() {
        int width = this.getWidth();
        int heightUnits = 0;
        int lineWidth = 0;
        for (int i = 0; i < this.words.size(); ++i) {
            LabelWord entry = (LabelWord)this.words.elementAt(i);
            if (entry.start == -1) {
                ++heightUnits;
                lineWidth = 0;
                continue;
            }
            // A word that would overflow a non-empty line starts a new one, and --i retries it
            // there; a word wider than the item on an empty line is kept whole.
            if (lineWidth != 0 && lineWidth + entry.width > width) {
                lineWidth = 0;
                ++heightUnits;
                --i;
                continue;
            }
            lineWidth += entry.width;
            if (!entry.noSpace) {
                lineWidth += this.spaceWidth;
            }
        }
        // Counts the last line, e.g. width 100, words 60 and 50 wide with a 4-pixel space: 64
        // fits, 64 + 50 overflows, giving 2 lines.
        ++heightUnits;
        return this.font.getHeight() * heightUnits;
    }

    public final void paint(Graphics graphics) {
        int width = this.getWidth();
        int originX = this.getX();
        int originY = this.getY();
        graphics.setColor(this.theme.colorWhite);
        graphics.setFont(this.font);
        int lineHeight = this.font.getHeight();
        // Drawing starts 2 pixels in from the left edge, and every new line starts at this same
        // inset.
        int xPos = originX + 2;
        int lineIndex = 0;
        for (int i = 0; i < this.words.size(); ++i) {
            int y;
            LabelWord entry = (LabelWord)this.words.elementAt(i);
            if (entry.start == -1) {
                ++lineIndex;
                xPos = originX + 2;
                continue;
            }
            // Uses the same overflow test as getContentHeight, measured from the 2-pixel inset
            // against the right edge.
            if (xPos > originX + 2 && xPos + entry.width > originX + width) {
                xPos = originX + 2;
                ++lineIndex;
                --i;
                continue;
            }
            graphics.drawSubstring(this.text, entry.start, entry.length, xPos, y = lineIndex * lineHeight + originY, 0);
            xPos += entry.width;
            if (!entry.noSpace) {
                // The trailing space is drawn as its own string and advances by the cached
                // spaceWidth.
                graphics.drawString(" ", xPos, y, 0);
                xPos += this.spaceWidth;
            }
        }
    }

    /**
     * Left empty so that focus moves and the select and clear keys change nothing for this label.
     */
    public final void focusFirst() {
    }

    public final void focusLast() {
    }

    public final void onSelect() {
    }

    public final void onClear() {
    }
}
