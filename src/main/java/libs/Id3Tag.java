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

    /**
     * Reads the ID3v2 tag that starts at the buffer's position (its "ID3" header), whose major
     * version must be the given one; the buffer is left after the bytes read.
     */
    protected static Id3v2Tag readTag(ByteBuffer buffer, int major) throws Id3Exception {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        if (bytes.length < Id3v2Tag.HEADER_LENGTH || bytes[3] != major) {
            throw new Id3Exception("Not an ID3v2." + major + " tag");
        }
        try {
            return new Id3v2Tag(bytes);
        } catch (UnsupportedTagException | InvalidDataException e) {
            throw new Id3Exception(e.getMessage(), e);
        }
    }
}
