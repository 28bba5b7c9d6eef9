package libs;

import java.nio.ByteBuffer;

/**
 * An ID3v2 tag found inside a container (such as a WAV file's ID3 chunk): where it lies in the
 * file and how it reads itself. Each ID3v2 version (2.2, 2.3, 2.4) is a subclass.
 */
public abstract class Id3Tag {
    /** The three bytes an ID3v2 tag starts with. */
    public static final byte[] HEADER = {'I', 'D', '3'};

    /** Where the tag starts and ends in the file. */
    public long startOffset;
    public long endOffset;

    /** Reads the tag from the buffer, which starts at the tag's "ID3" header. */
    public abstract void read(ByteBuffer buffer) throws Id3Exception;
}
