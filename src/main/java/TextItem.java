/*
 * Draws a one-line caption above content that each subclass paints through paintContent. For the
 * available width it picks between the full and short title and between the normal and small
 * fonts, caching the width used for that choice. The caption's height is added to the content's
 * start position, and in left-aligned mode an underline is drawn beneath the caption.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class TextItem extends Item {
	private String title;
	private String shortTitle;
	private String text;
	private int innerPadding = 2;
	private int spacing = 3;
	private Font font;
	private int cachedWidth = 0;
	private boolean bold = false;
    public boolean visible = true;

    public boolean leftAligned = true;
    
	abstract void paintContent(Graphics g, int width, int baseX, int baseY);

	void resize(int width) {
		super.resize(width);
		measureHeight(width); // cache metrics
	}

    public TextItem(Theme theme, ScreenHost screen, String title, String shortTitle) {
		super(theme, screen);
    	this.title = title;
    	this.shortTitle = shortTitle;
    	text = title;
    }

    /**
     * Tries, in order, the full title then the short title in the normal font, then the full title
     * in the small font, and otherwise falls back to the short title in the small font; for
     * example, at width 100 with a 120-pixel full title and a 60-pixel short one, the short title
     * in the normal font is chosen.
     */
    private void chooseDisplayText(int width) {
		font = theme.getFontNormal();
		int w;
		if ((w = font.stringWidth(title)) < width) {
			text = title;
		} else if ((w = (font = theme.getFontNormal()).stringWidth(shortTitle)) < width) {
			text = shortTitle;
		} else if ((w = (font = theme.getFontSmall()).stringWidth(title)) < width) {
			text = title;
		} else {
			text = shortTitle;
		}
    }

	private int measureHeight(int width) {
		// The fit is recomputed only when the width changes or no font has been chosen yet.
		if (width != cachedWidth || font == null) {
			chooseDisplayText(width);
			cachedWidth = width;
		}
		return font.getHeight() + spacing + innerPadding;
	}

	/**
	 * Caption height: spacing is counted only in left-aligned mode, where the underline is drawn,
	 * and the font height only while the caption is visible.
	 */
	int getContentHeight() {
		int y = 0;
		if (leftAligned)
			y += spacing;
		y += innerPadding;
		if (font != null && visible)
			y += font.getHeight();
		return y;
	}

	final void paintBackground(Graphics g) {
		super.paintBackground(g);
		paint(g);
	}

	public final void paint(Graphics g) {
		int width = getWidth();
		int baseX = getX();
		int baseY = getY();
		measureHeight(width);
		int y = 0;
		if (leftAligned)
			y += spacing;
		y += innerPadding;
		if (font != null && visible) {
			y += font.getHeight();
		}
		// Text area inside both paddings on each side; for example, width 100, padding 4 and
		// innerPadding 2 leave 88.
		int width2 = width - (padding << 1) - (innerPadding << 1);
		int baseX2 = baseX + padding + innerPadding;
		int y2 = baseY;
		int textX = baseX2;
		int textWidth = width2;
		Graphics g2 = g;
		TextItem thisMenuItem = this;
		measureHeight(textWidth);
		if (thisMenuItem.cachedWidth != textWidth) {
			thisMenuItem.cachedWidth = textWidth;
			thisMenuItem.chooseDisplayText(textWidth);
		}
		if (thisMenuItem.visible) {
			g2.setFont(thisMenuItem.font);
			g2.setColor(thisMenuItem.theme.colorWhite);
			if (thisMenuItem.leftAligned) {
				g2.drawString(thisMenuItem.text, textX, y2, 0);
			} else {
				int w = thisMenuItem.font.stringWidth(thisMenuItem.text);
				// Centres the text; with textWidth 88 and text 40 wide, it starts 24 pixels in.
				g2.drawString(thisMenuItem.text, textX + ((textWidth - w) / 2) /*center*/, y2, 0);
			}
		}
		if (thisMenuItem.leftAligned) {
			// underline
			g2.fillRect(textX + thisMenuItem.innerPadding, y2 + thisMenuItem.font.getHeight() + thisMenuItem.innerPadding, textWidth - thisMenuItem.innerPadding, thisMenuItem.spacing);
		}
		// paint the content below the caption
		paintContent(g, width - (padding << 1), baseX + padding, baseY + y + padding);
	}
}
