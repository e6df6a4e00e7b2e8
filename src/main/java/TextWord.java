final class TextWord
{
	int row;
	int column;
	int count;
	boolean dirty = false;
	
	private TextWord(TextCanvas textScreen, byte unused) {}
	
	TextWord(TextCanvas textScreen)
	{
		this(textScreen, (byte)0);
	}
}
