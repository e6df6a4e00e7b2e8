/*
 * Combines two time editors and a quantity item into one list entry, stacked vertically under an
 * optional small-font title band. The group is the ScreenHost of its three children and forwards
 * their repaints and game-action lookups to its own owner. Keys go to the focused child. When that
 * child asks to move focus, the group steps top, middle, bottom, and hands off to its owner only
 * past either end. Its prev and next links are passed to the top and bottom children, so chain
 * navigation from those ends reaches the group's neighbours.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class IntervalGroup extends Item implements ScreenHost
{
	
	  Item topItem;
	  Item middleItem;
	  Item bottomItem;
	  private int tickCount = 0;
	  private int lastTick = 0;
	  private Font labelFont;
	  private String label;
	  private int labelWidth;
	  private int labelHeight;
	  
	  public final void refresh()
	  {
	    this.owner.refresh();
	  }
	  
	  /**
	   * Caches the pixel width so paint can centre the title without measuring it each frame.
	   */
	  final void setLabel(String text)
	  {
	    this.label = text;
	    this.labelWidth = this.labelFont.stringWidth(this.label);
	  }
	  
	  IntervalGroup(Theme theme, ScreenHost owner, TimeEditor timeEditor1, TimeEditor timeEditor2, QuantityItem quantityItem)
	  {
	    super(theme, owner);
	    this.labelFont = theme.getFontSmall();
	    this.padding = 1;
	    
	    this.topItem = timeEditor1;
	    this.middleItem = timeEditor2;
	    this.bottomItem = quantityItem;
	    this.label = "";
	    this.labelHeight = this.labelFont.getHeight();
	    // this.prev and this.next are still null here; setPrevious and setNext later replace these
	    // outer ends.
	    this.topItem.setPrevious(this.prev);
	    this.topItem.setNext(this.middleItem);
	    this.middleItem.setPrevious(this.topItem);
	    this.middleItem.setNext(this.bottomItem);
	    this.bottomItem.setPrevious(this.middleItem);
	    this.bottomItem.setNext(this.next);
	    // Making the group the owner routes each child's focusItem, focusNextItem and repaint
	    // calls back into this class.
	    this.topItem.setOwner(this);
	    this.middleItem.setOwner(this);
	    this.bottomItem.setOwner(this);
	    setWidth(getWidth());
	  }
	  
	  /**
	   * Returns 0 while the top child has focus. Otherwise it counts the title band and the top
	   * child, and adds the middle child only when that child is not focused. Example: title 12,
	   * top 30, middle 30, none focused gives 72.
	   */
	  public final int getPreferredHeight()
	  {
	    int h = 0;
	    if (this.topItem.isFocused()) {
	      return 0;
	    }
	    if (this.label.length() > 0) {
	      h += this.labelFont.getHeight();
	    }
	    h += this.topItem.getHeight();
	    if (this.middleItem.isFocused()) {
	      return h;
	    }
	    h += this.middleItem.getHeight();
	    
	    return h;
	  }
	  
	  /**
	   * Sum of the three children plus one pixel, plus the title band when the label is non-empty.
	   * Item.getHeight then adds twice the padding of 1. Example: children of 30 and a title of 12
	   * give 103, so the height is 105.
	   */
	  final int getContentHeight()
	  {
	    return this.topItem.getHeight() + this.middleItem.getHeight() + bottomItem.getHeight() + 1 + 
	      (this.label.length() > 0 ? this.labelFont.getHeight() : 0);
	  }
	  
	  /**
	   * Box's constructor calls this override with width 0 before the child fields are assigned;
	   * the zero check returns before any child is touched.
	   */
	  public final void setWidth(int width)
	  {
	    super.setWidth(width);
	    if (width == 0) {
	      return;
	    }
	    if (this.topItem != null) {
	      this.topItem.setWidth(width);
	    }
	    if (this.middleItem != null) {
	      this.middleItem.setWidth(width);
	    }
	    if (this.bottomItem != null) {
	      this.bottomItem.setWidth(width);
	    }
	  }
	  
	  /**
	   * Children are resized before their fonts are compared. The comparison is by reference
	   * against the theme's bold font object.
	   */
	  final void resize(int width)
	  {
	    super.resize(width);
	    this.topItem.resize(width);
	    this.middleItem.resize(width);
	    this.bottomItem.resize(width);
	    // if any child uses the bold font, all children switch to it
	    if ((this.topItem.getFont() == this.theme.getFontBold()) || 
	    	      (this.middleItem.getFont() == this.theme.getFontBold())|| 
		        (this.bottomItem.getFont() == this.theme.getFontBold())) {
	      this.topItem.setFont(this.theme.getFontBold());
	      this.middleItem.setFont(this.theme.getFontBold());
	      this.bottomItem.setFont(this.theme.getFontBold());
	    }
	  }
	  
	  public final void paint(Graphics g)
	  {
	    int x = getX();
	    int y = getY();
	    int w = getWidth();
	    
	    // The title band's gradient swaps colour pairs with the group's focus state. The text is
	    // centred: width 100 and label width 40 draw it at x + 30.
	    if (this.label.length() > 0)
	    {
	      if (!isFocused()) {
	        Painter.fillGradientVertical(g, x + 1, y, w - 2, this.labelHeight + 1, this.theme.colorFocusBorder, this.theme.colorFocusBackground);
	      } else {
	        Painter.fillGradientVertical(g, x + 1, y, w - 2, this.labelHeight + 1, this.theme.colorFocusAccent, this.theme.colorFocusShadow);
	      }
	      g.setFont(this.labelFont);
	      g.setColor(this.theme.colorWhite);
	      g.drawString(this.label, x + (w - this.labelWidth) / 2, y, 0);
	      y += this.labelHeight;
	    }
	    
	    // Child positions are recomputed on every paint from their current heights, so a child
	    // that changes height shifts the ones below it.
	    int th = y;
	    this.topItem.setPosition(x, th);
	    th += this.topItem.getHeight();
	    this.middleItem.setPosition(x, th);
	    th += this.middleItem.getHeight();
	    this.bottomItem.setPosition(x, th);
	    
	    this.topItem.paint(g);
	    this.middleItem.paint(g);
	    this.bottomItem.paint(g);
	  }
	  
	  /**
	   * Item.paintBackground resizes the group, which resizes the children and settles their
	   * fonts, before they are painted.
	   */
	  final void paintBackground(Graphics g)
	  {
	    super.paintBackground(g);
	    paint(g);
	  }
	  
	  /**
	   * Losing focus clears every child. Gaining focus keeps any child that already has it and
	   * otherwise focuses the top one.
	   */
	  public final void setFocused(boolean focused)
	  {
	    super.setFocused(focused);
	    if (!focused)
	    {
	      this.topItem.setFocused(false);
	      this.middleItem.setFocused(false);
          this.bottomItem.setFocused(false);
	    }
	    else if ((!this.topItem.isFocused()) && (!this.middleItem.isFocused()) && (!this.bottomItem.isFocused())) {
	      this.topItem.setFocused(true);
	    }
	    this.owner.repaintItem(this);
	  }
	  
	  /**
	   * Entering from above lands on the top child and clears the other two; focusLast mirrors
	   * this for the bottom child.
	   */
	  public final void focusFirst()
	  {
	    this.topItem.focusFirst();
	    this.topItem.setFocused(true);
	    this.middleItem.setFocused(false);
	    this.bottomItem.setFocused(false);
	  }
	  
	  public final void focusLast()
	  {
	    this.bottomItem.focusLast();
	    this.bottomItem.setFocused(true);
	    
	    this.topItem.setFocused(false);
	    this.middleItem.setFocused(false);
	  }
	  
	  public final void setPrevious(Item item)
	  {
	    this.prev = item;
	    this.topItem.setPrevious(this.prev);
	  }
	  
	  public final void setNext(Item item)
	  {
	    this.next = item;
	    this.bottomItem.setNext(this.next);
	  }
	  
	  public final int getGameAction(int keyCode)
	  {
	    return this.owner.getGameAction(keyCode);
	  }
	  
	  /**
	   * Reached when a focused child handles DOWN in Item.onKey. Focus moves top to middle, or
	   * middle to bottom, inside the group. From the bottom, or with no child focused, it clears
	   * all three and asks the owner to move past the group.
	   */
	  public final void focusNextItem()
	  {
	    if (this.topItem.isFocused())
	    {
	      this.topItem.setFocused(false);
	      this.middleItem.setFocused(true);
	      this.bottomItem.setFocused(false);
	      this.owner.repaintItem(this);
	      this.owner.refresh();
	      return;
	    }
	    if (this.middleItem.isFocused())
	    {
	      this.topItem.setFocused(false);
	      this.middleItem.setFocused(false);
	      this.bottomItem.setFocused(true);
	      this.owner.repaintItem(this);
	      this.owner.refresh();
	      return;
	    }
	    this.topItem.setFocused(false);
	    this.middleItem.setFocused(false);
	    this.bottomItem.setFocused(false);
	    this.owner.focusNextItem();
	    this.owner.repaintItem(this);
	    this.owner.refresh();
	  }
	  
	  /**
	   * Mirror of focusNextItem: bottom to middle, middle to top, and from the top it leaves the
	   * group through the owner.
	   */
	  public final void focusPreviousItem()
	  {
	    if (this.middleItem.isFocused())
	    {
	      this.topItem.setFocused(true);
	      this.middleItem.setFocused(false);
	      this.bottomItem.setFocused(false);
	      this.owner.repaintItem(this);
	      this.owner.refresh();
	      return;
	    }
	    if (this.bottomItem.isFocused())
	    {
	      this.topItem.setFocused(false);
	      this.middleItem.setFocused(true);
	      this.bottomItem.setFocused(false);
	      this.owner.repaintItem(this);
	      this.owner.refresh();
	      return;
	    }
	    this.topItem.setFocused(false);
	    this.middleItem.setFocused(false);
	    this.bottomItem.setFocused(false);
	    this.owner.focusPreviousItem();
	    this.owner.repaintItem(this);
	    this.owner.refresh();
	  }
	  
	  public final void repaintItem(Item item)
	  {
	    this.owner.repaintItem(item);
	  }
	  
	  /**
	   * Reached from a child's Item.onPress. It clears all three children before focusing the
	   * pressed one and leaves the group's own focus flag unchanged.
	   */
	  public final void focusItem(Item item)
	  {
	    this.topItem.setFocused(false);
	    this.middleItem.setFocused(false);
	    this.bottomItem.setFocused(false);
	    item.setFocused(true);
	    this.owner.refresh();
	  }
	  
	  public final boolean onKey(int keyCode)
	  {
		if (this.topItem.isFocused()) {
	      return this.topItem.onKey(keyCode);
	    }
		if (this.middleItem.isFocused()) {
		      return this.middleItem.onKey(keyCode);
		    }
		if (this.bottomItem.isFocused()) {
	      return this.bottomItem.onKey(keyCode);
	    }
	    return false;
	  }

	  /**
	   * Item.onPress hit-tests the group and focuses it in its owner; each child's onPress then
	   * focuses itself through focusItem. A press inside the group that misses every child, such
	   * as one on the title band, focuses the top child.
	   */
	  public final boolean onPress(int x, int y)
	  {
	    if (!super.onPress(x, y)) {
	      return false;
	    }
	    if (this.topItem.onPress(x, y)) {
	      return true;
	    }
	    if (this.middleItem.onPress(x, y)) {
	        return true;
	      }
	    if (this.bottomItem.onPress(x, y)) {
	        return true;
	      }	    
	    this.topItem.setFocused(true);
	    return true;
	  }
}
