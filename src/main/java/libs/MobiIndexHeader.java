/*
 * Holds the fields of an INDX index record header and serialises them. writeTo writes the
 * identifier and thirteen 4-byte integers, then the leading data, an optional TAGX block and the
 * trailing data. Each byte goes both to the caller's stream and to a buffer whose contents are
 * returned. toString lists the fields, showing the index type and the encoding through lookups
 * rather than raw numbers.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The INDX record header.
 */
public final class MobiIndexHeader extends EncodedContent {

    public int headerLength;

    public int indexType;

    public int unknown1;

    public int unknown2;

    public int idxtStart;

    public int indexCount;

    public int indexEncoding;

    public int indexLanguage;

    public int totalIndexCount;

    public int ordtIndex;

    public int ligtIndex;

    public int ordtLigtEntriesCount;

    public int cncxRecordCount;

    public byte[] leadingData;

    public TagBlock tagx;

    public byte[] trailingData;

    public MobiIndexHeader(final int contentType, final byte[] bytes) {
        super(contentType, bytes);
    }

    @Override
    public final byte[] writeTo(final OutputStream output)
            throws IOException {
        final ByteBuffer2 buf = new ByteBuffer2();
        // The returned array holds only the bytes that passed through output2, meaning the fixed
        // header, the leading data, the TAGX data and the trailing data.
        final TeeOutputStream output2 = new TeeOutputStream(output, buf);

        ByteUtils3.writeString("INDX", 4, output2);
        // The order of these writes fixes the layout: the identifier takes bytes 0-3, and the
        // thirteen integers fill bytes 4-55. Leading data therefore starts at offset 56, and with
        // empty leading and trailing data and no TAGX the returned array is 56 bytes.
        ByteUtils3.writeInt(headerLength, 4, output2);
        ByteUtils3.writeInt(indexType, 4, output2);
        ByteUtils3.writeInt(unknown1, 4, output2);
        ByteUtils3.writeInt(unknown2, 4, output2);
        ByteUtils3.writeInt(idxtStart, 4, output2);
        ByteUtils3.writeInt(indexCount, 4, output2);
        ByteUtils3.writeInt(indexEncoding, 4, output2);
        ByteUtils3.writeInt(indexLanguage, 4, output2);
        ByteUtils3.writeInt(totalIndexCount, 4, output2);
        ByteUtils3.writeInt(ordtIndex, 4, output2);
        ByteUtils3.writeInt(ligtIndex, 4, output2);
        ByteUtils3.writeInt(ordtLigtEntriesCount, 4, output2);
        ByteUtils3.writeInt(cncxRecordCount, 4, output2);
        // leadingData and trailingData must both be non-null.
        ByteUtils3.writeBytes(output2, leadingData, leadingData.length);
        // A null tagx writes nothing, so the trailing data then follows the leading data directly.
        if (tagx != null) {
            tagx.writeTo(output2);
        }
        ByteUtils3.writeBytes(output2, trailingData, trailingData.length);
        return buf.toByteArray();
    }

    @Override
    public final java.lang.String toString() {
        // indexType is shown through the MobiIndexType.TYPES lookup and indexEncoding through
        // EncodedContent.charsetName; the tag block is appended through its own string form.
        return "" + "contentType:" + CommonUtils.codeToString(contentType) + "identifier:"
                + "INDX" + "headerLength:"
                + headerLength + "indexType:"
                + (MobiIndexType) MobiIndexType.TYPES.get(indexType) + "unknown1:"
                + unknown1 + "unknown2:"
                + unknown2 + "idxtStart:"
                + idxtStart + "indexCount:"
                + indexCount + "indexEncoding:"
                + EncodedContent.charsetName(indexEncoding) + "indexLanguage:"
                + indexLanguage + "totalIndexCount:"
                + totalIndexCount + "ordtIndex:"
                + ordtIndex + "ligtIndex:"
                + ligtIndex + "ordtLigtEntriesCount:"
                + ordtLigtEntriesCount + "cncxRecordCount:"
                + cncxRecordCount + "tagx:"
                + tagx;
    }

}
