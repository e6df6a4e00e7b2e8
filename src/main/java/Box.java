/**
 * Rectangle with a position, a size and a shared Theme that hit-tests pointer presses. A press
 * inside the bounds records its point, and later drags count as handled only while that recorded
 * press exists. Subclasses may override the size setters and key handling.
 */
public abstract class Box
{
  private int width;
  private int height;
  private int x;
  private int y;
  private int touchX;
  protected int touchY;
  protected Theme theme;
  
  public void setWidth(int width)
  {
    this.width = width;
  }

  final int getWidth()
  {
    return this.width;
  }
  
  public void setHeight(int height)
  {
    this.height = height;
  }
  
  int getHeight()
  {
    return this.height;
  }
  
  final void setX(int x)
  {
    this.x = x;
  }
  
  final int getX()
  {
    return this.x;
  }
  
  final void setY(int y)
  {
    this.y = y;
  }
  
  final int getY()
  {
    return this.y;
  }
  
  final void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
  
  /**
   * Size goes through the overridable setters, so a subclass override runs here, before the
   * subclass's own fields are assigned.
   */
  Box(Theme theme, int width, int height, int x, int y)
  {
    this.theme = theme;
    setWidth(width);
    setHeight(height);
    this.x = x;
    this.y = y;
  }

  /**
   * The bounds test is inclusive on both edges: with x 10 and width 20, presses from 10 through 30
   * hit. A miss leaves the touch point at -1, which onDrag reads.
   */
  public boolean onPress(int x, int y)
  {
    this.touchX = -1;
    this.touchY = -1;
    if (x < this.x) {
      return false;
    }
    if (x > this.x + getWidth()) {
      return false;
    }
    if (y < this.y) {
      return false;
    }
    if (y > this.y + getHeight()) {
      return false;
    }
    this.touchX = x;
    this.touchY = y;
    return true;
  }

  /**
   * True only when the latest onPress hit this box; the drag coordinates themselves are not
   * checked.
   */
  public boolean onDrag(int x, int y)
  {
    if ((this.touchX != -1) && (this.touchY != -1)) {
      return true;
    }
    return false;
  }

  public boolean onKey(int keyCode)
  {
    return true;
  }
}
