/*
 * Draws a single-line value with a number area at its right edge and, while focused, optional up
 * and down arrow buttons. Subclasses supply the number handling and the onSelect and onClear
 * actions. In a draw, paintBackground draws any frame and then calls paint. Both call resize,
 * which may switch to a smaller bold font when the value does not fit. paint shows the value when
 * it fits and the hint otherwise, and onPress maps taps on the arrow buttons to onSelect and
 * onClear. setValue keeps value and hint equal, which is the condition getText checks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ValueItem extends Item {

    private Font font;
    private String hint;
    private String value;
    private int valueWidth;
    protected int numberWidth;
    protected int number;
    public boolean frameless;

    /**
     * Controls whether the two arrow buttons are drawn while focused; it starts from the
     * constructor argument and becomes true on the first press.
     */
    private boolean arrowsVisible;

    protected int innerPadding;
    /**
     * This class only ever sets digitsTyped to 0, and appendDigit treats 0 as the start of a new
     * number, so subclasses must advance and reset it.
     */
    protected int digitsTyped;

    private int offset;

    ValueItem(Theme theme, ScreenHost owner, String value, String hint, boolean arrowsVisible) {
        super(theme, owner);
        this.offset = 0;
        this.innerPadding = 2;
        this.digitsTyped = 0;
        this.frameless = true;
        this.arrowsVisible = false;

        // Starts with the large bold font; resize may later drop to the bold font.
        font = theme.getFontLargeBold();
        this.value = value;
        this.hint = hint;
        font.stringWidth(this.hint);
        this.valueWidth = font.stringWidth(this.value);
        this.arrowsVisible = arrowsVisible;
    }

    final void setFont(Font font) {
        this.font = font;
        this.font.stringWidth(hint);
        this.valueWidth = this.font.stringWidth(value);
    }

    int getContentHeight() {
        return 0 + font.getHeight();
    }

    final void resize(int width) {
        super.resize(width);
        // Switches to the bold font only when the value, the number area and both paddings leave
        // no room: width 100, value 80, number 20 and padding 2 give -4. The change is one way,
        // and a later wider width never restores the large font.
        if (width - valueWidth - numberWidth - (innerPadding << 1) > 0)
            return;
        if (font == theme.getFontBold())
            return;
        font = theme.getFontBold();
        font.stringWidth(hint);
        valueWidth = font.stringWidth(value);
    }

    public void paint(Graphics graphics) {
        int width = getWidth();
        resize(width);
        int currentWidth = getWidth();
        int height = getHeight();
        int x = getX();
        int y = getY();
        int fontHeight = font.getHeight();
        // Shows the value when it fits and the hint otherwise, both clipped to the width minus the
        // number area.
        if (currentWidth - valueWidth - numberWidth - (innerPadding << 1) > 0) {
            Painter.drawClippedText(graphics, font, theme.colorText, currentWidth - numberWidth, value,
                    x + innerPadding, y + (height - font.getHeight()) / 2);
        } else {
            Painter.drawClippedText(graphics, font, theme.colorText, currentWidth - numberWidth, hint,
                    x + innerPadding, y + (height - fontHeight) / 2);
        }
        int rowHeight = getHeight();
        int rowX = getX();
        int rowY = getY();
        // Two square buttons sit just left of the number area, one row height apart: the right one
        // holds a downward triangle and the left one an upward triangle.
        if (isFocused() && arrowsVisible) {
            graphics.setColor(theme.colorLinkHover);
            graphics.drawRect(rowX + width - numberWidth - rowHeight, rowY + 2, rowHeight - 6, rowHeight - 6);
            graphics.fillTriangle(rowX + width - numberWidth - rowHeight + 3, rowY + 2 + 3,
                    rowX + width - numberWidth - 9, rowY + 2 + 3,
                    rowX + width - numberWidth - rowHeight + (rowHeight - 6) / 2, rowY + 2 + rowHeight - 6 - 3);
            graphics.drawRect(rowX + width - numberWidth - (rowHeight << 1), rowY + 2, rowHeight - 6,
                    rowHeight - 6);
            graphics.fillTriangle(rowX + width - numberWidth - (rowHeight << 1) + 3, rowY + 2 + rowHeight - 6 - 3,
                    rowX + width - numberWidth - 9 - rowHeight, rowY + 2 + rowHeight - 6 - 3,
                    rowX + width - numberWidth - (rowHeight << 1) + (rowHeight - 6) / 2, rowY + 2 + 3);
        }
    }

    /**
     * Frames are drawn only when frameless is false, and it starts true; focus selects a sunken
     * frame over a plain one. paint always runs afterwards.
     */
    final void paintBackground(Graphics graphics) {
        int x = getX();
        int y = getY();
        int width = getWidth();
        resize(width);
        int height = getHeight();
        if (!isFocused()) {
            if (!frameless) {
                graphics.setColor(theme.colorBorder);
                graphics.drawRect(x, y + 1, width - 1, height - 1);
                Painter.drawFrame(graphics, x, y + 1, width, height - 1, theme);
            }
        } else if (!frameless) {
            graphics.setColor(theme.colorBorder);
            graphics.drawRect(x, y + 1, width - 1, height - 1);
            Painter.drawSunkenFrame(graphics, x, y + 1, width, height - 1, theme);
        }
        paint(graphics);
    }

    public boolean onPress(int x, int y) {
        // Any press, even one that super.onPress rejects, makes the arrows visible from then on.
        arrowsVisible = true;
        boolean wasFocused = isFocused();
        if (super.onPress(x, y)) {
            if (wasFocused) {
                int left = getX();
                int width = getWidth();
                int height = getHeight();
                // The hit zones match the buttons drawn in paint: with left 0, width 120, number
                // 20 and height 30, x in 40..69 is the up button, which calls onSelect, and x in
                // 70..99 is the down button, which calls onClear.
                if (x >= left + width - numberWidth - (height << 1) && x < left + width - numberWidth - height) {
                    onSelect();
                    owner.repaintItem(this);
                    return true;
                }
                if (x >= left + width - numberWidth - height && x < left + width - numberWidth) {
                    onClear();
                    owner.repaintItem(this);
                    return true;
                }
                // Other taps on a focused item are consumed without any change.
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the argument in number, not in numberWidth.
     */
    final void setNumber(int width) {
        this.number = width;
    }

    final int getNumber() {
        return this.number;
    }

    final Font getFont() {
        return font;
    }

    /**
     * A null value is ignored. Otherwise value and hint become the same string, which is what
     * makes getText return it.
     */
    final void setValue(String value) {
        if (value != null) {
            this.value = value;
            hint = value;
            valueWidth = font.stringWidth(value);
        }
    }

    /**
     * Returns the value only while it equals hint, so if the constructor got a different value and
     * hint and setValue has not run, the result is null.
     */
    final String getText() {
        if (this.value.equals(this.hint))
            return value;
        return null;
    }

    // Maps the key codes of the digit keys '0'..'9' to their digit.
    protected static int digitValue(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM0: return 0;
            case Canvas.KEY_NUM1: return 1;
            case Canvas.KEY_NUM2: return 2;
            case Canvas.KEY_NUM3: return 3;
            case Canvas.KEY_NUM4: return 4;
            case Canvas.KEY_NUM5: return 5;
            case Canvas.KEY_NUM6: return 6;
            case Canvas.KEY_NUM7: return 7;
            case Canvas.KEY_NUM8: return 8;
            case Canvas.KEY_NUM9: return 9;
            default: return -1;
        }
    }

    /**
     * The first digit replaces the old number, and later digits shift it one decimal place: 4 then
     * 7 gives 47.
     */
    protected final int appendDigit(int accumulated, int digit) {
        if (digitsTyped == 0)
            return digit;
        else {
            return accumulated * 10 + digit;
        }
    }

    public abstract void focusFirst();

    public abstract void focusLast();

    /**
     * onSelect and onClear are what taps on the up and down arrow buttons in onPress call.
     */
    public abstract void onSelect();

    public abstract void onClear();
}
