/*
 * Builds and writes a DER ContentInfo: a SEQUENCE holding a content-type object identifier and,
 * when content is present, that content wrapped in an explicit [0] tag. encode assembles the body
 * in a scratch writer and only then tags it as a SEQUENCE, so the outer length is known before
 * anything reaches the caller's writer; encodeTo and toString work from the same two fields.
 */
package libs;

import java.io.IOException;

public final class ContentInfo {
    /**
     * PKCS #7 identifiers for the data and, next line, signed-data content types.
     */
    public static final ObjectId DATA_OID = ObjectId.of(new int[]{1, 2, 840, 113549, 1, 7, 1});
    public static final ObjectId SIGNED_DATA_OID = ObjectId.of(new int[]{1, 2, 840, 113549, 1, 7, 2});
    /** Same as {@link #DATA_OID}. */
    public static final ObjectId DATA = DATA_OID;
    /** Same as {@link #SIGNED_DATA_OID}. */
    public static final ObjectId SIGNED_DATA = SIGNED_DATA_OID;
    public final Asn1Set content;
    public final ObjectId contentType;

    static {
        ObjectId.of(new int[]{1, 2, 840, 113549, 1, 7});
        ObjectId.of(new int[]{1, 2, 840, 113549, 1, 7, 3});
        ObjectId.of(new int[]{1, 2, 840, 113549, 1, 7, 4});
        ObjectId.of(new int[]{1, 2, 840, 113549, 1, 7, 5});
        ObjectId.of(new int[]{1, 2, 840, 113549, 1, 7, 6});
        ObjectId.of(new int[]{1, 2, 840, 1113549, 1, 7, 2});
        ObjectId.of(new int[]{1, 2, 840, 1113549, 1, 7, 1});
        ObjectId.of(new int[]{2, 16, 840, 1, 113730, 2, 5});
        ObjectId.of(new int[]{1, 2, 840, 113549, 1, 9, 16, 1, 4});
    }

    public ContentInfo(ObjectId objectId, Asn1Set asn1Set) {
        this.contentType = objectId;
        this.content = asn1Set;
    }

    /**
     * Result layout is 30 len { OID, A0 len { content } }; with null content only the OID sits
     * inside the SEQUENCE.
     */
    public final void encode(ByteWriter byteWriter) throws IOException {
        ByteWriter byteWriter2 = new ByteWriter();
        this.contentType.encode(byteWriter2);
        if (this.content != null) {
            ByteWriter byteWriter3 = new ByteWriter();
            this.content.encode(byteWriter3);
            byte[] bytes = byteWriter3.toByteArray();
            // Copies the content bytes through a ByteInput, marking its start so reset returns
            // there before the read.
            ByteInput inputStream = new ByteInput((byte[]) bytes.clone());
            int length = bytes.length;
            DerReader inputStreamReader2 = new DerReader(inputStream);
            inputStream.markedPosition = inputStream.position;
            // explicit [0] tag
            byteWriter2.write(-96);
            // An empty content still writes the tag and a zero length, but no bytes are read.
            byteWriter2.writeLength(length);
            if (length > 0) {
                byte[] buffer = new byte[length];
                synchronized (inputStreamReader2) {
                    inputStream.reset();
                    // A read that returns fewer than length bytes aborts with IOException instead
                    // of writing a truncated value.
                    if (inputStream.read(buffer) != length) {
                        throw new IOException("short DER value read (encode)");
                    }
                    byteWriter2.write(buffer);
                }
            }
        }
        // SEQUENCE
        byteWriter.writeTagged((byte) 48, byteWriter2);
    }

    /** Writes the encoding of {@link #encode(ByteWriter)} to a DER writer. */
    public final void encodeTo(DerWriter out) throws IOException {
        ByteWriter writer = new ByteWriter();
        encode(writer);
        out.write(writer.toByteArray());
    }

    @Override
    public final java.lang.String toString() {
        return StringUtil.newBuilder("Content Info Sequence\n\tContent type: " + this.contentType + "\n", "\tContent: ").append(this.content).toString();
    }
}
