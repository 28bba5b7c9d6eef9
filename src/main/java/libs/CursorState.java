/*
 * Mutable holder for a start offset, an end offset and a flag.
 */
package libs;

public final class CursorState {
    public int startOffset;
    public int endOffset;
    public boolean flagged;
}
