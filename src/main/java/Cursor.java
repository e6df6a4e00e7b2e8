final class Cursor
{
	int row;
	int column;
	int count;
	boolean dirty = false;
	
	private Cursor(TextCanvas textScreen, byte unused) {}
	
	Cursor(TextCanvas textScreen)
	{
		this(textScreen, (byte)0);
	}
}
