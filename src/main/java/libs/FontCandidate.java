package libs;

/**
 * An installed font ranked as a stand-in for a missing CID font; the higher the score, the
 * earlier it comes.
 */
public final class FontCandidate implements Comparable<FontCandidate> {
    public final FontInfoEntry info;
    public double score;

    public FontCandidate(FontInfoEntry info) {
        this.info = info;
    }

    @Override
    public int compareTo(FontCandidate other) {
        return Double.compare(other.score, this.score);
    }
}
