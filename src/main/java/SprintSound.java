/*
 * Static helpers around a vendor media API: load builds a Clip and returns null on any failure,
 * and play starts the shared clip, returning false when none is set or playback throws.
 */
import com.sprintpcs.media.Clip;
import com.sprintpcs.media.Player;

public final class SprintSound {
    static Clip clip;

    static Clip load(String mediaId, String locator) {
        try {
            return new Clip(
                mediaId,
                locator,
                1,
                0);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean play() {
        if (clip == null) {
            return false;
        }
        try {
            Player.play(
                clip,
                0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
