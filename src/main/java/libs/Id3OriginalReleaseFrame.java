/*
 * ID3 text frame with identifier "TDOR", the original release time. Besides the usual
 * encoding/text, buffer and copy constructors, it can be built from an original-year frame, so
 * year data from that frame type carries over.
 */
package libs;

import java.nio.ByteBuffer;

public class Id3OriginalReleaseFrame extends Id3TextFrameBody implements Copyable {
    public Id3OriginalReleaseFrame() {
    }

    public Id3OriginalReleaseFrame(final byte b, final java.lang.String s) {
        super(b, s);
    }

    public Id3OriginalReleaseFrame(final ByteBuffer byteBuffer, final int n) throws TypedException, StringWrapperException {
        super(byteBuffer, n);
    }

    /**
     * Starts from an empty body and sets encoding 0 (ISO-8859-1 in ID3v2), then copies the year
     * frame's text unchanged.
     */
    public Id3OriginalReleaseFrame(final OriginalYearFrame originalYearFrame) {
        this.setObjectValue((byte) 0, "TextEncoding");
        this.setObjectValue(originalYearFrame.getText(), "Text");
    }

    public Id3OriginalReleaseFrame(final Id3OriginalReleaseFrame id3OriginalReleaseFrame) {
        super(id3OriginalReleaseFrame);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TDOR";
    }
}
