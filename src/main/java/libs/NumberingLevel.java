package libs;

/** One level of a document list: its level number and whether it is numbered or bulleted. */
public final class NumberingLevel {
    public final String level;
    /** True for a numbered level, false for a bulleted one. */
    public final boolean ordered;

    public NumberingLevel(String level, boolean ordered) {
        this.level = level;
        this.ordered = ordered;
    }
}
