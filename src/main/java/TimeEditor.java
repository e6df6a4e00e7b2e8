/*
 * Edits a duration kept in the inherited number field as total seconds, shown as MM:SS with
 * minutes held to 99 and seconds to 59. The selection field picks which pair is edited. Up and
 * down keys step it through onSelect and onClear, digit keys write into it, and left, right or a
 * pointer press switch pairs or hand focus to a neighbouring item through the owner canvas. paint
 * draws the text right-aligned over a highlight and refreshes numberWidth, which onPress then uses
 * for hit testing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A time picker that edits a value of minutes and seconds.
 * 
 */
public final class TimeEditor extends ValueItem {

    /**
     * 0 means the minutes pair and 1 the seconds pair; no code here sets any other value.
     */
    private int selection;

    /**
     * The same font measures and draws, so the widths used in onPress match what paint put on
     * screen.
     */
    private Font font;

    /**
     * Constructor.
     * 
     * @param aTheme
     *            The theme
     * @param aOwner
     *            The owner canvas
     */
    TimeEditor(Theme aTheme, ListCanvas aOwner, String aDescription, String aHint, boolean aArrowsVisible) {
        super(aTheme, aOwner, aDescription, aHint, aArrowsVisible);

        selection = 0;
        font = theme.getFontLargeBold();
        String aText = formatTime(number);
        // This is a starting width only; every paint recomputes numberWidth from the text it
        // actually drew.
        numberWidth = font.stringWidth(aText) + (innerPadding << 2);
    }

    /**
     * onKey calls this on the next item before passing focus forward, so an item entered from its
     * left starts on its first field.
     */
    public void focusFirst() {
        selection = 0;
    }

    public void focusLast() {
        selection = 1;
    }

    /**
     * Example: 125 gives 2 and 5, which become "02:05". Minutes up to 99 stay two characters, so
     * substring(0, 2) and substring(3, 5) in paint and onPress pick out the minute and second
     * digits.
     */
    private static String formatTime(int aValue) {
        int aMinutes = aValue / 60;
        int aSeconds = aValue - aMinutes * 60;
        String aMinutesStr = Integer.toString(aMinutes);
        if(aMinutes < 10 && aMinutes >= 0) {
            aMinutesStr = new StringBuffer("0").append(aMinutesStr).toString();
        }
        String aSecondsStr = Integer.toString(aSeconds);
        if(aSeconds < 10) {
            aSecondsStr = new StringBuffer("0").append(aSecondsStr).toString();
        }
        String aResult = new StringBuffer(String.valueOf(aMinutesStr)).append(":").append(aSecondsStr).toString();
        return aResult;
    }

    /**
     * Renders the component.
     * 
     * @param aGraphics
     *            The graphics context
     */
    public void paint(Graphics aGraphics) {
        super.paint(aGraphics);

        int aWidth = getWidth();
        int aHeight = getHeight();
        int aX = getX();
        int aY = getY();

        aGraphics.setFont(font);
        int aFontHeight = font.getHeight();
        String aText = formatTime(number);
        int aTextWidth = font.stringWidth(aText);
        int aPadding = innerPadding;
        if(isFocused()) {
            // The box starts one padding left of the full right-aligned text and is only as wide
            // as the minutes plus two paddings. The two gradients then fill its upper and lower
            // halves in mirrored order.
            if(selection == 0) {
                String aText2 = aText.substring(0, 2);
                int aText1Width = font.stringWidth(aText2);
                Painter.fillRectColor(aGraphics, ((aX + aWidth) - (aPadding << 1)) - aTextWidth
                    - aPadding, (aY + (aHeight - aFontHeight) / 2) - aPadding, aText1Width + (aPadding << 1),
                    aFontHeight + (aPadding << 1), theme.colorTextAlt);
                Painter.fillGradientVertical(aGraphics, (((aX + aWidth) - (aPadding << 1)) - aTextWidth)
                    - aPadding / 2, (aY + (aHeight - aFontHeight) / 2) - aPadding / 2, aText1Width
                    + aPadding, aFontHeight / 2 + aPadding / 2, theme.colorTextMuted,
                    theme.colorTextDisabled);
                Painter.fillGradientVertical(aGraphics, (((aX + aWidth) - (aPadding << 1)) - aTextWidth)
                    - aPadding / 2, (aY + (aHeight - aFontHeight) / 2) + aFontHeight / 2, aText1Width
                    + aPadding, aFontHeight / 2 + aPadding / 2, theme.colorTextDisabled,
                    theme.colorTextMuted);
            }
            // The text is right-aligned, so measuring only the seconds width puts the box over the
            // last two characters.
            if(selection == 1) {
                String aText1 = aText.substring(3, 5);
                int aText1Width = font.stringWidth(aText1);
                Painter.fillRectColor(aGraphics, ((aX + aWidth) - (aPadding << 1)) - aText1Width
                    - aPadding, (aY + (aHeight - aFontHeight) / 2) - aPadding, aText1Width + (aPadding << 1),
                    aFontHeight + (aPadding << 1), theme.colorTextAlt);
                Painter.fillGradientVertical(aGraphics, (((aX + aWidth) - (aPadding << 1)) - aText1Width)
                    - aPadding / 2, (aY + (aHeight - aFontHeight) / 2) - aPadding / 2, aText1Width
                    + aPadding, aFontHeight / 2 + aPadding / 2, theme.colorTextMuted,
                    theme.colorTextDisabled);
                Painter.fillGradientVertical(aGraphics, (((aX + aWidth) - (aPadding << 1)) - aText1Width)
                    - aPadding / 2, (aY + (aHeight - aFontHeight) / 2) + aFontHeight / 2, aText1Width
                    + aPadding, aFontHeight / 2 + aPadding / 2, theme.colorTextDisabled,
                    theme.colorTextMuted);
            }
        }
        // The text is drawn after the highlight so it sits on top of it.
        aGraphics.setColor(theme.colorWhite);

        // A zero value shows a fixed word only while unfocused; once focused, "00:00" appears so
        // its fields can be edited.
        if(number == 0 && !isFocused()) {
            aText = "Выкл";
            aTextWidth = font.stringWidth(aText);
            aGraphics.drawString(aText, ((aX + aWidth) - aTextWidth) - (aPadding << 1),
                aY + (aHeight - aFontHeight) / 2, 0);
        } else {
            aGraphics.drawString(aText, ((aX + aWidth) - aTextWidth) - (aPadding << 1),
                aY + (aHeight - aFontHeight) / 2, 0);
        }
        // This uses the width of whatever was drawn, so the label's width applies while it is
        // shown.
        numberWidth = aTextWidth + (aPadding << 2);
    }

    /**
     * Increments the selected field (minutes or seconds).
     */
    public void onSelect() {
        // Minutes step by 60 and undo a step that passes 99, for example 5970 (99:30) goes to 6030
        // and back. Seconds undo a step that reaches a multiple of 60, so 119 (01:59) stays and
        // never carries into minutes.
        if(selection == 0) {
            number += 60;
            if(number / 60 > 99) {
                number -= 60;
            }
        }
        if(selection == 1) {
            number++;
            if(number % 60 == 0) {
                number--;
            }
        }
    }

    /**
     * Decrements the selected field (minutes or seconds).
     */
    public void onClear() {
        // Seconds stop at 00 without borrowing a minute. Minutes stop once fewer than 60 seconds
        // remain, so 45 (00:45) is left as it is.
        if(selection == 1) {
            if(number % 60 == 0) {
                return;
            }
            number--;
        }
        if(selection == 0) {
            if(number < 60) {
                return;
            } else {
                number -= 60;
                return;
            }
        }
    }

    /**
     * Selects the minutes or seconds field depending on the pressed position.
     */
    public boolean onPress(int aX, int aY) {
        // A press restarts two-digit entry even when the base class rejects it.
        digitsTyped = 0;
        if(!super.onPress(aX, aY)) {
            return false;
        }
        int aItemX = getX();
        int aItemWidth = getWidth();
        String aText1 = formatTime(number).substring(3, 5);
        int aTextWidth = font.stringWidth(aText1);
        // The rightmost seconds-width strip selects seconds and the rest of numberWidth selects
        // minutes. A press further left keeps the current pair but is still reported as handled.
        if(aX > (aItemX + aItemWidth) - aTextWidth) {
            selection = 1;
            return true;
        }
        if(aX > (aItemX + aItemWidth) - numberWidth) {
            selection = 0;
        }
        return true;
    }

    /**
     * Handles digit entry and navigation keys.
     */
    public boolean onKey(int aKey) {
        if(!isFocused()) {
            return false;
        }
        int aDigit = digitValue(aKey);
        if(aDigit != -1) {
            int aMinutes = number / 60;
            int aSeconds = number - aMinutes * 60;
            if(selection == 0) {
                aMinutes = appendDigit(aMinutes, aDigit);
            } else {
                aSeconds = appendDigit(aSeconds, aDigit);
            }
            // Clamping keeps the fields in range whatever appendDigit returns, for example 75
            // seconds is stored as 59.
            aMinutes = aMinutes <= 99 ? aMinutes : 99;
            aSeconds = aSeconds <= 59 ? aSeconds : 59;
            number = aMinutes * 60 + aSeconds;
            // after two digits move on to the next field
            digitsTyped++;
            // A second digit on minutes moves to seconds; a second digit on seconds passes focus
            // to the next item.
            if(digitsTyped == 2) {
                digitsTyped = 0;
                if(selection != 0) {
                    if(next != null) {
                        next.focusFirst();
                    }
                    owner.focusNextItem();
                    return true;
                }
                selection = 1;
            }
            owner.repaintItem(this);
            return true;
        }
        // Any non-digit key discards a half-typed pair.
        digitsTyped = 0;
        if(owner.getGameAction(aKey) == Canvas.LEFT) {
            if(selection == 0) {
                // The previous item is put on its last field so that leftward movement continues
                // smoothly.
                if(prev != null) {
                    prev.focusLast();
                }
                owner.focusPreviousItem();
                return true;
            }
            selection = 0;
            owner.repaintItem(this);
            return true;
        }
        if(owner.getGameAction(aKey) == Canvas.RIGHT) {
            if(selection == 1) {
                if(next != null) {
                    next.focusFirst();
                }
                owner.focusNextItem();
                return true;
            }
            selection = 1;
            owner.repaintItem(this);
            return true;
        }
        // Up and down repeat the same bounded steps as onSelect and onClear.
        if(owner.getGameAction(aKey) == Canvas.UP) {
            onSelect();
            owner.repaintItem(this);
            return true;
        }
        if(owner.getGameAction(aKey) == Canvas.DOWN) {
            onClear();
            owner.repaintItem(this);
            return true;
        }
        return false;
    }
}
