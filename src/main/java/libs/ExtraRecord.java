package libs;

/**
 * One record of a ZIP extra field: its header id (1 Zip64, 0x9901 AES, 0x7075 Unicode path, ...),
 * the size of its data, and the data.
 */
public final class ExtraRecord {
    public long headerId;
    public int size;
    /** The record's data, or null when it has none. */
    public byte[] data;
}
