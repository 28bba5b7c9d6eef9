package libs;

import java.util.ArrayList;

/**
 * The metadata chunks found in a WAV file: its LIST chunk, its ID3 chunk and the ID3 tag read
 * from it, with every chunk of the file in order.
 */
public final class Id3Holder {
    public ListChunk listChunk;
    /** The ID3 chunk, or null. */
    public FileSection id3Chunk;
    /** Whether an ID3 tag was found. */
    public boolean present;
    /** The ID3 tag (an Id3Tag), or null. */
    public Object tag;
    /** The file's chunks (FileSection), in order. */
    public final ArrayList chunks = new ArrayList();

    /** Where the ID3 chunk starts in the file. */
    public long getId3Offset() {
        return id3Chunk.startOffset;
    }
}
