/*
 * Provides a two-option control drawn as two check boxes side by side: the first is checked when
 * selected is true and the second when it is false. paintContent records the option geometry in
 * buttonX, buttonWidth and itemY. onPress hit-tests against those values, so touch handling
 * follows the most recent paint. Left and right keys and taps on the side arrows flip the value,
 * and a tap on either half picks that option.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ToggleItem extends TextItem {

    private Font optionFont;
    private boolean selected;
    private int optionPadding;
    private int size;
    private int buttonX;
    private int buttonWidth;
    private int itemY;

    public ToggleItem(Theme theme, ListCanvas canvas, String label, String hint, boolean selected) {
        super(theme, canvas, label, hint);
        this.optionPadding = 3;
        this.size = 16;
        this.buttonX = -1;
        this.buttonWidth = -1;
        this.itemY = -1;
        this.optionFont = theme.getFontBold();
        this.selected = selected;
        // The check box is at least 16 pixels and grows to the bold font's height, so it is never
        // shorter than a line of option text.
        if (optionFont.getHeight() > size)
            size = optionFont.getHeight();
    }

    final int getContentHeight() {
        // One box row with padding above and below, added to the height TextItem reports.
        return size + (optionPadding << 1) + super.getContentHeight();
    }

    private void drawOption(Graphics graphics, String text, boolean checked, int availableWidth, int x, int y) {
        int textWidth = optionFont.stringWidth(text);
        int optionWidth;
        // When the option is narrower than its half it is centered there: size 16, padding 3 and
        // text 20 give width 42, and in a 60-pixel half x moves right by 9.
        if ((optionWidth = size + (optionPadding << 1) + textWidth) < availableWidth) {
            x += (availableWidth - optionWidth) / 2;
            availableWidth = optionWidth;
        }
        Painter.drawClippedText(graphics, optionFont, theme.colorText, availableWidth, text, x + size + optionPadding, y + optionPadding);
        graphics.setColor(theme.colorBorder);
        graphics.drawRect(x, y + optionPadding, size - 1, size - 1);
        if (checked)
            Painter.fillRectColor(graphics, x + 1, y + optionPadding + 1, size - 2, size - 2, theme.colorScrollbar);
    }

    final void paintContent(Graphics graphics, int width, int x, int y) {
        // The option area starts after room for a left arrow and leaves the same room on the
        // right: width 200, size 16 and padding 3 give buttonX = x+22 and buttonWidth 156, which
        // is 78 per option.
        buttonX = x + size + (optionPadding << 1);
        buttonWidth = width - (size << 1) - (optionPadding << 2);
        itemY = y;
        drawOption(graphics, "Да", selected, buttonWidth / 2, buttonX, y);
        drawOption(graphics, "Нет", !selected, buttonWidth / 2, buttonX + buttonWidth / 2, y);
        // The arrows are drawn only while focused, one on each side of the option area and
        // pointing outward.
        if (isFocused()) {
            graphics.setColor(theme.colorTextAlt);
            graphics.fillTriangle(buttonX - (optionPadding << 1), y + optionPadding,
                    buttonX - (optionPadding << 1), y + optionPadding + size - 2,
                    buttonX - (optionPadding << 1) - (int) (size * 0.866), y + optionPadding + (size - 2) / 2);
            graphics.fillTriangle(buttonX + (optionPadding << 1) + buttonWidth, y + optionPadding,
                    buttonX + (optionPadding << 1) + buttonWidth, y + optionPadding + size - 2,
                    buttonX + (optionPadding << 1) + buttonWidth + (int) (size * 0.866), y + optionPadding + (size - 2) / 2);
        }
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    private void toggleSelected() {
        selected = !selected;
        owner.repaintItem(this);
    }

    public final boolean onKey(int keyCode) {
        if (!super.onKey(keyCode)) {
            // Reached only when TextItem does not take the key; LEFT and RIGHT both just flip the
            // value.
            if (owner.getGameAction(keyCode) == Canvas.LEFT || owner.getGameAction(keyCode) == Canvas.RIGHT) {
                selected = !selected;
                owner.repaintItem(this);
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean onPress(int x, int y) {
        boolean wasFocused = isFocused();
        if (super.onPress(x, y)) {
            // A first tap only focuses the item; the value changes only on taps made while it is
            // already focused.
            if (wasFocused) {
                // Taps above the content top, as recorded in itemY by the last paint, change
                // nothing.
                if (y < itemY)
                    return false;
                if (x < buttonX) {
                    toggleSelected();
                    return true;
                }
                if (x > buttonX + buttonWidth) {
                    toggleSelected();
                    return true;
                }
                // A tap exactly on the midpoint matches neither half and leaves the value as it
                // was, though it is still consumed.
                if (x < buttonX + buttonWidth / 2) {
                    selected = true;
                    owner.repaintItem(this);
                }
                if (x > buttonX + buttonWidth / 2) {
                    selected = false;
                    owner.repaintItem(this);
                }
                return true;
            }
            return true;
        }
        return false;
    }
}
