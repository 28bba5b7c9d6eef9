/*
 * An ID3 text frame whose identifier is TPE1, the lead-artist frame of ID3v2. All text handling is
 * in AbstractId3Frame; the constructors only pass on an encoding and text, a buffer and size, or a
 * frame to copy.
 */
package libs;

import java.nio.ByteBuffer;

public class Id3ArtistFrame extends AbstractId3Frame implements Copyable, FrameBody {
    @Override
    public final java.lang.String getIdentifier() {
        return "TPE1";
    }

    public Id3ArtistFrame() {
    }

    public Id3ArtistFrame(byte encoding, java.lang.String value) {
        super(encoding, value);
    }

    public Id3ArtistFrame(ByteBuffer byteBuffer, int size) throws TypedException, StringWrapperException {
        super(byteBuffer, size);
    }

    public Id3ArtistFrame(Id3ArtistFrame id3ArtistFrame) {
        super(id3ArtistFrame);
    }
}
