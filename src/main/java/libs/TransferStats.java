/*
 * Mutable holder of dimensions and counters; every field starts at zero and callers update the
 * fields directly.
 */
package libs;

public final class TransferStats
{
    public int width;
    public int height;
    public int depth;
    public int count;
    public long totalBytes;
    public long words;
    public int maxLineLength;
    /** Letters and digits counted. */
    public long letters;
    /** Spaces counted. */
    public long whitespace;
    public long bytes;
}
