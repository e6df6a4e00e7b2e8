/*
 * Full-screen canvas that shows titled, word-wrapped text above a command bar, adding a scroll bar
 * once the text is taller than the space left. The text is one string in which '|' marks a line
 * break and a backslash marks a break drawn without a space. On first paint it is split into
 * TextWord items, which lineCount and paint lay out with the same wrapping rule. Keys, the scroll
 * bar and pointer drags change scrollY, and the Adjustable methods expose content height and
 * offset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextCanvas extends Canvas implements Adjustable {
    /**
     * TextWord items built once from text; start -1 marks a forced line break.
     */
    private Vector words;
    private String text;
    private Font font;
    private int lineHeight;
    private int spaceWidth;
    /**
     * Becomes true once text has been split into words; later paints reuse the list.
     */
    private boolean wrapped = false;
    private Theme theme;
    private CommandBar bar;
    private ScrollBarItem scrollBar;
    private int topOffset;
    private int scrollY = 0;
    /**
     * Width kept free for the scroll bar; lineCount subtracts it, and paint recomputes it when
     * scrolling is needed.
     */
    private int margin = 20;
    /**
     * Pointer y of the last press or drag step in the text area, -1 before any such press.
     */
    private int pressY = -1;
    /**
     * Title strip height from the last paint, used to limit the drag range.
     */
    private int titleHeight = 0;
    
    TextCanvas(String title, Theme theme, int fontSize) {
        this.setFullScreenMode(true);
        this.theme = theme;
        this.setTitle(title);
        
	    this.text = new String();
	    
	    this.bar = new CommandBar(this, theme, 0, 32, 0, 0);
        
	    switch (fontSize) {
	    case 0:
	        this.font = theme.getFontSmall();
	        break;
	        
	    case 1:
	        this.font = theme.getFontNormal();
	        break;
	        
	    case 2:
	        this.font = theme.getFontBold();
	        break;
	        
	    case 3:
	        this.font = theme.getFontLarge();
	        break;
	        
	    case 4:
	        this.font = theme.getFontLargeBold();
	        break;
	        
	    default:
	        this.font = theme.getFontNormal();
	        break;
	    }
	    
	    // Spaces narrower than 5 pixels are widened to 5 so words stay visibly apart.
	    this.spaceWidth = this.font.stringWidth(" ");
	    if (this.spaceWidth < 5) {
	        this.spaceWidth = 5;
	    }
	    
	    this.lineHeight = this.font.getHeight();

	    this.words = new Vector();
    }
    
    /**
     * Each later block begins on a new line. The space in " |" ends the previous word, so the '|'
     * sits at a word start and becomes a newline item.
     */
    final void appendText(String text) {
	    if (this.text.length() != 0) {
	        this.text += " |";
	    }
	    this.text += text;
    }
    
    /**
     * Counts wrapped lines in maxWidth minus margin and returns one more than the lines used. A
     * word that does not fit starts a new line and is retried, but one wider than an empty line is
     * placed anyway, so the loop ends. Example: maxWidth 100, margin 20, spaceWidth 5, words 50
     * and 40 wide. The first leaves xOffset 55; the second would reach 95 > 80, so count becomes 2
     * and 3 is returned.
     */
    private int lineCount(int maxWidth) {
        int count = 1;
        int xOffset = 0;
        maxWidth -= margin;
        for (int i = 0; i < this.words.size(); i++) {
            TextWord item = (TextWord) this.words.elementAt(i);
            if (item.start == -1) {
                count++;
                xOffset = 0;
                continue;
            }
            
            if (xOffset != 0 && xOffset + item.width > maxWidth) {
                xOffset = 0;
                count++;
                i--;
            } else {
                xOffset += item.width;
                if (!item.noSpace) {
                    xOffset += this.spaceWidth;
                }
            }
        }
        return ++count; 
    }
    
    protected final void keyPressed(int keyCode) {
        if (this.bar.onKey(keyCode)) {
            return;
        }

        // Up and down move by one line height. The position goes through the scroll bar and is
        // read back, so scrollY takes whatever the scroll bar holds.
        if (this.scrollBar != null) {
            if (this.getGameAction(keyCode) == DOWN) {
                this.scrollBar.setPosition(this.scrollY + this.lineHeight);
                this.setValue(this.scrollBar.getPosition());
                this.repaint();
                return;
            } else if (this.getGameAction(keyCode) == UP) {
                this.scrollBar.setPosition(this.scrollY - this.lineHeight);
                this.setValue(this.scrollBar.getPosition());
                this.repaint();
                return;
            }

            if (this.scrollBar.onKey(keyCode)) {
                return;
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (this.bar != null && this.bar.onPress(x, y)) {
            return;
        }

        if (this.scrollBar != null && this.scrollBar.onPress(x, y)) {
            return;
        }
        
        // A press that neither bar handles starts a text drag.
        this.pressY = y;
    }
    
    protected final void pointerDragged(int x, int y) {
        if (this.bar.onDrag(x, y)) {
            return;
        }

        if (this.scrollBar != null && this.scrollBar.onDrag(x, y)) {
            return;
        }
        
        if (this.pressY != -1) {
	        // Content moves against the pointer: dragging from y 200 to 180 gives delta 20 and
	        // scrolls down by 20 pixels.
	        int delta = this.pressY - y;
	        this.pressY = y;
	        
	        int listHeight = this.getHeight();
            if (this.bar != null) {
                listHeight -= this.bar.getHeight();
            }
            listHeight -= this.titleHeight;
            // A step is applied only if scrollY stays at 0 or above and below the content height
            // minus the visible height; otherwise it is dropped.
            if (this.scrollY + delta < this.getValue() - listHeight
                && this.scrollY + delta >= 0) {
		        this.scrollY += delta;
		        this.repaint();
            }
        }
    }
    
    protected final void paint(Graphics g) {
        // Tokenized once: '|' gives a newline item; otherwise a word runs to the next space or
        // backslash, whichever comes first, and a backslash break sets noSpace. Example: "ab cd
        // |ef" gives the words ab and cd, a newline item, then the final word ef.
        if (!this.wrapped) {
            int spacePos = 0;
            int spacePos2 = 0;
            int i = 0;
    
	        while (i < this.text.length()) {
	            char c = this.text.charAt(i);
                
	            if (c == '|') {
	                // Newline item
	                i++;
	                TextWord item = new TextWord(this);
	                item.start = -1;
	                this.words.addElement(item);
	            } else {
	                spacePos = this.text.indexOf(' ', i);
	                spacePos2 = this.text.indexOf('\\', i);
	                boolean noSpace = false;
	                if (spacePos2 < spacePos && spacePos2 != -1) {
	                    // Backslash comes first: break there without a space
	                    spacePos = spacePos2;
	                    noSpace = true;
	                }
	                if (spacePos == -1 && spacePos2 != -1) {
	                    // No spaces left, break at the backslash
	                    spacePos = spacePos2;
	                    noSpace = true;
	                }
	                if (spacePos == -1) {
	                    // Last item
	                    TextWord item = new TextWord(this);
	                    item.start = i;
	                    item.length = this.text.length() - i;
	                    item.width = this.font.substringWidth(this.text, item.start, item.length);
	                    this.words.addElement(item);
	                    break;
	                }
	                
	                TextWord item = new TextWord(this);
	                item.start = i;
	                item.length = spacePos - i;
	                item.width = this.font.substringWidth(this.text, item.start, item.length);
	                item.noSpace = noSpace;
	                this.words.addElement(item);
	                i = spacePos + 1;
	            }
	        }
	        
	        this.wrapped = true;
        }
        
        int width = this.getWidth();
        int height = this.getHeight();
        
        // Draw background
        g.setColor(this.theme.colorAccent);
        g.fillRect(0, 0, width, height);
        

        // Draw title
        this.topOffset = 0;
	    String title = this.getTitle();
        if (title != null && title.length() > 0) {
            Font titleFont = this.theme.getFontBold();
            // The title strip is the bold font height plus 4, filled with the border colour and an
            // inset gradient 2 pixels in from each edge.
            this.titleHeight = titleFont.getHeight() + 4;
            
            // Paint title background
            Painter.fillRectColor(g, 0, 0, width, this.titleHeight,
                this.theme.colorBorder);
            Painter.fillGradientVertical(g, 2, 2, width - 4, this.titleHeight - 4,
                this.theme.colorHighlightLight, this.theme.colorHighlightAlt);
            
            g.setFont(titleFont);
            g.setColor(this.theme.colorWhite);
            g.drawString(title, 4, 2, 0);
            
            this.topOffset += this.titleHeight;
        }

        int barHeight = 0;
        if (this.bar != null) {
            barHeight = this.bar.getHeight();
        }

        // Scroll support is needed once the wrapped text is taller than the space between the
        // title and the command bar.
        int textHeight = this.lineCount(width) * this.lineHeight;
        int listHeight = this.getHeight();
        if (this.bar == null) {
            listHeight -= this.topOffset;
	    } else {
	        listHeight -= this.topOffset + this.bar.getHeight();
	    }
    
	    if (textHeight > listHeight) {
        
            // The scroll bar margin is a tenth of the width, clamped to 10..15, e.g. width 240
            // gives 15 and width 80 gives 10; the text width shrinks by it.
            this.margin = width / 10;
            if (this.margin < 10) {
                this.margin = 10;
            }
            if (this.margin > 15) {
                this.margin = 15;
            }
	        width -= this.margin;
	        
	        this.lineCount(width + this.margin);

            // The scroll bar is created on first need and afterwards only resized to the margin
            // width and the height between title and bar.
            if (this.scrollBar == null) {
                this.scrollBar = new ScrollBarItem(this.theme, this.margin,
                    height - this.topOffset - barHeight, width, this.topOffset, this);
            } else {
                this.scrollBar.setWidth(this.margin);
                this.scrollBar.setHeight(height - this.topOffset - barHeight);
            }
            
	        this.scrollBar.setPosition(this.scrollY);
            this.scrollBar.paint(g);
	    }
	    
	    int xOffset = 2;
	    int row = 0;
	    g.setColor(this.theme.colorWhite);
	    g.setFont(this.font);
        // The current clip is saved so the text can be clipped between title and command bar, then
        // restored before the bar is painted.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        
        // Restrict drawing
        g.setClip(0, this.topOffset, width, height - this.topOffset - barHeight);
        // Same wrapping walk as lineCount, but each line starts at x 2 and wraps in the width left
        // after the margin.
        for (int i = 0; i < this.words.size(); i++) {
            TextWord item = (TextWord) this.words.elementAt(i);
            if (item.start == -1) {
                // Newline
                row++;
                xOffset = 2;
            } else if (xOffset > 2 && xOffset + item.width > width) {
                // Word does not fit: wrap to the next line
                xOffset = 2;
                row++;
                i--;
            } else  {
                int y = row * this.lineHeight + this.topOffset - this.scrollY;
                // Only rows overlapping the visible area are drawn. Example: lineHeight 20,
                // topOffset 24 and scrollY 40 put row 1 at y 4, ending exactly at the title edge,
                // so it is skipped; row 2 at y 24 is drawn.
                if (y + this.lineHeight - this.topOffset > 0 && y < height - barHeight) {
                    g.drawSubstring(this.text, item.start, item.length, xOffset, y, 0);
                }
                xOffset += item.width;
                if (!item.noSpace) {
                    if (y + this.lineHeight - this.topOffset > 0 && y < height - barHeight) {
                        g.drawString(" ", xOffset, y,
                            0);
                    }
                    xOffset += this.spaceWidth;
                }
            }
        }
        
        // Restore original graphics context
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        
        // Paint the command bar
        if (this.scrollBar == null) {
            this.bar.setWidth(width);
        } else {
            this.bar.setWidth(width + this.scrollBar.getWidth());
        }
        // The bar goes at the bottom, spanning the text width plus any scroll bar width set just
        // above.
        this.bar.setPosition(0, height - this.bar.getHeight());
        this.bar.paint(g);
    }

    /**
     * Content height in pixels: the wrapped line count at full width times lineHeight, which the
     * drag handler also uses as its limit.
     */
    public final int getValue() {
        return this.lineCount(this.getWidth()) * this.lineHeight;
    }
    
    /**
     * Sets the scroll offset directly and repaints; callers keep the value in range.
     */
    public final void setValue(int value) {
        this.scrollY = value;
        this.repaint();
    }
    
    /**
     * Passes the listener to the command bar.
     */
    public final void addItem(CommandListener listener) {
        this.bar.setListener(listener);
    }
    
    /**
     * setStatus fills the bar's centre command and setHint its right command.
     */
    public final void setStatus(String hint, String normal, String alternate) {
        this.bar.setCenterCommand(hint, normal, alternate);
    }
    
    public final void setHint(String hint, String normal, String alternate) {
        this.bar.setRightCommand(hint, normal, alternate);
    }
}
