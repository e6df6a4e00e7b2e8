/**
 * Mutable record holding a start, a length, a width and a no-space flag, created with noSpace
 * false.
 */
final class LabelWord {

    boolean noSpace;
    int start;
    int length;
    int width;

    private LabelWord(WrappedLabel label, byte unused) {
        noSpace = false;
    }

    LabelWord(WrappedLabel label) {
        this(label, (byte) 0);
    }
}
