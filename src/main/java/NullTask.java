/*
 * Timer task whose run invokes resetScroll(0) through a ListCanvas-typed reference.
 */
import java.util.TimerTask;

final class NullTask extends TimerTask {
    public final void run() {
        ((ListCanvas) null).resetScroll(0);
    }
}
