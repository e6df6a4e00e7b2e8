/*
 * Base class for focusable list entries, adding a focus flag, an owning ScreenHost, prev/next
 * links and padding to Box. Height is always the content height plus padding on both sides. UP and
 * DOWN keys become focus moves in the owner.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Item extends Box 
{
  private boolean focused = false;
  protected ScreenHost owner;
  /**
   * Applied above and below the content: getHeight adds padding << 1, so 5 gives 10 extra pixels.
   */
  public int padding = 5;
  protected Item prev;
  protected Item next;
  
  abstract int getContentHeight();
  
  public abstract void paint(Graphics g);
  
  void setPrevious(Item item) 
  {
	  this.prev = item;
  }
  
  void setNext(Item item) 
  {
		  this.next = item;
  }
  
  void focusFirst()
  {
	  
  }
  
  void focusLast()
  {
	  
  }
  
  public int getPreferredHeight()
  {
    return 0;
  }
  
  /**
   * Returns false at the end of the chain without changing focus; otherwise it hands focus to the
   * linked neighbour.
   */
  final boolean focusNext() 
  {
	  if (this.next == null) {
		  return false;
		}
	  setFocused(false);
	  this.next.setFocused(true);
	  return true;
  }
  
  final boolean focusPrevious()
  {
	    if (this.prev == null) {
	      return false;
	    }
	    setFocused(false);
	    this.prev.setFocused(true);
	    return true;
  }
  
  final void setOwner(ScreenHost owner)
  {
    this.owner = owner;
  }
  
  void resize(int width)
  {
	setWidth(width);
  }
  
  /**
   * resize runs before the height is read, so subclass overrides can update their content first.
   * The frame starts one pixel above y and is one pixel taller.
   */
  void paintBackground(Graphics g)
  {
    int x = getX();
    int y = getY();
    int w = getWidth();
    resize(w);
    int h = getHeight();
    if (!this.focused)
    {
      Painter.drawFrame(g, x, y - 1, w, h + 1, this.theme);
      return;
    }
    Painter.drawSunkenFrame(g, x, y - 1, w, h + 1, this.theme);
  }
  
  Font getFont()
  {
    return null;
  }
  
  void setFont(Font font) {}
  
  Item(Theme theme, ScreenHost parent)
  {
    super(theme, 0, 0, 0, 0);
    this.owner = parent;
  }
  
  final int getHeight()
  {
    return getContentHeight() + (this.padding << 1);
  }
  
  final boolean isFocused()
  {
    return this.focused;
  }
  
  void setFocused(boolean focused)
  {
    this.focused = focused;
  }
  
  public boolean onPress(int x, int y)
  {
    if (!super.onPress(x, y)) {
      return false;
    }
    this.owner.focusItem(this);
    return true;
  }
  
  /**
   * Box.onKey always returns true, so only the focus flag gates handling. Keys other than UP and
   * DOWN return false, leaving them to subclasses.
   */
  public boolean onKey(int keyCode)
  {
    if (!super.onKey(keyCode))
    {
      return false;
    }
    if (!this.focused) {
      return false;
    }
    if (this.owner.getGameAction(keyCode) == Canvas.DOWN)
    {
      this.owner.focusNextItem();
      return true;
    }
    if (this.owner.getGameAction(keyCode) == Canvas.UP)
    {
      this.owner.focusPreviousItem();
      return true;
    }
    return false;
  }
}
