/*
 * Single-line bold text entry. When focused it draws a border fill with a vertical gradient, and
 * its text is clipped to the inner width.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabelItem extends Item
{
	private Font font;
	private int fontHeight;
	private int innerPadding = 2;

	private String text;

	final String getText()
	{
		return this.text;
	}
	
	/**
	 * Font height plus innerPadding on both sides: a 16-pixel font gives 20, and Item.getHeight
	 * adds 10 more.
	 */
	final int getContentHeight()
	{
		return this.fontHeight + (this.innerPadding << 1);
	}
	
	public final void paint(Graphics g)
	{
		int x = getX();
		int y = getY();
		int w = getWidth();
		resize(w);
		int h = getHeight();
		if (!isFocused()) {
			Painter.drawFrame(g, x, y - 1, w, h + 1, this.theme);
		} else {
			Painter.fillRectColor(g, x, y - 1, w, h + 1, this.theme.colorBorder);
			Painter.fillGradientVertical(g, x + 1, y, w - 2, h - 1, this.theme.colorSelectedShadow, this.theme.colorSelectedBackground);
		}
		// Vertically centred: with height 30 and a 16-pixel font, the text starts at y + 7.
		Painter.drawClippedText(g, this.font, this.theme.colorWhite, w - (this.innerPadding << 1), this.text, x + this.innerPadding, y + (h - this.fontHeight) / 2);
	}

	final void paintBackground(Graphics g)
	{
		paint(g);
	}

	LabelItem(Theme theme, ScreenHost parent, String text)
	{
		super(theme, parent);
		this.font = theme.getFontBold();
		this.fontHeight = this.font.getHeight();
		this.text = text;
	}
}
