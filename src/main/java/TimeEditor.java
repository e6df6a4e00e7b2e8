import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A time picker that edits a value of hours and minutes.
 * 
 */
public final class TimeEditor extends ValueItem {

    private int selection;

    private Font font;

    /**
     * Constructor.
     * 
     * @param aTheme
     *            The theme
     * @param aOwner
     *            The owner canvas
     */
    TimeEditor(Theme aTheme, ListCanvas aOwner, String aDescription, String aNext, boolean isEnableDelete) {
        super(aTheme, aOwner, aDescription, aNext, isEnableDelete);

        selection = 0;
        font = theme.getFontLargeBold();
        String aText = formatTime(width2);
        iconOffset = font.stringWidth(aText) + (padding4 << 2);
    }

    public void focusFirst() {
        selection = 0;
    }

    public void focusLast() {
        selection = 1;
    }

    private static String formatTime(int aValue) {
        int aHours = aValue / 60;
        int aMinutes = aValue - aHours * 60;
        String aHoursStr = Integer.toString(aHours);
        if(aHours < 10 && aHours >= 0) {
            aHoursStr = new StringBuffer("0").append(aHoursStr).toString();
        }
        String aMinutesStr = Integer.toString(aMinutes);
        if(aMinutes < 10) {
            aMinutesStr = new StringBuffer("0").append(aMinutesStr).toString();
        }
        String aResult = new StringBuffer(String.valueOf(aHoursStr)).append(":").append(aMinutesStr).toString();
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
        String aText = formatTime(width2);
        int aTextWidth = font.stringWidth(aText);
        int aPadding = padding4;
        if(isFocused()) {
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
        aGraphics.setColor(theme.colorWhite);

        if(width2 == 0 && !isFocused()) {
            aText = "Выкл";
            aTextWidth = font.stringWidth(aText);
            aGraphics.drawString(aText, ((aX + aWidth) - aTextWidth) - (aPadding << 1),
                aY + (aHeight - aFontHeight) / 2, 0);
        } else {
            aGraphics.drawString(aText, ((aX + aWidth) - aTextWidth) - (aPadding << 1),
                aY + (aHeight - aFontHeight) / 2, 0);
        }
        iconOffset = aTextWidth + (aPadding << 2);
    }

    /**
     * Increments the selected field (hours or minutes).
     */
    public void onSelect() {
        if(selection == 0) {
            width2 += 60;
            if(width2 / 60 > 99) {
                width2 -= 60;
            }
        }
        if(selection == 1) {
            width2++;
            if(width2 % 60 == 0) {
                width2--;
            }
        }
    }

    /**
     * Decrements the selected field (hours or minutes).
     */
    public void onClear() {
        if(selection == 1) {
            if(width2 % 60 == 0) {
                return;
            }
            width2--;
        }
        if(selection == 0) {
            if(width2 < 60) {
                return;
            } else {
                width2 -= 60;
                return;
            }
        }
    }

    /**
     * Selects the hours or minutes field depending on the pressed position.
     */
    public boolean onPress(int aX, int aY) {
        inputMode = 0;
        if(!super.onPress(aX, aY)) {
            return false;
        }
        int aItemX = getX();
        int aItemWidth = getWidth();
        String aText1 = formatTime(width2).substring(3, 5);
        int aTextWidth = font.stringWidth(aText1);
        if(aX > (aItemX + aItemWidth) - aTextWidth) {
            selection = 1;
            return true;
        }
        if(aX > (aItemX + aItemWidth) - iconOffset) {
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
            int aHours = width2 / 60;
            int aMinutes = width2 - aHours * 60;
            if(selection == 0) {
                aHours = appendDigit(aHours, aDigit);
            } else {
                aMinutes = appendDigit(aMinutes, aDigit);
            }
            aHours = aHours <= 99 ? aHours : 99;
            aMinutes = aMinutes <= 59 ? aMinutes : 59;
            width2 = aHours * 60 + aMinutes;
            // after two digits move on to the next field
            inputMode++;
            if(inputMode == 2) {
                inputMode = 0;
                if(selection != 0) {
                    if(next != null) {
                        next.focusFirst();
                    }
                    owner.show();
                    return true;
                }
                selection = 1;
            }
            owner.onAdd(this);
            return true;
        }
        inputMode = 0;
        if(owner.getGameAction(aKey) == Canvas.LEFT) {
            if(selection == 0) {
                if(prev != null) {
                    prev.focusLast();
                }
                owner.hide();
                return true;
            }
            selection = 0;
            owner.onAdd(this);
            return true;
        }
        if(owner.getGameAction(aKey) == Canvas.RIGHT) {
            if(selection == 1) {
                if(next != null) {
                    next.focusFirst();
                }
                owner.show();
                return true;
            }
            selection = 1;
            owner.onAdd(this);
            return true;
        }
        if(owner.getGameAction(aKey) == Canvas.UP) {
            onSelect();
            owner.onAdd(this);
            return true;
        }
        if(owner.getGameAction(aKey) == Canvas.DOWN) {
            onClear();
            owner.onAdd(this);
            return true;
        }
        return false;
    }
}
