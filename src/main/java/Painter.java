import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A helper class for drawing primitives and custom graphics.
 * 
 */
public final class Painter {

    /**
     * Draws a simple bordered rectangle with a vertical gradient fill.
     * @param g the graphics context
     * @param x the left
     * @param y the top
     * @param w the width
     * @param h the height
     * @param theme the theme
     */
     static void drawFrame(Graphics g, int x, int y, int w, int h, Theme theme) {
        // The whole area is filled with the border colour first and the gradient then covers all
        // but a 1-pixel rim, so the two calls must stay in this order. A frame only 2 pixels wide
        // or high gets no gradient, since the inner size is 0.
        fillRectColor(g, x, y, w, h, theme.colorBorder);
        fillGradientVertical(g, x + 1, y + 1, w - 2, h - 2, 
            theme.colorBackgroundLight, theme.colorBackground);        
    }

    /**
     * Draws a simple sunken bordered rectangle with a vertical gradient fill.
     * @param g the graphics context
     * @param x the left
     * @param y the top
     * @param w the width
     * @param h the height
     * @param theme the theme
     */
    static void drawSunkenFrame(Graphics g, int x, int y, int w, int h, Theme theme) { 
        fillRectColor(g, x, y, w, h, theme.colorBorder);
        fillGradientVertical(g, x + 1, y + 1, w - 2, h - 2, 
            theme.colorBackgroundShadow, theme.colorBackgroundDark);          
    }

    /**
     * Draws a simple raised bordered rectangle with a horizontal gradient fill.
     * @param g the graphics context
     * @param x the left
     * @param y the top
     * @param w the width
     * @param h the height
     * @param theme the theme
     */
    static void drawRaisedFrame(Graphics g, int x, int y, int w, int h, Theme theme) { 
        // Same layering as drawFrame, with a colorLinkAlt rim and a gradient running left to
        // right; drawInsetFrame uses the same two highlight colours with the ends swapped.
        fillRectColor(g, x, y, w, h, theme.colorLinkAlt);
        fillGradientHorizontal(g, x + 1, y + 1, w - 2, h - 2, 
            theme.colorHighlightAlt, theme.colorHighlightLight);
    }

    /**
     * Draws a simple inset bordered rectangle with a horizontal gradient fill.
     * @param g the graphics context
     * @param x the left
     * @param y the top
     * @param w the width
     * @param h the height
     * @param theme the theme
     */
    static void drawInsetFrame(Graphics g, int x, int y, int w, int h, Theme theme) {
        fillRectColor(g, x, y, w, h, theme.colorLinkAlt);
        fillGradientHorizontal(g, x + 1, y + 1, w - 2, h - 2, 
            theme.colorHighlightLight, theme.colorHighlightAlt);
    }
     
    /**
     * Draws a simple vertical bordered rectangle with a solid color fill.
     * @param g the graphics context
     * @param x the left
     * @param y the top
     * @param w the width
     * @param h the height
     * @param theme the theme
     */
    static void drawLeftEdge(Graphics g, int x, int y, int w, int h, Theme theme) {
        // The stripe is always 2 pixels wide in theme.colorText. drawRect reuses the colour just
        // set, and with width 1 it outlines the same 2-by-h area.
        fillRectColor(g, x, y, 2, h, theme.colorText);                           
        g.drawRect(x, y, 1, h - 1);
    }     

    /**
     * Utility method to fill a rectangle with a solid fill color.
     * @param g the graphics context
     * @param x the left
     * @param y the top
     * @param w the width
     * @param h the height
     * @param c the color
     */    
    static void fillRectColor(Graphics g, int x, int y, int w, int h, int c) {
        g.setColor(c);
        g.fillRect(x, y, w, h);        
    }
    
    /**
     * Shared by every Graphics instance and never set back to true, so a single -1 answer turns
     * off colour mapping for the rest of the run.
     */
    private static boolean hasDisplayColor = true;

    // MicroEmulator's Graphics has no getDisplayColor (it answers -1): there every colour is shown as it is
    private static int displayColor(Graphics g, int c) {
        if(hasDisplayColor) {
            int displayColor = g.getDisplayColor(c);
            if(displayColor != -1) {
                return displayColor;
            }
            hasDisplayColor = false;
        }
        return c;
    }

    /**
     * Packs the components into 0xRRGGBB through the Graphics itself, so the result can be
     * compared with the other packed colours. setColor rejects components outside 0..255; the
     * gradient loops stay in range because i < n keeps every step between the two end colours.
     */
    private static int applyColor(Graphics g, int r, int gr, int b) {
        g.setColor(r, gr, b);
        return g.getColor();
    }
    
    /**
     * Utility method to fill a rectangle with a horizontal gradient pattern.
     * @param g the graphics context
     * @param x the left
     * @param y the top
     * @param w the width
     * @param h the height
     * @param c1 the color 1
     * @param c2 the color 2
     */
    static void fillGradientHorizontal(Graphics g, int x, int y, int w, int h, 
            int c1, int c2) {
        // A zero width or height returns before any colour is set, so the Graphics colour stays as
        // the caller left it.
        if(w == 0) { return; }
        if(h == 0) { return; }
        
        // map to display colors
        int aDisplayColor1 = displayColor(g, c1);
        int aDisplayColor2 = displayColor(g, c2);
           
        // only draw a solid fill if there is no gradient to be drawn
        if(aDisplayColor1 == aDisplayColor2) {
            fillRectColor(g, x, y, w, h, aDisplayColor1);
            return;
        }

        int r1, gr1, b1;
        int r2, gr2, b2;
        int aColor = c1;

        // get color1
        g.setColor(aDisplayColor1);
        r1 = g.getRedComponent();
        gr1 = g.getGreenComponent();
        b1 = g.getBlueComponent();

        // get color2
        g.setColor(aDisplayColor2);
        r2 = g.getRedComponent();
        gr2 = g.getGreenComponent();
        b2 = g.getBlueComponent();
            
        int i;
        // The gradient advances in 2-pixel columns: n columns cover 2n pixels, and an odd width
        // leaves one column for the end fill below.
        int n = w / 2;
        float specRed;
        float specGreen;
        float specBlue;
        
        // determine the rate of color change
        if(w % 2 != 0) { // special case for odd widths
            specRed = (float) (r2 - r1) / (n + 1);
            specGreen = (float) (gr2 - gr1) / (n + 1);
            specBlue = (float) (b2 - b1) / (n + 1);            
        } else {
            specRed = (float) (r2 - r1) / (n);
            specGreen = (float) (gr2 - gr1) / (n);
            specBlue = (float) (b2 - b1) / (n);
        }

        int x2 = x; // rect x
        int w2 = 0; // rect w
        // lastColor starts as the raw c1 while aColor comes back packed from getColor, so the
        // first pass may take the changed branch. In that case either the display colour matches
        // and the run goes on, or a run of width 0 is flushed.
        int lastColor = c1;
        int lastDisplayColor = aDisplayColor1;
        int aLastDisplayColor = 0;
        int offset = w % 2;
        
        // draw increasing gradient
        for(i = 0; i < n; i++) {
            aColor = applyColor(g, 
                r1 + (int) (specRed * i), 
                gr1 + (int) (specGreen * i), 
                b1 + (int) (specBlue * i));
            // Adjacent columns that map to the same display colour are merged into one run (x2,
            // w2), so fillRect is called once per visible colour change rather than once per
            // column.
            if(aColor != lastColor) {
                aLastDisplayColor = displayColor(g, aColor);
                if(aLastDisplayColor != lastDisplayColor) {
                    // The finished run is flushed in its own colour before a new run starts at the
                    // current column.
                    g.setColor(lastDisplayColor);
                    g.fillRect(x2, y, w2, h);  
                    x2 += w2;
                    w2 = 0;
                    lastColor = aColor;
                    lastDisplayColor = aLastDisplayColor;
                } else {
                    lastColor = aColor;
                }
            }
            w2 += 2;
        }

        // finish drawing the last partial segment
        if(aColor == lastColor) {
            g.setColor(displayColor(g, aColor));
            g.fillRect(x2, y, w2, h);      
        }
        
        // special case for odd widths to force color2
        if(offset > 0) { 
            g.setColor(aDisplayColor2);
            g.fillRect(x + w - offset, y, offset, h); 
        } 
    }
    
    /**
     * Utility method to fill a rectangle with a vertical gradient pattern.
     * @param g the graphics context
     * @param x the left
     * @param y the top
     * @param w the width
     * @param h the height
     * @param c1 the color 1
     * @param c2 the color 2
     */    
    static void fillGradientVertical(Graphics g, int x, int y, int w, int h, 
            int c1, int c2) {
        if(w == 0) { return; } // nothing to draw
        if(h == 0) { return; } // nothing to draw  
       
        // map to display colors
        int aDisplayColor1 = displayColor(g, c1);
        int aDisplayColor2 = displayColor(g, c2);
           
        // only draw a solid fill if there is no gradient to be drawn
        if(aDisplayColor1 == aDisplayColor2) {
            fillRectColor(g, x, y, w, h, aDisplayColor1);
            return;
        }
            
        int r1, gr1, b1;
        int r2, gr2, b2;
        int aColor = c1;
        
        // get color1
        g.setColor(aDisplayColor1);
        r1 = g.getRedComponent();
        gr1 = g.getGreenComponent();
        b1 = g.getBlueComponent();
            
        // get color2
        g.setColor(aDisplayColor2);
        r2 = g.getRedComponent();
        gr2 = g.getGreenComponent();
        b2 = g.getBlueComponent();

        int i;
        // Works like fillGradientHorizontal with rows instead of columns: n bands of 2 rows run
        // from c1 at the top, bands are merged while their display colour repeats, and an odd
        // height puts color2 in the bottom row.
        int n = h / 2;
        float specRed;
        float specGreen;
        float specBlue;
        
        // determine the rate of color change
        if(h % 2 != 0) { // special case for odd heights
            specRed = (float) (r2 - r1) / (n + 1);
            specGreen = (float) (gr2 - gr1) / (n + 1);
            specBlue = (float) (b2 - b1) / (n + 1);            
        } else { 
            specRed = (float) (r2 - r1) / (n);
            specGreen = (float) (gr2 - gr1) / (n);
            specBlue = (float) (b2 - b1) / (n);
        }
        
        int y2 = y; // rect y
        int h2 = 0; // rect h
        int lastColor = c1;
        int lastDisplayColor = aDisplayColor1;
        int aLastDisplayColor = 0;
        int offset = h % 2;
        
        // draw increasing gradient
        for(i = 0; i < n; i++) {
            aColor = applyColor(g, 
                r1 + (int) (specRed * i), 
                gr1 + (int) (specGreen * i), 
                b1 + (int) (specBlue * i));
            if(aColor != lastColor) {
                aLastDisplayColor = displayColor(g, aColor);
                if(aLastDisplayColor != lastDisplayColor) {
                    g.setColor(lastDisplayColor);
                    g.fillRect(x, y2, w, h2);  
                    y2 += h2;
                    h2 = 0;
                    lastColor = aColor;
                    lastDisplayColor = aLastDisplayColor;
                } else {
                    lastColor = aColor;
                }
            }
            h2 += 2;
        }

        // finish drawing the last partial segment
        if(aColor == lastColor) {
            g.setColor(displayColor(g, aColor));
            g.fillRect(x, y2, w, h2);      
        }
        
        // special case for odd heights to force color2
        if(offset > 0) {
            g.setColor(aDisplayColor2);
            g.fillRect(x, y + h - offset, w, offset); 
        }         
    }
    
    /**
     * Utility method to truncate text before rendering so it does not draw 
     * outside of its boundries. <br/>
     * Removes the terminating characters one by one until the text fits 
     * within the given width and draws it at the given coordinates.
     * 
     * @param g the graphics context
     * @param aFont the font to render the text with
     * @param aColor the color to render the text with
     * @param width the width to fit the text
     * @param aString the text to render
     * @param x the left
     * @param y the top
     */
    static void drawClippedText(Graphics g, Font aFont, int aColor, int width, 
            String aString, int x, int y) { 
        g.setColor(aColor);
        g.setFont(aFont);
        int w = aFont.stringWidth(aString);
        // Trims one character per measurement until the text fits. The length check ends the loop
        // once the string is empty, because another substring would need end index -1. Anchor 0
        // counts as TOP | LEFT, so (x, y) is the top-left corner of the text.
        while(w > width) {
            aString = aString.substring(0, aString.length() - 1);
            w = aFont.stringWidth(aString);
            if(aString.length() == 0) {
                break;
            }
        }
        g.drawString(aString, x, y, 0);
    }    
    
    /**
     * Draws a string within a rectangle, truncating the terminating characters 
     * until the text fits. The text is right aligned within the given width.
     * @param g the graphics context
     * @param aFont the font to render the text with
     * @param aColor the color to render the text with
     * @param w the available width to fit the text
     * @param aString the string to render the text
     * @param x the x point to draw the text at
     * @param y the y point to draw the text at
     */        
    static void drawRightAlignedText(Graphics g, Font aFont, int aColor, int w, 
            String aString, int x, int y) {
        g.setColor(aColor);
        g.setFont(aFont);
        int ww = aFont.stringWidth(aString);
        while(ww > w) {
            aString = aString.substring(0, aString.length() - 1);
            ww = aFont.stringWidth(aString);
            if(aString.length() == 0) {
                break;
            }
        }
        // Shifts the text so its right edge lands on x + w. For example, w = 50 and a text 30 wide
        // is drawn at x + 20.
        x += (w - ww);
        g.drawString(aString, x, y, 0);     
    }
    
    /**
     * Draws a single segment of a seven-segment digit built from triangles.
     * @param g the Graphics context.
     * @param left true for a vertical segment, false for a horizontal one
     * @param x the left position
     * @param y the top position
     * @param size the length of the segment
     */
    private static void drawArrow(Graphics g, boolean left, int x, int y,
            int size) {
        // p is half the segment thickness, so a segment is a bar 2p wide with pointed ends p long.
        // For size = 24, p = 3 and the bar is 6 pixels thick. Below size 8, p is 0 and the
        // triangles have no area.
        int p = size / 8;
        
        // A vertical segment is centred on x and runs from y down to y + size. A horizontal one is
        // centred on y and runs from x right to x + size.
        if (left) {
            g.fillTriangle(x,     y,       x - p, y + p,         x + p, y + p        );
            g.fillTriangle(x - p, y + p,   x + p, y + p,         x + p, y + size - p );
            g.fillTriangle(x - p, y + p,   x - p, y + size - p,  x + p, y + size - p );
            g.fillTriangle(x,     y+size,  x - p, y + size - p,  x + p, y + size - p );
        }
        else {
            g.fillTriangle(x,      y,      x + p,        y - p,      x + p,        y + p       );
            g.fillTriangle(x + p,  y - p,  x + p,        y + p,      x + size - p, y + p       );
            g.fillTriangle(x + p,  y - p,  x + size - p, y - p,      x + size - p, y + p       );
            g.fillTriangle(x + size, y,    x + size - p, y - p,      x + size - p, y + p       );    
        }
    }

    /**
     * Draws the shape (using drawArrow) of the digit [0-9] as seven segments. 
     * Other values draw nothing.
     * 
     * @see #drawTimeSpinner
     * @see #drawTimeSpinnerRound
     * @see #drawArrow
     * 
     * @param g
     *            The graphics context
     * @param digit
     *            A digit [0-9]
     * @param aSize
     *            Length of a single segment
     * @param x
     *            X coordinate
     * @param y
     *            Y coordinate
     * @param isRoundSpinner
     *            Whether the digit is drawn rotated, as used by
     *            drawTimeSpinnerRound()
     */
    private static void drawSevenSegmentDigit(Graphics g, int digit, int aSize, int x,
            int y, boolean isRoundSpinner) {
        // Bits follow the usual segment order: 1 top, 2 upper right, 4 lower right, 8 bottom, 16
        // lower left, 32 upper left, 64 middle. For example, 7 lights 1 + 2 + 4, the top and the
        // right side. A digit outside 0..9 leaves a at 0 and draws nothing.
        int a = 0;
        switch(digit) {
            case 0: a = 1 + 2 + 4 + 8 + 16 + 32; break;
            case 1: a = 2 + 4; break;
            case 2: a = 1 + 2 + 8 + 16 + 64; break;
            case 3: a = 1 + 2 + 4 + 8 + 64; break;
            case 4: a = 2 + 4 + 32 + 64; break;
            case 5: a = 1 + 4 + 8 + 32 + 64; break;
            case 6: a = 1 + 4 + 8 + 16 + 32 + 64; break;
            case 7: a = 1 + 2 + 4; break;
            case 8: a = 1 + 2 + 4 + 8 + 16 + 32 + 64; break;
            case 9: a = 1 + 2 + 4 + 8 + 32 + 64; break;
            default: break;
        }

        // The digit is turned a quarter turn clockwise. The top segment becomes the vertical at x,
        // and the digit spans x - 2 * aSize to x across and y to y + aSize down.
        if(isRoundSpinner) {
            if((a & 1) != 0) drawArrow(g, true, x, y, aSize);                       
            if((a & 4) != 0) drawArrow(g, false, x - aSize - aSize, y + aSize, aSize);  
            if((a & 2) != 0) drawArrow(g, false, x - aSize, y + aSize, aSize); 
            if((a & 8) != 0) drawArrow(g, true, x - aSize - aSize, y, aSize); 
            if((a & 16) != 0) drawArrow(g, false, x - aSize - aSize, y, aSize);                       
            if((a & 32) != 0) drawArrow(g, false, x - aSize, y, aSize);                           
            if((a & 64) != 0) drawArrow(g, true, x - aSize , y , aSize); 
        } else {
            // Upright, the digit is aSize wide and 2 * aSize tall, with its top-left corner at (x,
            // y).
            if((a & 1) != 0) drawArrow(g, false, x, y, aSize);                     
            if((a & 2) != 0) drawArrow(g, true, x + aSize, y, aSize);                
            if((a & 4) != 0) drawArrow(g, true, x + aSize, y + aSize, aSize);               
            if((a & 8) != 0) drawArrow(g, false, x , y + aSize + aSize, aSize);                  
            if((a & 16) != 0) drawArrow(g, true, x, y + aSize, aSize);                  
            if((a & 32) != 0) drawArrow(g, true, x, y, aSize);                      
            if((a & 64) != 0) drawArrow(g, false, x, y + aSize, aSize);    
        }
    }

    /**
     * Draw spinner for HH:MM format. Leading zero digits of the hours are
     * skipped.
     * 
     * @see #drawTimeSpinnerRound
     * 
     * @param g
     *            Graphics 
     * @param x
     *            The left
     * @param y
     *            The top
     * @param aSize
     *            The spacing and the size of the colon dots
     * @param width
     *            The length of a digit segment
     * @param arrowSize
     *            The horizontal offset
     * @param theme
     *            The vertical offset
     * @param d1
     *            digit [0 - 9]
     * @param d2
     *            digit [0-9]
     * @param d3
     *            digit [0-9]
     * @param d4
     *            digit [0 - 9]
     * @param colon
     *            Not used
     */
    static void drawTimeSpinner(Graphics g, int x, int y, int aSize, int width,
            int arrowSize, int theme, int d1, int d2, int d3, int d4, boolean colon) {

        // Everything is drawn in the current Graphics colour; nothing here sets one.
        int x1 = x + arrowSize; // x
        int y1 = y + aSize + theme; // y

        // Hour digits are skipped only while they are leading zeros. d1 = 0 drops the first digit,
        // and d2 is still drawn unless both are 0, so 10 keeps its zero and 0 hours shows only the
        // colon and the minutes.
        if(d1 != 0) {                   
            Painter.drawSevenSegmentDigit(g, d1, width, x1 + aSize, y1, false);
            // Each digit slot advances by width + 4 * aSize, with the digit drawn aSize in from
            // the slot start. For width 12 and aSize 2 a slot is 20 pixels.
            x1 += aSize + (width + aSize + aSize) + aSize;
        } 
        if(d1 != 0 || d2 != 0) {
            Painter.drawSevenSegmentDigit(g, d2, width, x1 + aSize, y1, false);  
            x1 += aSize + (width + aSize + aSize) + aSize;
        }
        
        x1 += aSize;
        // For width 12 and aSize 2 the dots are 4-pixel squares at y1 + 4 and y1 + 18, beside
        // digits 24 pixels tall.
        g.fillRect(x1, y1 + width / 3, aSize + aSize, aSize + aSize); // dots
        g.fillRect(x1, y1 + width * 2 - (width / 3) - aSize, aSize + aSize,
                aSize + aSize); 
        x1 += aSize * 4;
        Painter.drawSevenSegmentDigit(g, d3, width, x1 + aSize, y1, false);
        x1 += aSize + (width + aSize + aSize) + aSize;
        Painter.drawSevenSegmentDigit(g, d4, width, x1 + aSize, y1, false);
    }

    /**
     * Draw spinner for HH:MM format with rotated digits stacked vertically and
     * round colon dots.
     * 
     * @see #drawTimeSpinner
     * 
     * @param g
     *            Graphics 
     * @param x
     *            The left
     * @param y
     *            The top
     * @param aSize
     *            The spacing and the size of the colon dots
     * @param width
     *            The length of a digit segment
     * @param arrowSize
     *            The horizontal offset
     * @param theme
     *            The vertical offset
     * @param d1
     *            digit [0 - 9]
     * @param d2
     *            digit [0 - 9]
     * @param d3
     *            digit [0 - 9]
     * @param d4
     *            digit [0 - 9]
     * @param colon
     *            Not used
     */
    static void drawTimeSpinnerRound(Graphics g, int x, int y, int aSize, int width,
            int arrowSize, int theme, int d1, int d2, int d3, int d4, boolean colon) {

        int x1 = x + arrowSize; // x
        int y1 = y + aSize + theme; // y
        
        // Digits are stacked downward and extend left from x1. Each one advances y1 by width + 4 *
        // aSize, although a rotated digit is only width tall.
        if(d1 != 0) {
            Painter.drawSevenSegmentDigit(g, d1, width, x1, y1 + aSize, true);
            y1 += aSize + (width + aSize + aSize) + aSize;
        }
        if(d1 != 0 || d2 != 0) {         
            Painter.drawSevenSegmentDigit(g, d2, width, x1, y1 + aSize, true);
            y1 += aSize+(width + aSize + aSize) + aSize;

        }
        y1 += aSize;
        // The dots fall within the rotated digits' span, x1 - 2 * width to x1. For width 12 and
        // aSize 2 they start at x1 - 20 and x1 - 6. An arc of aSize on a 2 * aSize square rounds
        // their corners.
        g.fillRoundRect(x1 + width / 3 - (width * 2), y1, aSize + aSize, aSize + aSize, aSize, aSize); // dots
        g.fillRoundRect(x1 + width * 2 - (width / 3) - aSize - (width * 2), y1, aSize + aSize,
                aSize + aSize, aSize, aSize); // dots
        y1 += aSize * 4;
        Painter.drawSevenSegmentDigit(g, d3, width, x1, y1 + aSize, true);
        y1 += aSize + (width + aSize + aSize) + aSize;
        Painter.drawSevenSegmentDigit(g, d4, width, x1, y1 + aSize, true);
    }    
}
