package libs;

/**
 * An entry of an NTFS attribute list ($ATTRIBUTE_LIST), read in place from the list's bytes: the
 * attribute type (0), the entry's length (4), the first virtual cluster (8), the reference of
 * the MFT record that holds the attribute (16, its low 48 bits the record number) and the
 * attribute id (24).
 */
public final class AttributeEntry extends ByteReader {
    public AttributeEntry(byte[] data, int offset) {
        super(offset, data);
    }
}
