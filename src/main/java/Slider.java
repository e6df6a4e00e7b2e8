/*
 * Numeric setting drawn as a horizontal bar between two arrow triangles, along with the title and
 * description handled by TextItem. layoutTrack works out the track geometry during each paint, and
 * the pointer handlers reuse it, so taps do nothing until trackX leaves -1. The bar's fill width
 * and colour both scale with the value's place in minValue..maxValue. Every change goes through
 * setValue, which clamps and repaints.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Slider extends TextItem
{
  protected int barHeight = 16;
  protected int thumbInset = 3;
  protected int minValue = 0;
  protected int maxValue = 10;
  protected int value = 0;
  protected int trackX = -1;
  protected int trackWidth = -1;
  protected int trackY = -1;
  protected Font valueFont;
  /**
   * Drawn instead of the number while the value equals minValue.
   */
  private String label = "Выкл";
  private int labelWidth = 0;
  int fontHeight;
  boolean enabled = true;
  
  final void setLabel(String text)
  {
    this.label = text;
    this.labelWidth = this.valueFont.stringWidth(this.label);
  }
  
  Slider(Theme theme, ListCanvas parent, String title, String description, int start, int end, int currentValue)
  {
	
    super(theme, parent, title, description);
    this.minValue = start;
    this.maxValue = end;
    this.value = currentValue;
    this.valueFont = theme.getFontBold();
    // The bar stays at least 4 pixels taller than the value font: a 14-pixel font raises barHeight
    // from 16 to 18.
    if (this.barHeight - 4 < this.valueFont.getHeight()) {
      this.barHeight = (this.valueFont.getHeight() + 4);
    }
    this.labelWidth = this.valueFont.stringWidth(this.label);
    this.fontHeight = this.valueFont.getHeight();
  }
  
  final void resize(int width)
  {
    super.resize(width);
  }
  
  /**
   * Takes the available width, the left edge and the top. Each side reserves barHeight, thumbInset
   * and one pixel: width 200, barHeight 16 and thumbInset 3 give trackX = left + 20 and trackWidth
   * 160.
   */
  protected final void layoutTrack(int v, int v2, int v3)
  {
	this.trackY = v3;
	this.trackX = v2 + barHeight+ thumbInset + 1;
	this.trackWidth = v - (barHeight << 1) - 2 - (thumbInset << 1);

  }
  
  /**
   * At minValue only the label is drawn; otherwise "value/max", such as "3/10", is centred over
   * the track. An empty label suppresses both.
   */
  void paintValue(Graphics g, int y)
  {
	if (this.label.length() > 0){
	    g.setFont(this.valueFont);
	    g.setColor(this.theme.colorWhite);
	    if (this.value == this.minValue)
	    {
	        if (this.label.length() > 0){
	            g.drawString(this.label, this.trackX + (this.trackWidth - this.labelWidth) / 2, 
	                y + this.thumbInset + (this.barHeight - this.fontHeight) / 2, 0);
	        }
	      return;
	    }
	    String text = new StringBuffer(String.valueOf(Integer.toString(this.value))).append("/").
	      append(Integer.toString(this.maxValue)).toString();
	    int sw = this.valueFont.stringWidth(text);
	    g.drawString(text, this.trackX + (this.trackWidth - sw) / 2, y + 
	      this.thumbInset - 2 + (this.barHeight + 2 - this.fontHeight) / 2, 0);
	  }

  }
  
  /**
   * Drawn only when focused. Each triangle's flat side sits 2 * thumbInset from the track and
   * points outward by barHeight * 0.866, roughly the height of an equilateral triangle.
   */
  final void paintArrows(Graphics g, int y)
  {
    if (isFocused())
    {
      g.setColor(this.theme.colorWhite);
      g.fillTriangle(this.trackX - (this.thumbInset << 1), y + this.thumbInset, 
        this.trackX - (this.thumbInset << 1), 
        y + this.thumbInset + this.barHeight - 2, 
        this.trackX - (this.thumbInset << 1) - (int)(this.barHeight * 0.866D), y + 
        this.thumbInset + (this.barHeight - 2) / 2);
      g.fillTriangle(this.trackX + (this.thumbInset << 1) + this.trackWidth, y + 
        this.thumbInset, this.trackX + (this.thumbInset << 1) + 
        this.trackWidth, 
        y + this.thumbInset + this.barHeight - 2, 
        this.trackX + (this.thumbInset << 1) + this.trackWidth + (int)(this.barHeight * 0.866D), y + 
        this.thumbInset + (this.barHeight - 2) / 2);
    }
  }
  
  void paintContent(Graphics g, int v, int v2, int v3)
  {
    layoutTrack(v, v2, v3);
    int v22 = v3;
    int rs = this.theme.colorSlider >> 16 & 0xFF;
    int gs = this.theme.colorSlider >> 8 & 0xFF;
    int bs = this.theme.colorSlider >> 0 & 0xFF;
    int re = this.theme.colorScrollbar >> 16 & 0xFF;
    int ge = this.theme.colorScrollbar >> 8 & 0xFF;
    int be = this.theme.colorScrollbar >> 0 & 0xFF;
    
    // blend the fill colour from the slider colour towards the scrollbar colour by value
    int kr = (int)((this.value - this.minValue) * (
      (float)(re - rs) / (this.maxValue - this.minValue)));
    int kg = (int)((this.value - this.minValue) * (
      (float)(ge - gs) / (this.maxValue - this.minValue)));
    int kb = (int)((this.value - this.minValue) * (
      (float)(be - bs) / (this.maxValue - this.minValue)));
    // Each channel moves linearly: a start of 0 and an end of 200, with value 5 in 0..10, add 100.
    g.setColor(rs + kr, gs + kg, bs + kb);
    int sc = g.getColor();
    
    // The fill is proportional and rounds down: min 0, max 10, value 5 and trackWidth 160 give 80
    // pixels.
    int valueWidth = (this.value - this.minValue) * 
      this.trackWidth / (this.maxValue - this.minValue);
    
    g.setColor(this.theme.colorTextAlt);
    g.drawRect(this.trackX - 1, v22 + this.thumbInset - 1, 
      this.trackWidth + 1, 
      this.barHeight + 1);
    g.setColor(this.theme.colorBorder);
    g.drawRect(this.trackX - 2, v22 + this.thumbInset - 2, 
      this.trackWidth + 2, 
      this.barHeight + 2);
    
    // The gradient runs from the slider colour to the blended colour, so its far end reflects the
    // value.
    Painter.fillGradientHorizontal(g, this.trackX, v22 + this.thumbInset, 
      valueWidth, this.barHeight, this.theme.colorSlider, sc);
    paintArrows(g, v22);
    paintValue(g, v22);
  }
  
  int getContentHeight()
  {
    return this.barHeight + (this.thumbInset << 1) + super.getContentHeight();
  }
  
  public final int getValue()
  {
    return this.value;
  }
  
  /**
   * Out-of-range values are clamped: 12 with max 10 stores 10. The owner repaints after every
   * call, even when the value is unchanged.
   */
  public void setValue(int value)
  {
    this.value = value;
    if (this.value > this.maxValue) {
      this.value = this.maxValue;
    }
    if (this.value < this.minValue) {
      this.value = this.minValue;
    }
    this.owner.repaintItem(this);
  }
  
  protected final void increment()
  {
    setValue(this.value + 1);
  }
  
  protected final void decrement()
  {
    setValue(this.value - 1);
  }
  
  /**
   * Left and right change the value only when the inherited handler returns false.
   */
  public final boolean onKey(int keyCode)
  {
    if (!super.onKey(keyCode))
    {
      if (this.owner.getGameAction(keyCode) == Canvas.RIGHT)
      {
        increment();
        return true;
      }
      if (this.owner.getGameAction(keyCode) == Canvas.LEFT)
      {
        decrement();
        return true;
      }
    }
    return false;
  }
  
  /**
   * Focus is read before Item.onPress focuses the item, so a first tap only selects the slider.
   * Inside the track the value is (max - min) * fraction + 1, snapped to 0 below 1.4, then
   * truncated and offset by min. With 0..10 on a 160-pixel track, a halfway tap gives 6 and a tap
   * 4 pixels in gives 0. Taps beside the track step by one.
   */
  public boolean onPress(int x, int y)
  {
	  boolean isFocused = isFocused();
    if (super.onPress(x, y))
    {
      if (!isFocused) {
        return true;
      }
      if (this.trackX == -1) {
        return true;
      }
      if ((x >= this.trackX) && (x <= this.trackX + this.trackWidth) && 
        (y >= this.trackY + this.thumbInset) && 
        (y <= this.trackY + this.thumbInset + this.barHeight))
      {
        float pos = (float)(x - this.trackX) / this.trackWidth;
        float sv = (this.maxValue - this.minValue) * pos + 1.0F;
        if (sv < 1.4F) {
          sv = 0.0F;
        }
        setValue((int)sv + this.minValue);
      }
      if ((x <= this.trackX - this.thumbInset) && (y >= this.trackY + this.thumbInset) && 
        (y <= this.trackY + this.thumbInset + this.barHeight)) {
        decrement();
      }
      if ((x >= this.trackX + this.trackWidth + this.thumbInset) && (y >= this.trackY + this.thumbInset) && 
        (y <= this.trackY + this.thumbInset + this.barHeight)) {
        increment();
      }
      return true;
    }
    return false;
  }
  
  /**
   * Only drags that began with a press inside the item change the value. They use onPress's
   * mapping and cap results at max before setValue.
   */
  public final boolean onDrag(int x, int y)
  {
    boolean wasFocused = isFocused();
    if (super.onDrag(x, y))
    {
      if (!wasFocused) {
        return true;
      }
      if ((x >= this.trackX) && (x <= this.trackX + this.trackWidth) && 
        (y >= this.trackY + this.thumbInset) && 
        (y <= this.trackY + this.thumbInset + this.barHeight))
      {
        float pos = (float)(x - this.trackX) / this.trackWidth;
        float sv = (this.maxValue - this.minValue) * pos + 1.0F;
        if (sv < 1.4F) {
          sv = 0.0F;
        }
        int newValue = (int)sv + this.minValue;
        if (newValue > this.maxValue) {
          newValue = this.maxValue;
        }
        setValue(newValue);
      }
      return true;
    }
    return false;
  }
}
