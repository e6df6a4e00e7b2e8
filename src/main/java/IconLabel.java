/*
 * Draws one line of bold text, optionally preceded by an image resource, centred in a rectangle.
 * The constructor loads the image and measures the text. paint resets the bold font and icon
 * visibility, then asks truncate for a string that fits the width. truncate shrinks in steps and
 * shares the font, showIcon and size fields with paint: first it tries the normal font, then it
 * drops the icon and tries fonts again, and last it cuts the bold text and ends it with "...".
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class IconLabel {
		
	// member declarations
	String text;
	String label;  
	private Image icon= null;
    private boolean showIcon = true;
    private Font font = null;
	private Theme theme= null;
	private int textWidth, textHeight;
	     
    IconLabel(CommandBar cb, String label, String content, String icon, Theme theme) {
    	this.text= content;
    	this.label= label;
		this.theme = theme;
		font= theme.getFontBold();
    	textWidth = font.stringWidth(text);
    	textHeight= font.getHeight();
    	if(icon.length()>0) {
    		InputStream is = this.getClass().getResourceAsStream(icon);
    		try {
    		    this.icon= Image.createImage(is);
    		} catch (IOException e) {
    		    this.icon= null;
        		e.printStackTrace();
    		} finally {
    		    try { is.close(); } catch (Exception e) {}
    		}
    	} 
	}
	
	/**
	 * Example with width 100, bold text 90 and icon 16: the total of 106 does not fit. If normal
	 * text plus icon comes to less than 100, the normal font is kept. Otherwise bold is restored,
	 * showIcon is turned off, and the recursive call finds that 90 fits.
	 */
	private String truncate(int width) {
		int pw= measureWidth();
	    if (pw <= width)
	      return text; 
	    pw= measureWidth();
	    if (pw > width && font!= theme.getFontNormal()) {
			font= theme.getFontNormal();
	    	textWidth = font.stringWidth(text);
	    	textHeight= font.getHeight();
	    	pw= measureWidth();
		    if (pw < width) {
		    	return truncate(width);
		    } else {
		    	font= theme.getFontBold();
		    	textWidth = font.stringWidth(text);
		    	textHeight= font.getHeight();
		    }
	    }     
	
	    if (showIcon) {
	      showIcon = false;
	      pw= measureWidth();
	      return truncate(width);
	   }
	    // Only reached with the icon hidden and the bold font restored. It returns the longest
	    // prefix whose text plus "..." fits, or an empty string if none fits.
	    for (int e = this.text.length(); e >= 1; e--) {
	    	String s= this.text.substring(0, e) + "...";
	    	if (font.stringWidth(s) <= width)
	    		return s;
	    } 
	    return "";
	}
	
	private int measureWidth() {
	    int width = 0;
	    if (showIcon)
	    	width += (icon!=null ? icon.getWidth() : 0);
	    width+= font.stringWidth(text);
	    return width;
	}
	    
	/**
	 * Paints the IconLabel onto a graphics object.
	 */
	public final void paint(Graphics g, int x, int y, int w, int h, Theme theme) {
		
	    int tx, ty;
	    // each paint measures afresh: what a narrow width hid shows again in a wider one
	    showIcon = true;
	    // The font comes from the theme given to the constructor, while the colour below comes
	    // from the theme argument.
	    font= this.theme.getFontBold();
	    textHeight= font.getHeight();
	    int h1 = 0;
	    int w1 = 0;
	    if (icon != null && showIcon) {
	    	h1 = icon.getHeight();
	    	w1 = icon.getWidth();
	    }
	    ty = (h -textHeight)/ 2;
	    if (ty < 0) ty = 0;
	    String s = this.truncate(w);
	    textWidth= font.stringWidth(s);
	    g.setFont(font);
	    g.setColor(theme.colorWhite);
	    if (icon == null || !showIcon) {
	      	tx = (w - textWidth)/2;
	      	if (tx < 0) tx = 0;
	      	g.drawString(s, x+tx, y+ty, 0);
	    } else {
	      	// The 2 pixels are the gap between icon and text; the icon is centred vertically on
	      	// its own height.
	      	tx = (w - (w1 + textWidth + 2))/ 2;
	      	if (tx < 0) tx = 0;
	      	g.drawImage(icon, x+tx, y + (h -h1)/2, 0);
	      	g.drawString(s, x + tx + w1 + 2, y+ty, 0);
	      	}
	}
	
}
