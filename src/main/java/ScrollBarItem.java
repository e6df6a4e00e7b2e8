/*
 * Draws a vertical scroll bar whose thumb maps a position within the total range reported by
 * model.getValue() onto the bar's height. paint computes the thumb size and offset and stores
 * thumbSize. onPress then hit-tests against that stored size, so a press before the first paint
 * sees a zero-size thumb. Presses above or below the thumb page by one bar height, and drags move
 * in proportion. Both write the new position back through model.setValue.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollBarItem extends Box {

    private int position;
    private int thumbSize;
    private int barWidth;
    private BorderFrame thumb;
    private Adjustable model;

    ScrollBarItem(Theme theme, int x, int y, int width, int height, Adjustable model) {
        super(theme, x, y, width, height);
        this.model = model;
        thumb = new BorderFrame(this.theme, 0, 0, 0, 0);
    }

    /**
     * barWidth changes only here, so the thumb width used in paint follows the last setWidth call.
     */
    public final void setWidth(int width) {
        super.setWidth(width);
        barWidth = getWidth();
    }

    final void setPosition(int position) {
        this.position = position;
        int total = model.getValue();
        // Clamps to 0..total-height so the visible window neither starts before the content nor
        // runs past its end.
        if (this.position < 0)
            this.position = 0;
        int height = getHeight();
        if (this.position > total - height)
            this.position = total - height;
    }

    final int getPosition() {
        return position;
    }

    public final boolean onPress(int x, int y) {
        if (!super.onPress(x, y))
            return false;
        int relY = y - getY();
        int height = getHeight();
        // Same offset formula as paint: with height 100, total 400 and position 200, the thumb
        // starts 49 pixels down.
        int thumbPos = position * (height - 2) / model.getValue();
        if (relY >= thumbPos && relY <= thumbPos + thumbSize)
            return true;
        if (relY < thumbPos) {
            int newPos;
            if ((newPos = position - height) < 0)
                newPos = 0;
            model.setValue(newPos);
            position = newPos;
            return true;
        }
        if (relY > thumbPos + thumbSize) {
            int newPos;
            // Paging down by one bar height stops at total-height: from position 300 with height
            // 100 and total 400, the 400 is cut back to 300.
            if ((newPos = position + height) > model.getValue() - height)
                newPos = model.getValue() - height;
            model.setValue(newPos);
            position = newPos;
            return true;
        }
        return false;
    }

    public final boolean onDrag(int x, int y) {
        if (!super.onDrag(x, y))
            return false;
        int total = model.getValue();
        // touchY keeps the previous pointer y, so each drag event moves by its own delta rather
        // than by the distance from the first touch.
        int dy = y - touchY;
        touchY = y;
        int height = getHeight();
        // Scales pixels to content units: a 10-pixel drag with total 400 and height 100 moves the
        // position by 40.
        position += dy * total / height;
        if (position < 0)
            position = 0;
        if (position > total - height)
            position = total - height;
        model.setValue(position);
        return true;
    }

    final void paint(Graphics graphics) {
        int height = getHeight();
        int width = getWidth();
        int x = getX();
        int y = getY();
        int total = model.getValue();
        // The thumb length is the bar's share of the total, spread over the inner height-2 pixels:
        // height 100 and total 400 give 9800/400 = 24.
        thumbSize = height * (height - 2) / total;
        int thumbOffset = position * (height - 2) / total;
        graphics.setColor(theme.colorBackground);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(theme.colorBorder);
        graphics.drawRect(x, y, width - 1, height - 1);
        thumb.setHeight(thumbSize);
        thumb.setWidth(barWidth - 2);
        thumb.setPosition(x + 1, y + 1 + thumbOffset);
        thumb.paint(graphics);
    }
}
