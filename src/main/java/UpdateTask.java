/*
 * Timer task that dismisses its splash canvas when run.
 */
import java.util.TimerTask;

final class UpdateTask extends TimerTask {
	private SplashCanvas owner;
	UpdateTask(SplashCanvas owner) {
		this.owner = owner;
	}
	public final void run() {
		SplashCanvas.dismiss(owner);
	}
}
