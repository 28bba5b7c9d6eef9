package libs;

import java.util.Arrays;

/**
 * The 8.3 short name of a FAT directory entry as it is stored: the first eleven bytes of the
 * entry, eight for the name and three for the extension, padded with spaces.
 */
public final class ShortName {
    /** The eleven stored bytes. */
    public final byte[] bytes;

    public ShortName(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The short name held in the first eleven bytes of a directory entry. */
    public static ShortName parse(byte[] entryBytes) {
        return new ShortName(Arrays.copyOf(entryBytes, 11));
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        return obj instanceof ShortName && Arrays.equals(this.bytes, ((ShortName) obj).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }
}
