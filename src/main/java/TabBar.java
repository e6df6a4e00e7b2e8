/*
 * A slider whose value selects one of a list of named tabs, each with a label and a value string
 * kept at the same index. paintContent shows the current tab's label in the track, cut to fit,
 * with a strip of equal tab indicators below it and the current one filled. A press on the
 * indicator area jumps straight to a tab, and a press beside the track steps one tab. The first
 * press on an unfocused bar only focuses it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TabBar extends Slider {
    private Vector labels;
    private Vector values;

    private int indicatorHeight;

    TabBar(Theme theme, ListCanvas owner, String label, String labelText) {
        super(theme, owner, label, labelText, 0, 0, 0);

        this.labels = new Vector();
        this.values = new Vector();

        this.indicatorHeight = 5;
    }

    public final void addTab(String labelText, String value) {
        this.labels.addElement(labelText);
        this.values.addElement(value);

        // Sets the slider's top value to the last tab's index, so each new tab extends the range.
        maxValue = this.labels.size() - 1;
    }

    final int getContentHeight() {
        // Adds the indicator strip below the slider's own content.
        return indicatorHeight + super.getContentHeight();
    }

    final void paintContent(Graphics g, int x, int width, int y) {
        layoutTrack(x, width, y);

        paintArrows(g, y);

        if (this.labels.size() > 0) {
            String str = (String) this.labels.elementAt(value);

            Font font = this.valueFont;

            g.setColor(theme.colorWhite);
            g.setFont(font);

            int stringWidth = font.stringWidth(str);

            // Drops one character at a time from the end until the label fits trackWidth. Nothing
            // is drawn once the label is empty.
            while (true) {
                if (stringWidth <= trackWidth) {
                    g.drawString(str, trackX + (trackWidth - stringWidth) / 2, y + thumbInset, 0);

                    break;
                }

                str = str.substring(0, str.length() - 1);

                stringWidth = font.stringWidth(str);

                if (str.length() == 0) {
                    break;
                }
            }
        }

        // Leaves one pixel of gap per tab. Example: trackWidth 100 with 3 tabs gives 97 / 3 = 32,
        // placing tabs at offsets 0, 33 and 66.
        int tabWidth = (int) ((float) (trackWidth - labels.size()) / labels.size());

        for (int i = 0; i < this.labels.size(); i++) {
            g.setColor(theme.colorBorder);
            g.drawRect(trackX + i * (tabWidth + 1), y + thumbInset + barHeight, tabWidth, indicatorHeight);

            // The selected indicator is filled with two mirrored gradients meeting at its middle.
            if (i == value) {
                Painter.fillGradientHorizontal(g,
                        trackX + i * (tabWidth + 1) + 1,
                        y + thumbInset + barHeight + 1,
                        (tabWidth - 1) / 2,
                        indicatorHeight - 1,
                        theme.colorSlider, theme.colorScrollbar);

                Painter.fillGradientHorizontal(g,
                        trackX + i * (tabWidth + 1) + 1 + ((tabWidth - 1) / 2),
                        y + thumbInset + barHeight + 1,
                        tabWidth - 1 - (tabWidth - 1) / 2,
                        indicatorHeight - 1,
                        theme.colorScrollbar, theme.colorSlider);
            }
        }
    }

    public final int getTabCount() {
        if (this.labels != null) {
            return this.labels.size();
        } else {
            return 0;
        }
    }

    public final String getValueAt(int i) {
        return (String) values.elementAt(i);
    }

    public final boolean onPress(int px, int py) {
        // Focus and value are read before the slider handles the press. The value is put back
        // afterwards, so Slider's own press handling never changes the tab.
        boolean mustFocus = !isFocused();

        int selection = getValue();

        if (!super.onPress(px, py)) {
            return false;
        }

        setValue(selection);

        if (mustFocus) {
            // a press on an unfocused tab bar only focuses it
            return true;
        }

        // A trackX of -1 gives no track position to test against, so the press is consumed with no
        // change.
        if (trackX == -1) {
            return true;
        }

        // This width includes the 1-pixel gap. Example: 32 + 1 = 33, so a press 70 pixels into the
        // track gives floor(70 / 33) = 2, the third tab.
        int tabWidth = ((int) ((float) (trackWidth - labels.size()) / labels.size())) + 1;

        if (px >= trackX
            && px <= trackX + trackWidth
            && py >= trackY + thumbInset
            && py <= trackY + thumbInset + barHeight + indicatorHeight) {
            float f;
            int value = (int) (Math.floor(f = (((float) px - trackX)
                    / tabWidth))) + minValue;

            setValue(value);

            // A press left of the track by at least thumbInset, within the bar's height, steps
            // back one tab; the mirror case on the right steps forward.
            return true;
        } else if (px <= trackX - thumbInset
            && py >= trackY + thumbInset
            && py <= trackY + thumbInset + barHeight) {
            decrement();

            return true;
        } else if (px >= trackX + trackWidth + thumbInset
            && py >= trackY + thumbInset
            && py <= trackY + thumbInset + barHeight) {
            increment();

            return true;
        } else {
            // Any other press the slider accepted is still consumed.
            return true;
        }
    }
}
