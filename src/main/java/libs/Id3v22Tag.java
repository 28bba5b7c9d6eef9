package libs;

import java.nio.ByteBuffer;

/**
 * An ID3v2.2 tag found inside a container, its frames read by {@link Id3v2Tag}.
 */
public class Id3v22Tag extends Id3Tag {
    /** The tag's frames once read. */
    public Id3v2Tag tag;

    @Override
    public void read(ByteBuffer buffer) throws Id3Exception {
        tag = readTag(buffer, 2);
    }
}
