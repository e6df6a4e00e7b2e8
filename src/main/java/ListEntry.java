final class ListEntry {

    boolean dirty;
    int row;
    int column;
    int count;

    private ListEntry(WrappedLabel label, byte unused) {
        dirty = false;
    }

    ListEntry(WrappedLabel label) {
        this(label, (byte) 0);
    }
}
