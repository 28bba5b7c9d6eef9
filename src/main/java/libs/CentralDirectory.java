package libs;

import java.util.ArrayList;

/**
 * The central directory of a ZIP file as read: its entries in order, the offset of each entry's
 * local header, whether any entry is encrypted, and the entry a lookup was after (when the
 * directory was read to find one).
 */
public final class CentralDirectory {
    /** The entries, in directory order. */
    public ArrayList entries = new ArrayList();
    /** The local header offset of each entry, as Long, in the same order. */
    public ArrayList offsets = new ArrayList();
    /** Whether any entry is encrypted. */
    public boolean encrypted;
    /** The entry a lookup matched while reading, or null. */
    public Object foundEntry;
    /** The digital signature record after the entries, or null. */
    public DigitalSignature signature;
}
