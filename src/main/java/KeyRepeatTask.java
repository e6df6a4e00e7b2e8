/*
 * Timer task that feeds one stored key code to a ListCanvas's handleKey each time it runs.
 */
import java.util.TimerTask;

final class KeyRepeatTask extends TimerTask
{
	private ListCanvas screen;
	private int code;

	KeyRepeatTask(ListCanvas parent, ListCanvas screen, int code)
	{
		this.screen = screen;
		this.code = code;
	}
	
	public final void run()
	{
		this.screen.handleKey(this.code);
	}

}
