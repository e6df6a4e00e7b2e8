/*
 * A Canvas subclass whose paint method draws nothing at all.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BlankCanvas extends Canvas {
    protected final void paint(Graphics g) {
    }
}
