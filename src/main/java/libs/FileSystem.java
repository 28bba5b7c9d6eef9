package libs;

import java.nio.ByteBuffer;

/**
 * A FAT directory's storage: its FAT type, how many 32-byte entries it holds, whether names are
 * read as UTF-8, and whether it is the root; subclasses read and write its bytes.
 */
public abstract class FileSystem {
    public final FatType type;
    public final int capacity;
    public final boolean utf8;
    public final boolean isRoot;

    public FileSystem(FatType type, int capacity, boolean utf8, boolean isRoot) {
        this.type = type;
        this.capacity = capacity;
        this.utf8 = utf8;
        this.isRoot = isRoot;
    }

    public abstract void read(ByteBuffer buffer);

    public abstract void write(ByteBuffer buffer);
}
