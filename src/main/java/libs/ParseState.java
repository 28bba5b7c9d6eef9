/*
 * Mutable state shared across the steps of one parse. Its public fields are read and written
 * directly, with no checks.
 */
package libs;

import com.fenbemex.libs.image.Raw;

import java.util.ArrayList;

public final class ParseState {
    public byte[] buffer;
    public long bytesRead;
    public int count;
    public boolean done;
    public ArrayList entries;
    public int flags;
    public int lastIndex;
    public Raw owner;
    public int pending;
    public byte[] payload;
    public int segmentIndex;
    public int segmentLength;
    public long startOffset;
    public long endOffset;
    public long totalSize;

    public ParseState() {
        super();
        // -1 marks that no index has been recorded yet. The offsets start at 0.
        this.lastIndex = -1;
        this.startOffset = 0;
        this.endOffset = 0;
    }
}
