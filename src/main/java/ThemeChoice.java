/**
 * Tab bar that, after each value change, applies the theme numbered by the value it then holds.
 */
public final class ThemeChoice extends TabBar {
    public ThemeChoice(Theme theme, ListCanvas canvas, String title, String optionsText) {
	    super(theme, canvas, title, optionsText);
    }
    
    public final void setValue(int value) {
	    super.setValue(value);
	    theme.applyTheme(this.getValue());
    }
}
