/*
 * Draws and drives a pop-up menu of IconLabel rows for its owning CommandBar. The constructor fits
 * the box to the labels. When not all rows fit, it keeps a sliding window of visibleCount rows
 * starting at firstVisible, framed by two half-row scroll arrows. Keys and pointer taps move
 * selected and that window and ask the owner to repaint. A fire action closes the menu through the
 * owner, then passes the chosen item's label to the owner's listener. The inverted flag
 * right-aligns the box, swaps the frame and highlight styles, and makes isSelectable report false.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class MenuList extends Box {
    private CommandBar owner;
    private Vector items;
    private Font font;

    /**
     * Space around the label text. It is doubled into both rowHeight and the label widths.
     */
    private int padding = 4;
    private int totalHeight = 0;

    private int itemHeight;
    private int rowHeight;
    /**
     * Cached item count; rows are read by index from 0 to itemCount - 1.
     */
    private int itemCount;
    private int maxLabelWidth;

    /**
     * Index into items of the highlighted row.
     */
    private int selected = 0;
    /**
     * Index of the top row shown while scrolling.
     */
    private int firstVisible = 0;
    /**
     * Number of rows shown at once; it equals itemCount when the list does not scroll.
     */
    private int visibleCount = 0;

    private boolean inverted;

    MenuList(CommandBar owner, CommandBar scheme, Theme theme, Vector items, int handleY, int x, int y, int width, int height, boolean inverted) {
        super(theme, x, y, width, height);

        // The handleY argument is the row to preselect and is range-checked below.
        this.selected = handleY;

        this.owner = owner;

        this.items = items;
        this.itemCount = this.items.size();

        this.font = this.theme.getFontBold();
        this.itemHeight = this.font.getHeight();
        // Example: a 14-pixel font gives 14 + 8 = 22, or 30 with a pointer. drawItem shifts the
        // text down by 4 to match that extra height.
        this.rowHeight = itemHeight + (padding << 1);

        if (CommandBar.getCanvas(this.owner).hasPointerEvents()) {
            this.rowHeight += 8;
        }

        this.totalHeight = rowHeight * itemCount;
        this.inverted = inverted;

        // widest label decides the menu width
        for (int i = 0; i < this.items.size(); i++) {
            IconLabel item = (IconLabel) this.items.elementAt(i);

            int labelWidth;
            if ((labelWidth = this.font.stringWidth(item.text) + (this.padding << 1)) > this.maxLabelWidth) {
                this.maxLabelWidth = labelWidth;
            }
        }

        // When all rows need less than y, the box shrinks to exactly their height and moves down
        // so its bottom edge stays at y + height. Example: y 100, height 150 and rows of 90 give a
        // new y of 160.
        if (this.totalHeight < y) {
            super.setHeight(this.totalHeight);
            setY(height + y - this.totalHeight);
        }

        // The widest label sets the width only when it is less than x.
        if (maxLabelWidth < x) {
            setWidth(this.maxLabelWidth);
        }

        // When rows overflow, one row is given up to make room for the two half-row arrows drawn
        // by drawList. Example: height 110 and rowHeight 22 give 5 rows, reduced to 4.
        this.visibleCount = getHeight() / this.rowHeight;
        if (this.visibleCount >= this.itemCount) {
            this.visibleCount = this.itemCount;
        } else {
            this.visibleCount--;
        }

        // the row remembered from the last time: the first one where the menu is shorter now, shown where it lies below
        if (this.selected >= this.itemCount) {
            this.selected = 0;
        }
        // Example: selected 7 with 5 visible rows sets firstVisible to 3, so rows 3 to 7 show.
        if (this.selected >= this.visibleCount) {
            this.firstVisible = this.selected - this.visibleCount + 1;
        }

        if (this.inverted) {
            // Moves the box so its right edge stays at x + width.
            setX(width + x - getWidth());
        }
    }

    /**
     * The selected row gets a solid border-coloured fill with a horizontal gradient inset 1 pixel.
     * Its gradient direction and border colour are swapped when inverted. Other rows get only an
     * outline.
     */
    private void drawItem(Graphics g, IconLabel item, int x, int y, boolean selected) {
        int width = getWidth();

        if (selected) {
            if (inverted) {
                Painter.fillRectColor(g, x, y, width, rowHeight, theme.colorLinkHover);

                Painter.fillGradientHorizontal(g,
                        x + 1, y + 1, width - 2, rowHeight - 2,
                        theme.colorLink, theme.colorHighlightDark);
            } else {
                Painter.fillRectColor(g, x, y, width, rowHeight, theme.colorLinkAlt);

                Painter.fillGradientHorizontal(g,
                        x + 1, y + 1, width - 2, rowHeight - 2,
                        theme.colorHighlightDark, theme.colorLink);
            }
        } else {
            g.setColor(theme.colorLinkAlt);
            g.drawRect(x, y, width - 1, rowHeight - 1);
        }

        g.setColor(theme.colorWhite);
        g.setFont(this.font);

        if (CommandBar.getCanvas(this.owner).hasPointerEvents()) {
            g.drawString(item.text, x + this.padding, y + this.padding + 4, 0);
        } else {
            g.drawString(item.text, x + this.padding, y + this.padding, 0);
        }
    }

    final void drawList(Graphics g) {
        int x = getX();
        int y = getY();
        int height = getHeight();
        int width = getWidth();

        g.setFont(this.font);

        if (this.visibleCount != this.itemCount) {
            // Scrolling frame: visibleCount rows plus two half rows, anchored to the bottom of the
            // box.
            int scrollHeight = (rowHeight * this.visibleCount) + rowHeight;

            if (inverted) {
                Painter.drawInsetFrame(g, x, y + height - scrollHeight, width, scrollHeight, theme);
            } else {
                Painter.drawRaisedFrame(g, x, y + height - scrollHeight, width, scrollHeight, theme);
            }

            // Works out to y + height - rowHeight / 2, the top of the down-pointing bottom arrow.
            int handleY = y + (height - scrollHeight) + scrollHeight - rowHeight / 2;

            // scroll arrow 1
            Painter.fillRectColor(g, x, handleY, width, rowHeight / 2, theme.colorLinkHover);
            Painter.fillRectColor(g, x + 1, handleY + 1, width - 2, rowHeight / 2 - 1, theme.colorHighlightAlt);

            g.setColor(theme.colorLinkHover);
            g.fillTriangle(x + 1 + (width - 2) / 2 - (rowHeight / 2 - 4), handleY + 2,
                    x + 1 + (width - 2) / 2 + (rowHeight / 2 - 4), handleY + 2,
                    x + 1 + (width - 2) / 2, handleY + rowHeight / 2 - 2);

            // items
            for (int i = this.firstVisible + this.visibleCount - 1; i >= this.firstVisible; i--) {
                // Rows are drawn bottom-up, from the last visible row to firstVisible, each one
                // rowHeight higher.
                handleY -= rowHeight;

                drawItem(g, (IconLabel) items.elementAt(i), x, handleY, i == this.selected);
            }

            // scroll arrow 2
            handleY -= rowHeight / 2;
            // Takes the half row above the topmost drawn row, with the triangle pointing up.
            Painter.fillRectColor(g, x, handleY, width, rowHeight / 2, theme.colorLinkHover);
            Painter.fillRectColor(g, x + 1, handleY + 1, width - 2, rowHeight / 2 - 2, theme.colorHighlightAlt);

            g.setColor(theme.colorLinkHover);
            g.fillTriangle(x + 1 + (width - 2) / 2 - (rowHeight / 2 - 4), handleY + rowHeight / 2 - 2,
                    x + 1 + (width - 2) / 2 + (rowHeight / 2 - 4), handleY + rowHeight / 2 - 2,
                    x + 1 + (width - 2) / 2, handleY + 2);

        } else {
            if (inverted) {
                Painter.drawInsetFrame(g, x, y, width, rowHeight * this.itemCount, theme);
            } else {
                Painter.drawRaisedFrame(g, x, y, width, rowHeight * this.itemCount, theme);
            }

            // All rows fit, so they are drawn top-down from y.
            for (int i = 0; i < this.itemCount; i++) {
                drawItem(g, (IconLabel) items.elementAt(i), x, y + i * rowHeight, i == this.selected);
            }
        }
    }

    public final boolean onPress(int px, int py) {
        if (super.onPress(px, py)) {
            // Only presses the Box accepts are handled; handleY holds the offset from the box top.
            int handleY = py - getY();
            int height = getHeight();

            if (this.visibleCount != this.itemCount) {
                // The bottom half row acts as the down arrow, and anything above the visible rows
                // acts as the up arrow.
                if (handleY > height - rowHeight / 2) {
                    onKey(Canvas.DOWN);

                    return true;
                }

                if (handleY < (height - rowHeight / 2) - rowHeight * this.visibleCount) {
                    onKey(Canvas.UP);

                    return true;
                }

                // After removing the top arrow's half row, the row is counted up from the bottom
                // edge. Example: height 110, rowHeight 22, 4 visible rows and offset 40 give (110
                // - 29) / 22 = 3, so selected = firstVisible + 1.
                handleY -= rowHeight / 2;

                this.selected = this.firstVisible + this.visibleCount - ((height - handleY) / rowHeight);

                owner.refreshCanvas();

                onKey(Canvas.FIRE);

                return true;
            } else {
                // Rows are counted up from the bottom edge. With 3 rows of 22 in a 66-pixel box,
                // an offset of 30 gives 3 - 1 - 1 = 1.
                this.selected = this.itemCount - ((height - handleY) / rowHeight) - 1;

                owner.refreshCanvas();

                onKey(Canvas.FIRE);

                return true;
            }
        } else {
            return false;
        }

    }

    public final boolean onKey(int keyCode) {
        if (keyCode == Canvas.DOWN) {
            // Moving past the last row wraps to the first and resets the window to the top.
            if (this.selected == this.itemCount - 1) {
                this.selected = 0;
                this.firstVisible = 0;

                owner.refreshCanvas();

                return true;
            } else {
                this.selected++;

                // Scrolls the window one row when the selection moves just below it.
                if ((this.selected - this.firstVisible) >= this.visibleCount) {
                    this.firstVisible++;
                }

                owner.refreshCanvas();

                return true;
            }
        } else if (keyCode == Canvas.UP) {
            if (this.selected == 0) {
                this.selected = this.itemCount - 1;
                // Wrapping upward shows the final page, whose last row is the selection.
                this.firstVisible = this.itemCount - this.visibleCount;

                owner.refreshCanvas();

                return true;
            } else {
                this.selected--;

                if ((this.selected - this.firstVisible) < 0) {
                    this.firstVisible--;
                }

                owner.refreshCanvas();

                return true;
            }
        } else if (keyCode == Canvas.FIRE) {
            // The menu is closed and repainted before the listener runs, so the command is handled
            // with the menu already gone.
            owner.closeMenu();
            owner.refreshCanvas();

            if (this.selected >= 0) {
                IconLabel item = (IconLabel) items.elementAt(this.selected);

                CommandBar.getListener(this.owner).onCommand(item.label);

                return true;
            }

            return false;
        } else {
            // Any other key closes the menu without a command and is still reported as handled.
            owner.closeMenu();
            owner.refreshCanvas();

            return true;
        }
    }

    final int getSelected() {
        return this.selected;
    }

    /**
     * An inverted menu reports itself as not selectable.
     */
    final boolean isSelectable() {
        if (inverted) {
            return false;
        }

        return true;
    }
}
