/*
 * Paints a framed box: a vertical gradient fills the whole area, then a second gradient inset by
 * borderWidth on every side leaves a band of the first one showing as the frame.
 */
import javax.microedition.lcdui.Graphics;

public final class BorderFrame extends Box {
    private int borderWidth = 2;

    BorderFrame(Theme theme, int x, int y, int width, int height) {
        // The base constructor takes the size before the position, so the x, y, width, height
        // arguments are passed on reordered.
        super(theme, width, height, x, y);
    }

    final void paint(Graphics graphics) {
        int originX = this.getX();
        int originY = this.getY();
        int width = this.getWidth();
        int height = this.getHeight();
        Painter.fillGradientVertical(graphics, originX, originY, width, height, this.theme.colorText, this.theme.colorTextAlt);
        // The size shrinks by twice the border (2 << 1 = 4) so the inset is equal on both sides.
        Painter.fillGradientVertical(graphics, originX + this.borderWidth, originY + this.borderWidth, width - (this.borderWidth << 1), height - (this.borderWidth << 1), this.theme.colorTextMuted, this.theme.colorTextDisabled);
    }
}
