/*
 * Wraps a ScoreSource with a settable score; compareTo casts its argument, so only ScoredItems can
 * be compared.
 */
package libs;

public final class ScoredItem implements Comparable<Object> {
    public double score;
    public final ScoreSource source;

    public ScoredItem(ScoreSource source) {
        this.source = source;
    }

    // Sorts by descending score.
    @Override
    public final int compareTo(Object o) {
        return Double.compare(((ScoredItem) o).score, score);
    }
}
