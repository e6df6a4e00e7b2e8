import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ToggleItem extends TextItem {

    private Font font2;
    private boolean selected;
    private int padding3;
    private int size;
    private int buttonX;
    private int buttonWidth;
    private int itemY;

    public ToggleItem(Theme theme, ListCanvas canvas, String label, String hint, boolean selected) {
        super(theme, canvas, label, hint);
        this.padding3 = 3;
        this.size = 16;
        this.buttonX = -1;
        this.buttonWidth = -1;
        this.itemY = -1;
        this.font2 = theme.getFontBold();
        this.selected = selected;
        if (font2.getHeight() > size)
            size = font2.getHeight();
    }

    final int getContentHeight() {
        return size + (padding3 << 1) + super.getContentHeight();
    }

    private void drawOption(Graphics graphics, String text, boolean checked, int availableWidth, int x, int y) {
        int textWidth = font2.stringWidth(text);
        int optionWidth;
        if ((optionWidth = size + (padding3 << 1) + textWidth) < availableWidth) {
            x += (availableWidth - optionWidth) / 2;
            availableWidth = optionWidth;
        }
        Painter.drawClippedText(graphics, font2, theme.colorText, availableWidth, text, x + size + padding3, y + padding3);
        graphics.setColor(theme.colorBorder);
        graphics.drawRect(x, y + padding3, size - 1, size - 1);
        if (checked)
            Painter.fillRectColor(graphics, x + 1, y + padding3 + 1, size - 2, size - 2, theme.colorScrollbar);
    }

    final void paintContent(Graphics graphics, int width, int x, int y) {
        buttonX = x + size + (padding3 << 1);
        buttonWidth = width - (size << 1) - (padding3 << 2);
        itemY = y;
        drawOption(graphics, "Да", selected, buttonWidth / 2, buttonX, y);
        drawOption(graphics, "Нет", !selected, buttonWidth / 2, buttonX + buttonWidth / 2, y);
        if (isFocused()) {
            graphics.setColor(theme.colorTextAlt);
            graphics.fillTriangle(buttonX - (padding3 << 1), y + padding3,
                    buttonX - (padding3 << 1), y + padding3 + size - 2,
                    buttonX - (padding3 << 1) - (int) (size * 0.866), y + padding3 + (size - 2) / 2);
            graphics.fillTriangle(buttonX + (padding3 << 1) + buttonWidth, y + padding3,
                    buttonX + (padding3 << 1) + buttonWidth, y + padding3 + size - 2,
                    buttonX + (padding3 << 1) + buttonWidth + (int) (size * 0.866), y + padding3 + (size - 2) / 2);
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
        owner.onAdd(this);
    }

    public final boolean onKey(int keyCode) {
        if (!super.onKey(keyCode)) {
            if (owner.getGameAction(keyCode) == 2 || owner.getGameAction(keyCode) == 5) {
                selected = !selected;
                owner.onAdd(this);
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean onPress(int x, int y) {
        boolean wasFocused = isFocused();
        if (super.onPress(x, y)) {
            if (wasFocused) {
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
                if (x < buttonX + buttonWidth / 2) {
                    Item item = this;
                    selected = true;
                    item.owner.onAdd(item);
                }
                if (x > buttonX + buttonWidth / 2) {
                    Item item = this;
                    selected = false;
                    item.owner.onAdd(item);
                }
                return true;
            }
            return true;
        }
        return false;
    }
}
