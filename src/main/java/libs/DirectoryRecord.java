/*
 * Holds a record's raw offset, attribute and id bytes. toString joins the offset as hex, the first
 * attribute byte as a signed number and the id as text, with no separators between them.
 */
package libs;

public final class DirectoryRecord {
    public byte[] dataOffset;
    public byte[] attributes;
    public byte[] uniqueId;

    @Override
    public final java.lang.String toString() {
        byte[] offsetBytes = this.dataOffset;
        StringBuilder builder = new StringBuilder();
        java.lang.String offsetText = "recordDataOffset > " + ByteUtils2.toHex(offsetBytes);
        StringBuilder withOffset = builder.append(offsetText);
        byte firstAttribute = this.attributes[0];
        return withOffset.append("recordAttributes > " + firstAttribute).append("uniqueID > " + ByteUtils2.toText(uniqueId)).toString();
    }
}
