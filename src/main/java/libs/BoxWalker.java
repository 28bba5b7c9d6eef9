package libs;

/** Walks the boxes of an MP4 or QuickTime file as they are read from a stream. */
public final class BoxWalker {

    private BoxWalker() {
    }

    /** Same as {@link ArchiveWalker#processBoxes}: the boxes from the reader's position up to end (-1: the end). */
    public static void walkAt(DataReader reader, long end, BoxHandler handler) {
        ArchiveWalker.processBoxes(reader, end, handler);
    }
}
