/*
 * Holds the fonts and the colour palette that widgets read. The constructor loads the light
 * palette and picks five fonts, using a different face when the key mapper reports one specific
 * platform name; applyTheme never touches the fonts. applyTheme overwrites the colour fields: ids
 * 0 and 2 load the light and dark palettes, and 1 and 3 load them and then fold each alternate
 * shade onto its base. Id 4 sets every field from its own literal, and any other id falls back to
 * light.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class Theme
{
	private Font fontSmall;
	private Font fontNormal;
	private Font fontBold;
	private Font fontLarge;
	private Font fontLargeBold;
	int colorBackground;
	int colorBackgroundLight;
	int colorBackgroundDark;
	int colorBackgroundShadow;
	int colorBorder;
	int colorSelectedBackground;
	int colorSelectedShadow;
	int colorFocusBackground;
	int colorFocusBorder;
	int colorFocusShadow;
	int colorFocusAccent;
	int colorText;
	int colorTextAlt;
	int colorTextMuted;
	int colorTextDisabled;
	int colorSeparator;
	int colorHighlight;
	int colorHighlightAlt;
	int colorHighlightLight;
	int colorHighlightDark;
	int colorLink;
	int colorLinkAlt;
	int colorLinkHover;
	int colorSlider;
	int colorScrollbar;
	int colorWhite;
	int colorAccent;
	
	final Font getFontSmall()
	{
		return this.fontSmall;
	}
	
	final Font getFontNormal()
	{
		return this.fontNormal;
	}
	
	final Font getFontBold()
	{
		return this.fontBold;
	}
	
	final Font getFontLarge()
	{
		return this.fontLarge;
	}
	
	final Font getFontLargeBold()
	{
		return this.fontLargeBold;
	}
	
	/**
	 * Each alternate field takes its base counterpart's value, for example colorTextAlt takes
	 * colorText, so variant themes use fewer distinct shades. colorLink reads colorHighlightDark,
	 * a separate field from the colorHighlight replaced just after.
	 */
	private void copyColorsToAlt()
	{
		this.colorBackgroundLight = this.colorBackground;
		this.colorFocusBorder = this.colorFocusBackground;
		this.colorBackgroundShadow = this.colorBackgroundDark;
		this.colorFocusAccent = this.colorFocusShadow;
		this.colorTextAlt = this.colorText;
		this.colorTextDisabled = this.colorTextMuted;
		this.colorLink = this.colorHighlightDark;
		this.colorHighlight = this.colorSeparator;
		this.colorLinkHover = this.colorLinkAlt;
		this.colorHighlightLight = this.colorHighlightAlt;
		this.colorSelectedBackground = this.colorSelectedShadow;
	}
	
	Theme(Canvas parent)
	{
		applyLightColors();
		String platform = KeyMapper.getInstance(parent).detectPlatform();
		KeyMapper.getInstance(parent);
		// Font.getFont takes face, style and size as MIDP constants. 64 is FACE_PROPORTIONAL and 0
		// is FACE_SYSTEM; style 1 is STYLE_BOLD; sizes 8, 0 and 16 are SIZE_SMALL, SIZE_MEDIUM and
		// SIZE_LARGE. Only the face differs between the branches.
		if (platform.equals("motorola"))
		{
			this.fontSmall = Font.getFont(64, 0, 8);
			this.fontNormal = Font.getFont(64, 0, 0);
			this.fontBold = Font.getFont(64, 1, 0);
			this.fontLarge = Font.getFont(64, 0, 16);
			this.fontLargeBold = Font.getFont(64, 1, 16);
		}
		else
		{
			this.fontSmall = Font.getFont(0, 0, 8);
			this.fontNormal = Font.getFont(0, 0, 0);
			this.fontBold = Font.getFont(0, 1, 0);
			this.fontLarge = Font.getFont(0, 0, 16);
			this.fontLargeBold = Font.getFont(0, 1, 16);
		}
	}
	/**
	 * Sets every colour field, so switching palettes leaves nothing from the previous one. A
	 * derived field copies its source's value at assignment, so it must come after that source,
	 * and later changes to the source do not reach it. For example, colorSlider takes the
	 * colorTextDisabled set above it.
	 */
	private void applyLightColors()
	{
		this.colorBackground = 29352;
		this.colorBackgroundLight = 1083844;
		this.colorBackgroundDark = 36566;
		this.colorBackgroundShadow = 700671;
		this.colorSelectedBackground = this.colorBackgroundDark;
		this.colorSelectedShadow = this.colorBackgroundShadow;
		this.colorFocusBackground = this.colorBackground;
		this.colorFocusBorder = this.colorBackgroundLight;
		this.colorFocusShadow = this.colorBackgroundDark;
		this.colorFocusAccent = this.colorBackgroundShadow;
		this.colorBorder = 2251881;
		this.colorText = 11127534;
		this.colorTextAlt = 12507122;
		this.colorTextMuted = 6003166;
		this.colorTextDisabled = 9485033;
		this.colorSeparator = 1270142;
		this.colorHighlight = 2133164;
		this.colorHighlightAlt = this.colorSeparator;
		this.colorHighlightLight = this.colorHighlight;
		this.colorHighlightDark = this.colorHighlight;
		this.colorLink = 2598604;
		this.colorLinkAlt = this.colorText;
		this.colorLinkHover = this.colorTextAlt;
		this.colorSlider = this.colorTextDisabled;
		this.colorScrollbar = 15909570;
		this.colorWhite = 16777215;
		this.colorAccent = 34995;
	}
	
	/**
	 * Like the light palette, this assigns every colour field. colorHighlightDark is chained
	 * through colorHighlightLight, which was just set from colorHighlight.
	 */
	private void applyDarkColors()
	{
		this.colorBackground = 1907997;
		this.colorBackgroundLight = 3552822;
		this.colorBackgroundDark = 5855577;
		this.colorBackgroundShadow = 8421504;
		this.colorFocusBackground = this.colorBackground;
		this.colorFocusBorder = this.colorBackgroundLight;
		this.colorFocusShadow = this.colorBackgroundDark;
		this.colorFocusAccent = this.colorBackgroundShadow;
		this.colorBorder = 16777215;
		this.colorSelectedBackground = this.colorBackgroundDark;
		this.colorSelectedShadow = this.colorBackgroundShadow;
		this.colorText = 9803157;
		this.colorTextAlt = 16777215;
		this.colorTextMuted = 8355711;
		this.colorTextDisabled = 11447468;
		this.colorSeparator = 460551;
		this.colorHighlight = 6973801;
		this.colorHighlightAlt = this.colorSeparator;
		this.colorHighlightLight = this.colorHighlight;
		this.colorHighlightDark = this.colorHighlightLight;
		this.colorLink = 8421504;
		this.colorLinkAlt = this.colorText;
		this.colorLinkHover = 13816016;
		this.colorSlider = 526575;
		this.colorScrollbar = 15665176;
		this.colorWhite = 16777215;
		this.colorAccent = 1907997;
	}
	
	final void applyTheme(int themeId)
	{
		switch (themeId)
		{
		case 0: 
			applyLightColors();
			return;
		case 1: 
			applyLightColors();
			copyColorsToAlt();
			return;
		case 2: 
			applyDarkColors();
			return;
		case 3: 
			applyDarkColors();
			copyColorsToAlt();
			return;
		// Writes each field as a literal instead of calling a palette method, so none of its
		// values depend on one another.
		case 4: 
			this.colorBackground = 16777215;
			this.colorBackgroundLight = 16777215;
			this.colorBackgroundDark = 16777215;
			this.colorBackgroundShadow = 16777215;
			this.colorBorder = 0;
			this.colorSelectedBackground = 6737100;
			this.colorSelectedShadow = 11595502;
			this.colorFocusBackground = 12777977;
			this.colorFocusBorder = 16777215;
			this.colorFocusShadow = 8186859;
			this.colorFocusAccent = 12777977;
			this.colorText = 0;
			this.colorTextAlt = 0;
			this.colorTextMuted = 6737100;
			this.colorTextDisabled = 6737100;
			this.colorSeparator = 6737100;
			this.colorHighlight = 7597035;
			this.colorHighlightAlt = 16777215;
			this.colorHighlightLight = 16777215;
			this.colorHighlightDark = 6737100;
			this.colorLink = 11595502;
			this.colorLinkAlt = 9803157;
			this.colorLinkHover = 13816016;
			this.colorSlider = 9086719;
			this.colorScrollbar = 16747146;
			this.colorWhite = 0;
			this.colorAccent = 16777215;
			return;
		}
		// Unknown ids, including negative ones, get the light palette, as id 0 does.
		applyLightColors();
	}
}
