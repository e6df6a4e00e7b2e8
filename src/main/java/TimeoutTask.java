import java.util.TimerTask;

final class TimeoutTask extends TimerTask
{
	private ListCanvas screen;
	private int code;

	TimeoutTask(ListCanvas parent, ListCanvas screen, int code)
	{
		this.screen = screen;
		this.code = code;
	}
	
	public final void run()
	{
		this.screen.handleKey(this.code);
	}

}
