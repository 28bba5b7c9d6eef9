package libs;

/**
 * A run of highlighted source text: start..end (end exclusive) drawn in color.
 */
public class StyleSpan implements Comparable<StyleSpan> {
    public final int color;
    public int start;
    public int end;

    public StyleSpan(int color, int start, int end) {
        this.color = color;
        this.start = start;
        this.end = end;
    }

    /**
     * Ordered by start, then by end.
     */
    @Override
    public int compareTo(StyleSpan other) {
        return start != other.start ? Integer.compare(start, other.start) : Integer.compare(end, other.end);
    }
}
