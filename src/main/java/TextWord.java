/**
 * Word span within a text: start, length, pixel width and a no-space flag.
 */
final class TextWord
{
	int start;
	int length;
	int width;
	boolean noSpace = false;
	
	private TextWord(TextCanvas textScreen, byte unused) {}
	
	TextWord(TextCanvas textScreen)
	{
		this(textScreen, (byte)0);
	}
}
