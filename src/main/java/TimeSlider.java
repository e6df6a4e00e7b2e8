/*
 * Slider whose value reads as seconds, such as "30 сек" for 30. It shows "Выкл" at minValue
 * whatever the label field holds. Unlike Slider, it always draws the text, centred over the track.
 */
import javax.microedition.lcdui.Graphics;

public final class TimeSlider extends Slider
{
  TimeSlider(Theme theme, ListCanvas parent, String title, String description, int start, int end, int currentValue)
  {
    super(theme, parent, title, description, start, end, currentValue);
  }
  
  final void paintValue(Graphics g, int y)
  {
    g.setFont(this.valueFont);
    g.setColor(this.theme.colorWhite);
    String text = new StringBuffer(String.valueOf(Integer.toString(this.value))).append(" сек").toString();
    if (this.value == this.minValue) {
      text = "Выкл";
    }
    int sw = this.valueFont.stringWidth(text);
    g.drawString(text, this.trackX + (this.trackWidth - sw) / 2, 
      y + this.thumbInset + (this.barHeight - this.fontHeight) / 2, 0);
  }
}
