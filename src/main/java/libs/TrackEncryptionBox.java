/*
 * Text frame body reporting identifier TENC. Its constructors forward nothing, a byte and a
 * string, a ByteBuffer with an int, or another instance to TextFrameBody.
 */
package libs;

import java.nio.ByteBuffer;

public class TrackEncryptionBox extends TextFrameBody implements Copyable, FrameBody {

    public TrackEncryptionBox() {
    }

    public TrackEncryptionBox(final byte b, final java.lang.String s) {
        super(b, s);
    }

    public TrackEncryptionBox(final ByteBuffer byteBuffer, final int n) throws TypedException, StringWrapperException {
        super(byteBuffer, n);
    }

    public TrackEncryptionBox(final TrackEncryptionBox trackEncryptionBox) {
        super(trackEncryptionBox);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TENC";
    }
}
