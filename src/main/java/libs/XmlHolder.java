package libs;

/**
 * Holds the entries read back from a parcel, for the lookups by entry type on them.
 */
public final class XmlHolder {
    /** The entries, or null while none were read. */
    public ParcelReader reader;
}
