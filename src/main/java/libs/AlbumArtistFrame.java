package libs;

import java.nio.ByteBuffer;

/**
 * ID3v2 text frame with ID TPE2; reading, copying and storage come from Id3TextFrameBody.
 */
public class AlbumArtistFrame extends Id3TextFrameBody implements Copyable, FrameBody {
    public AlbumArtistFrame() {
    }

    public AlbumArtistFrame(AlbumArtistFrame other) {
        super(other);
    }

    public AlbumArtistFrame(ByteBuffer buffer, int size) throws TypedException, StringWrapperException {
        super(buffer, size);
    }

    public AlbumArtistFrame(byte encoding, java.lang.String text) {
        super(encoding, text);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TPE2";
    }
}
