package libs;

/**
 * An offset in the editor's text that moves with the edits made before it.
 */
public final class PositionTracker {
    public int position;

    /**
     * Follows the replacement of start..end by count chars: an offset after the replaced range
     * moves by the change of length, one inside it moves to the range's start.
     */
    public void onReplace(int start, int end, int count) {
        if (position >= end) {
            position += count - (end - start);
        } else if (position > start) {
            position = start;
        }
    }
}
