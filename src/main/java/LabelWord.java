final class LabelWord {

    boolean dirty;
    int row;
    int column;
    int count;

    private LabelWord(WrappedLabel label, byte unused) {
        dirty = false;
    }

    LabelWord(WrappedLabel label) {
        this(label, (byte) 0);
    }
}
