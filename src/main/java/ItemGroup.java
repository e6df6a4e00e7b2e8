/*
 * A list item that stacks two child items under an optional label and acts as their ScreenHost.
 * The constructor makes the group the owner of both children and links them into the item chain as
 * prev, primary, secondary, next. Focus moves from primary to secondary before leaving the group,
 * and calls from the children such as refresh, repaintItem and getGameAction go on to the group's
 * own owner. Keys go to whichever child has focus, and presses are tried on primary, then on
 * secondary.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ItemGroup extends Item implements ScreenHost {
    Item primaryItem;
    Item secondaryItem;
    private int unusedPadA = 0;
    private int unusedPadB = 0;
    private Font labelFont;
    private String label;
    /**
     * Cached by setLabel so that paint can centre the label without measuring it again.
     */
    private int labelWidth;
    private int labelHeight;

    ItemGroup(Theme theme, ScreenHost host, Item primary, Item secondary) {
        super(theme, host);
        this.padding = 1;
        this.labelFont = theme.getFontSmall();
        this.primaryItem = primary;
        this.secondaryItem = secondary;
        this.label = "";
        this.labelHeight = this.labelFont.getHeight();
        // The chain is built from whatever prev and next the base item holds now; setPrevious and
        // setNext keep the outer links up to date later.
        this.primaryItem.setPrevious(this.prev);
        this.primaryItem.setNext(this.secondaryItem);
        this.secondaryItem.setPrevious(this.primaryItem);
        this.secondaryItem.setNext(this.next);
        this.primaryItem.setOwner(this);
        this.secondaryItem.setOwner(this);
        // Setting the current width again pushes it into both children through resize.
        this.setWidth(this.getWidth());
    }

    public final void refresh() {
        this.owner.refresh();
    }

    final void setLabel(String label) {
        this.label = label;
        this.labelWidth = this.labelFont.stringWidth(this.label);
    }

    /**
     * Returns 0 while the primary child has focus; otherwise it adds the label height, the primary
     * height, and the secondary height unless the secondary has focus, e.g. 12 + 20 + 30 = 62, or
     * 32 when the secondary is focused.
     */
    public final int getPreferredHeight() {
        int height = 0;
        if (this.primaryItem.isFocused()) {
            return 0;
        }
        if (this.label.length() > 0) {
            height += this.labelFont.getHeight();
        }
        height += this.primaryItem.getHeight();
        if (!this.secondaryItem.isFocused()) {
            height += this.secondaryItem.getHeight();
        }
        return height;
    }

    /**
     * Always counts both children plus one pixel and the label, e.g. 20 + 30 + 1 + 12 = 63.
     */
    final int getContentHeight() {
        int height = this.primaryItem.getHeight() + this.secondaryItem.getHeight() + 1;
        if (this.label.length() > 0) {
            height += this.labelFont.getHeight();
        }
        return height;
    }

    public final void setWidth(int width) {
        super.setWidth(width);
        // A zero width is stored but not passed on to the children.
        if (width == 0) {
            return;
        }
        // These null checks cover a setWidth call made before the child fields are assigned.
        if (this.primaryItem != null) {
            this.primaryItem.resize(width);
        }
        if (this.secondaryItem != null) {
            this.secondaryItem.resize(width);
        }
    }

    public final void paint(Graphics graphics) {
        int x = this.getX();
        int y2 = this.getY();
        int width = this.getWidth();
        if (this.label.length() > 0) {
            if (!this.isFocused()) {
                // The header band uses a different gradient pair depending on whether the group
                // has focus.
                Painter.fillGradientVertical(graphics, x + 1, y2, width - 2, this.labelHeight + 1, this.theme.colorFocusBorder, this.theme.colorFocusBackground);
            } else {
                Painter.fillGradientVertical(graphics, x + 1, y2, width - 2, this.labelHeight + 1, this.theme.colorFocusAccent, this.theme.colorFocusShadow);
            }
            graphics.setFont(this.labelFont);
            graphics.setColor(this.theme.colorWhite);
            // The label is centred, e.g. width 200 and labelWidth 60 put it at x+70.
            graphics.drawString(this.label, x + (width - this.labelWidth) / 2, y2, 0);
            y2 += this.labelHeight;
        }
        // Children are repositioned on every paint, with the secondary directly below the
        // primary's current height.
        this.primaryItem.setPosition(x, y2);
        this.secondaryItem.setPosition(x, y2 + this.primaryItem.getHeight());
        this.primaryItem.paint(graphics);
        this.secondaryItem.paint(graphics);
    }

    final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        this.paint(graphics);
    }

    public final void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused) {
            this.primaryItem.setFocused(false);
            this.secondaryItem.setFocused(false);
        } else if (!this.primaryItem.isFocused() && !this.secondaryItem.isFocused()) {
            this.primaryItem.setFocused(true);
        }
        this.owner.repaintItem(this);
    }

    public final void focusFirst() {
        this.primaryItem.focusFirst();
        this.primaryItem.setFocused(true);
        this.secondaryItem.setFocused(false);
    }

    public final void focusLast() {
        this.secondaryItem.focusLast();
        this.secondaryItem.setFocused(true);
        this.primaryItem.setFocused(false);
    }

    public final void setPrevious(Item prev) {
        this.prev = prev;
        this.primaryItem.setPrevious(this.prev);
    }

    public final void setNext(Item next) {
        this.next = next;
        this.secondaryItem.setNext(this.next);
    }

    public final int getGameAction(int keyCode) {
        return this.owner.getGameAction(keyCode);
    }

    public final void focusNextItem() {
        // Down from the primary stays inside the group; from the secondary, both children lose
        // focus and the owner moves on to the next list item.
        if (this.primaryItem.isFocused()) {
            this.primaryItem.setFocused(false);
            this.secondaryItem.setFocused(true);
            this.owner.repaintItem(this);
            this.owner.refresh();
            return;
        }
        this.primaryItem.setFocused(false);
        this.secondaryItem.setFocused(false);
        this.owner.focusNextItem();
        this.owner.repaintItem(this);
        this.owner.refresh();
    }

    public final void focusPreviousItem() {
        // Mirrors focusNextItem: up from the secondary returns to the primary, otherwise the owner
        // moves to the previous item.
        if (this.secondaryItem.isFocused()) {
            this.primaryItem.setFocused(true);
            this.secondaryItem.setFocused(false);
            this.owner.repaintItem(this);
            this.owner.refresh();
            return;
        }
        this.primaryItem.setFocused(false);
        this.secondaryItem.setFocused(false);
        this.owner.focusPreviousItem();
        this.owner.repaintItem(this);
        this.owner.refresh();
    }

    public final void repaintItem(Item item) {
        this.owner.repaintItem(item);
    }

    /**
     * The item is expected to be one of the two children; both are cleared first so only one keeps
     * focus.
     */
    public final void focusItem(Item item) {
        this.primaryItem.setFocused(false);
        this.secondaryItem.setFocused(false);
        item.setFocused(true);
        this.owner.refresh();
    }

    public final boolean onKey(int keyCode) {
        if (this.primaryItem.isFocused()) {
            return this.primaryItem.onKey(keyCode);
        }
        if (this.secondaryItem.isFocused()) {
            return this.secondaryItem.onKey(keyCode);
        }
        return false;
    }

    public final boolean onPress(int x, int y) {
        if (!super.onPress(x, y)) {
            return false;
        }
        if (this.primaryItem.onPress(x, y)) {
            return true;
        }
        if (this.secondaryItem.onPress(x, y)) {
            return true;
        }
        // A press inside the group that neither child takes still focuses the primary and is
        // consumed.
        this.primaryItem.setFocused(true);
        return true;
    }
}
