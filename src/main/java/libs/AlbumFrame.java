/*
 * Immutable-identifier text frame body: each constructor hands its arguments unchanged to
 * Id3TextFrameBody, and getIdentifier always reports the ID3v2 frame ID TOAL, the original album
 * title frame.
 */
package libs;

import java.nio.ByteBuffer;

public class AlbumFrame extends Id3TextFrameBody implements FrameBody, Copyable {
    public AlbumFrame() {
        super();
    }

    public AlbumFrame(byte encoding, String text) {
        super(encoding, text);
    }

    public AlbumFrame(ByteBuffer buffer, int size) throws TypedException, StringWrapperException {
        super(buffer, size);
    }

    public AlbumFrame(AlbumFrame other) {
        super(other);
    }

    @Override  // libs.Id3TextFrameBody
    public final String getIdentifier() {
        return "TOAL";
    }
}
