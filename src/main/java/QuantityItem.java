/*
 * A value item holding a count from 0 to 99, edited by typing digits or stepping with up and down.
 * paint draws the count right-aligned in a large bold font. While focused, the count sits on a
 * boxed two-gradient backdrop; when unfocused, 0 shows as an infinity sign. paint then records the
 * drawn width in numberWidth. onKey feeds digits into the number and moves focus on after two of
 * them. Left and right go to the owner's focus navigation, and other keys return false.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class QuantityItem extends ValueItem {
    private Font numberFont;

    QuantityItem(Theme theme, ScreenHost owner,
            String label, String note, boolean arrowsVisible) {
        super(theme, owner, label, note, arrowsVisible);

        this.numberFont = this.theme.getFontLargeBold();
    }

    public final void paint(Graphics g) {
        super.paint(g);

        int width = getWidth();
        int height = getHeight();
        int x = getX();
        int y = getY();

        g.setFont(this.numberFont);

        int fontHeight = this.numberFont.getHeight();

        String str = Integer.toString(number);

        int stringWidth = this.numberFont.stringWidth(str);

        int padding = this.innerPadding;

        // The backdrop box spans the text plus one padding on each side. The two gradients fill
        // its top and bottom halves with mirrored colours.
        if (isFocused()) {
            Painter.fillRectColor(g,
                    x + width - (padding << 1) - stringWidth - padding,
                    y + (height - fontHeight) / 2 - padding,
                    stringWidth + (padding << 1),
                    fontHeight + (padding << 1),
                    theme.colorTextAlt);

            Painter.fillGradientVertical(g,
                    x + width - (padding << 1) - stringWidth - (padding / 2),
                    y + (height - fontHeight) / 2 - padding / 2,
                    stringWidth + padding, fontHeight / 2 + (padding / 2),
                    theme.colorTextMuted, theme.colorTextDisabled);

            Painter.fillGradientVertical(g,
                    x + width - (padding << 1) - stringWidth - (padding / 2),
                    y + (height - fontHeight) / 2 + fontHeight / 2,
                    stringWidth + padding, fontHeight / 2 + (padding / 2),
                    theme.colorTextDisabled, theme.colorTextMuted);
        }

        g.setColor(theme.colorWhite);

        // An unfocused 0 is shown as an infinity sign, measured again so that right alignment uses
        // its own width.
        if (this.number == 0 && !isFocused()) {
            str = "\u221E";

            stringWidth = this.numberFont.stringWidth(str);

            g.drawString(str,
                    x + width - stringWidth - (padding << 1),
                    y + (height - fontHeight) / 2,
                    0);
        } else {
            g.drawString(str,
                    x + width - stringWidth - (padding << 1),
                    y + (height - fontHeight) / 2,
                    0);
        }

        // Example: a 20-pixel string with padding 3 stores 32.
        numberWidth = stringWidth + (padding << 2);
    }

    /**
     * Empty: focus entering from either side needs no inner position reset.
     */
    public final void focusFirst() {
    }

    public final void focusLast() {
    }

    /**
     * Stepping up stops at 99.
     */
    public final void onSelect() {
        number++;

        if (number > 99) {
            number = 99;
        }
    }

    /**
     * Stepping down stops at 0.
     */
    public final void onClear() {
        number--;

        if (number < 0) {
            number = 0;
        }
    }

    public final boolean onPress(int px, int py) {
        // A press restarts two-digit entry.
        digitsTyped = 0;

        if (super.onPress(px, py)) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean onKey(int keyCode) {
        if (!isFocused()) {
            return false;
        }

        int inputNumber;
        // digitValue gives -1 for keys that are not digits; digits are combined into the number by
        // appendDigit.
        if ((inputNumber = digitValue(keyCode)) != -1) {
            number = appendDigit(number, inputNumber);

            digitsTyped++;

            // After the second digit, focus passes on, and the next item is told to start at its
            // first position.
            if (digitsTyped == 2) {
                digitsTyped = 0;

                if (this.next != null) {
                    next.focusFirst();
                }

                owner.focusNextItem();
            } else {
                owner.repaintItem(this);
            }

            return true;
        } else {
            // Any non-digit key abandons a half-typed entry.
            digitsTyped = 0;
        }

        // Left and right first prepare the neighbour to take focus from its near end, then ask the
        // owner to move focus.
        if (owner.getGameAction(keyCode) == Canvas.LEFT) {
            if (this.prev != null) {
                prev.focusLast();
            }

            owner.focusPreviousItem();

            return true;
        } else if (owner.getGameAction(keyCode) == Canvas.RIGHT) {
            if (this.next != null) {
                next.focusFirst();
            }

            owner.focusNextItem();

            return true;
        } else if (owner.getGameAction(keyCode) == Canvas.UP) {
            onSelect();

            owner.repaintItem(this);

            return true;
        } else if (owner.getGameAction(keyCode) == Canvas.DOWN) {
            onClear();

            owner.repaintItem(this);

            return true;
        } else {
            // Unhandled keys return false so the owner can deal with them.
            return false;
        }
    }
}
