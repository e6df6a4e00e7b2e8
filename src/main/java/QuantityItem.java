import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class QuantityItem extends ValueItem {
    private Font font3;

    QuantityItem(Theme theme, ScreenHost owner,
            String label, String note, boolean nonfocus) {
        super(theme, owner, label, note, nonfocus);

        this.font3 = this.theme.getFontLargeBold();
    }

    public final void paint(Graphics g) {
        super.paint(g);

        int width = getWidth();
        int height = getHeight();
        int x = getX();
        int y = getY();

        g.setFont(this.font3);

        int fontHeight = this.font3.getHeight();

        String str = Integer.toString(width2);

        int stringWidth = this.font3.stringWidth(str);

        int padding = this.padding4;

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

        if (this.width2 == 0 && !isFocused()) {
            str = "\u221E";

            stringWidth = this.font3.stringWidth(str);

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

        iconOffset = stringWidth + (padding << 2);
    }

    public final void focusFirst() {
    }

    public final void focusLast() {
    }

    public final void onSelect() {
        width2++;

        if (width2 > 99) {
            width2 = 99;
        }
    }

    public final void onClear() {
        width2--;

        if (width2 < 0) {
            width2 = 0;
        }
    }

    public final boolean onPress(int px, int py) {
        inputMode = 0;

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
        if ((inputNumber = digitValue(keyCode)) != -1) {
            width2 = appendDigit(width2, inputNumber);

            inputMode++;

            if (inputMode == 2) {
                inputMode = 0;

                if (this.next != null) {
                    next.focusFirst();
                }

                owner.show();
            } else {
                owner.onAdd(this);
            }

            return true;
        } else {
            inputMode = 0;
        }

        if (owner.getGameAction(keyCode) == Canvas.LEFT) {
            if (this.prev != null) {
                prev.focusLast();
            }

            owner.hide();

            return true;
        } else if (owner.getGameAction(keyCode) == Canvas.RIGHT) {
            if (this.next != null) {
                next.focusFirst();
            }

            owner.show();

            return true;
        } else if (owner.getGameAction(keyCode) == Canvas.UP) {
            onSelect();

            owner.onAdd(this);

            return true;
        } else if (owner.getGameAction(keyCode) == Canvas.DOWN) {
            onClear();

            owner.onAdd(this);

            return true;
        } else {
            return false;
        }
    }
}
