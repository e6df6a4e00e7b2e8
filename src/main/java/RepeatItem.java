/*
 * Repeat-count slider item whose value is clamped above the minimum and drawn as a centered
 * phrase.
 */
import javax.microedition.lcdui.Graphics;

public final class RepeatItem extends Slider {
    boolean bordered = true;
    boolean focusable = true;
    
    RepeatItem(Theme theme, ListCanvas canvas, int repeat) {
        super(theme, canvas, "Повтор", "Повтор", 0, 5, repeat);
    }
    
    /**
     * Clamps into minValue + 1 through maxValue, so the minimum itself is never kept; e.g. with
     * limits 0 and 5, 7 becomes 5 and 0 becomes 1. The owner then repaints this item.
     */
    public final void setValue(int value) {
        this.value = value;
        
	    if (this.value > this.maxValue) {
	        this.value = this.maxValue;
	    }

	    if (this.value < this.minValue + 1) {
	        this.value = this.minValue + 1;
	    }
	    
	    this.owner.repaintItem(this);
    }

    /**
     * Values 1 to 5 each get a fixed phrase and any other value an empty one; the text is centered
     * across the item's width and vertically within the bar.
     */
    final void paintValue(Graphics g, int painterY) {
        g.setFont(this.valueFont);
        g.setColor(this.theme.colorWhite);
        String message = "";
        switch (this.value) {
        case 1:
            message = "Повтор один раз";
            break;
            
        case 2:
            message = "Повтор дважды";
            break;
            
        case 3:
            message = "Повтор трижды";
            break;
            
        case 4:
            message = "Повтор 4 раза";
            break;
            
        case 5:
            message = "Повтор 5 раз";
            break;
        }
        int width = this.valueFont.stringWidth(message);
        g.drawString(message,
            this.getX() + (this.getWidth() - width) / 2,
            painterY + this.thumbInset + (this.barHeight - this.fontHeight) / 2,
            0);
    }
}
