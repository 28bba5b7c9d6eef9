/*
 * Wraps a file-system code byte and names it: 0 is ExFAT, 1 is FAT, any other value NTFS.
 */
package libs;

public final class FileSystemType {
    public final byte type;

    public FileSystemType(byte b) {
        this.type = b;
    }

    @Override
    public java.lang.String toString() {
        byte b = this.type;
        return b != 0 ? b != 1 ? "NTFS" : "FAT" : "ExFAT";
    }
}
