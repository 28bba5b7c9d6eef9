package libs;

/**
 * The three offsets the editor keeps in its text across edits; each is a {@link PositionTracker}.
 */
public final class SpanTrackers {
    public final java.lang.Object first = new PositionTracker();
    public final java.lang.Object second = new PositionTracker();
    public final java.lang.Object third = new PositionTracker();

    /**
     * Moves all three for the replacement of start..end by count chars.
     */
    public void onReplace(int start, int end, int count) {
        ((PositionTracker) first).onReplace(start, end, count);
        ((PositionTracker) second).onReplace(start, end, count);
        ((PositionTracker) third).onReplace(start, end, count);
    }
}
