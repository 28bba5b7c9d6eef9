package libs;

/**
 * One row of the deflate compressor's tuning table: how hard each compression level searches for
 * matches (the table is zlib's, level 0 stores, 1-3 match fast, 4-9 match lazily).
 */
public final class DeflateConfig {
    /** Match length above which the lazy search is cut short. */
    public final int goodLength;
    /** Longest match for which a lazier match is still looked for. */
    public final int maxLazy;
    /** Match length that ends the search at once. */
    public final int niceLength;
    /** How many hash chain links are followed at most. */
    public final int maxChain;

    public DeflateConfig(int goodLength, int maxLazy, int niceLength, int maxChain) {
        this.goodLength = goodLength;
        this.maxLazy = maxLazy;
        this.niceLength = niceLength;
        this.maxChain = maxChain;
    }
}
