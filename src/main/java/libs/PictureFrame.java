package libs;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public final class PictureFrame
    extends BaseRecord {

    /** The picture's mime type, "image/" and the frame's three-letter format in lower case. */
    public String mimeType;
    /** The picture type byte (0 other, 3 front cover, ...). */
    public byte pictureType;
    /** The picture's description in the frame's text encoding. */
    public TagHeader header;
    /** The picture's bytes. */
    public byte[] pictureData;

    public PictureFrame(final boolean flag, final byte[] data)
        throws FrameException {
        super(flag, data);
    }

    /**
     * The frame as an ID3v2.2 PIC frame stores it: the text encoding, the three-letter format,
     * the picture type, the description with its terminator, and the picture's bytes.
     */
    @Override
    public final byte[] toBytes() {
        final byte[] desc = header != null ? header.encode(true, true) : new byte[] {0};
        final byte[] picture = pictureData != null ? pictureData : new byte[0];
        final byte[] out = new byte[5 + desc.length + picture.length];
        out[0] = header != null ? header.encoding : 0;
        String format = mimeType != null && mimeType.startsWith("image/") ? mimeType.substring(6) : "";
        format = (format.toUpperCase(Locale.ROOT) + "   ").substring(0, 3);
        try {
            ByteCodec.writeString(out, format, 3, 1);
        } catch (UnsupportedEncodingException e) {
            // The format stays three zero bytes.
        }
        out[4] = pictureType;
        System.arraycopy(desc, 0, out, 5, desc.length);
        System.arraycopy(picture, 0, out, 5 + desc.length, picture.length);
        return out;
    }

    @Override
    public final void fromBytes(final byte[] data) {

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
