/*
 * Describes a named section by its start offset and size, and prints it with an 8-byte header
 * added to the size. For example, start 0x10 and size 32 print size 40 and an end location of
 * 0x38.
 */
package libs;

public final class FileSection {
    public final java.lang.String name;
    public final long size;
    public final long startOffset;

    public FileSection(java.lang.String name, long startOffset, long size) {
        this.name = name;
        this.startOffset = startOffset;
        this.size = size;
    }

    @Override
    public final java.lang.String toString() {
        return this.name + ":StartLocation:" + StringUtil.toHexWithPrefix(this.startOffset) + ":SizeIncHeader:" + (this.size + 8) + ":EndLocation:" + StringUtil.toHexWithPrefix((this.startOffset + this.size) + 8);
    }
}
