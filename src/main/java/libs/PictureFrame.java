package libs;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public final class PictureFrame
    extends FrameBase {

    public PictureFrame(final boolean flag, final byte[] data)
        throws FrameException {
        super(flag, data);
    }

    @Override
    public final void parse(final byte[] data) {

        int payloadStart = 1;

        String format;
        try {
            format = ByteCodec.readString(payloadStart, 3, data);
        }
        catch (UnsupportedEncodingException e) {
            // An undecodable format yields the mime type image/unknown.
            format = "unknown";
        }

        this.mimeType = "image/" +
            format.toLowerCase(Locale.ROOT);

        this.pictureType = data[4];

        final byte encoding = data[0];
        final int textStart = 5;

        // Where the description ends depends on the text encoding in byte 0.
        final int delimIdx = ByteCodec.indexOfTerminator(textStart, encoding, data);
        final boolean hasDelimiter = delimIdx >= 0;

        if (hasDelimiter) {

            payloadStart = delimIdx;

            final int descLength = delimIdx - (textStart + 0);

            final byte[] descBytes = ByteCodec.slice(textStart, descLength, data);

            this.header = new TagHeader(encoding, descBytes);
            payloadStart += this.header.toBytes().length;

        } else {
            this.header = new TagHeader(encoding);
        }

        this.pictureData = ByteCodec.slice(payloadStart, data.length - payloadStart, data);
    }
}
