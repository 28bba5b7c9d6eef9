package libs;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * One record of a ZIP archive's central directory, read through the archive reader of
 * {@link JarSigner#buildManifest}: the entry's name, how its data is stored and where its local
 * header starts, so that its data can be opened.
 */
public final class CentralDirectoryEntry {

    /** The central directory record's signature, "PK\1\2" read little-endian. */
    private static final int SIGNATURE = 0x02014b50;

    /** The archive file the entry's data is read from. */
    public final RandomAccessStream file;
    public String name;
    /** The compression method: 0 stored, 8 deflated. */
    public int method;
    public long compressedSize;
    public long size;
    /** Where the entry's local header starts in the archive. */
    public long localHeaderOffset;

    public CentralDirectoryEntry(RandomAccessStream file) {
        this.file = file;
    }

    /**
     * Reads the central directory record at the reader's position and leaves the position after
     * it (after its name, extra field and comment).
     */
    public static CentralDirectoryEntry read(ZipArchiveStream reader) throws IOException {
        RandomAccessStream file = (RandomAccessStream) reader.stream;
        int signature = reader.readIntLe();
        if (signature != SIGNATURE) {
            throw new IOException("Central directory record expected at " + (file.getFilePointer() - 4L));
        }
        CentralDirectoryEntry entry = new CentralDirectoryEntry(file);
        // Version made by, version needed, flags.
        reader.readShortLe();
        reader.readShortLe();
        reader.readShortLe();
        entry.method = reader.readShortLe() & 0xffff;
        // Time, date, CRC-32.
        reader.readShortLe();
        reader.readShortLe();
        reader.readIntLe();
        entry.compressedSize = reader.readIntLe() & 0xffffffffL;
        entry.size = reader.readIntLe() & 0xffffffffL;
        int nameLength = reader.readShortLe() & 0xffff;
        int extraLength = reader.readShortLe() & 0xffff;
        int commentLength = reader.readShortLe() & 0xffff;
        // Disk number, internal and external attributes.
        reader.readShortLe();
        reader.readShortLe();
        reader.readIntLe();
        entry.localHeaderOffset = reader.readIntLe() & 0xffffffffL;
        entry.name = reader.readString(nameLength);
        file.seek(file.getFilePointer() + extraLength + commentLength);
        return entry;
    }

    /**
     * The entry's data, inflated when it is deflated. The stream reads the archive at positions
     * of its own, so the entries can be opened one after another from the same file.
     */
    public InputStream open() throws IOException {
        // The name and extra field lengths of the local header, which may differ from the
        // central directory's, are at offset 26.
        file.seek(localHeaderOffset + 26);
        int nameLength = file.readUnsignedByte() | file.readUnsignedByte() << 8;
        int extraLength = file.readUnsignedByte() | file.readUnsignedByte() << 8;
        long dataStart = localHeaderOffset + 30 + nameLength + extraLength;
        if (method == 0) {
            return new RangeStream(file, dataStart, compressedSize, false);
        }
        if (method == 8) {
            final Inflater inflater = new Inflater(true);
            // Raw inflating may want one byte past the data, so the range ends with a dummy one.
            return new InflaterInputStream(new RangeStream(file, dataStart, compressedSize, true), inflater) {
                @Override
                public void close() throws IOException {
                    super.close();
                    inflater.end();
                }
            };
        }
        throw new IOException("Unsupported compression method " + method + " of " + name);
    }

    /** length bytes of the file from start on, optionally followed by one zero byte. */
    static final class RangeStream extends InputStream {
        private final RandomAccessStream file;
        private long position;
        private long remaining;
        private boolean dummy;

        RangeStream(RandomAccessStream file, long start, long length, boolean dummy) {
            this.file = file;
            this.position = start;
            this.remaining = length;
            this.dummy = dummy;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (remaining <= 0) {
                if (dummy) {
                    dummy = false;
                    b[off] = 0;
                    return 1;
                }
                return -1;
            }
            file.seek(position);
            int n = file.read(b, off, (int) Math.min(len, remaining));
            if (n < 0) {
                remaining = 0;
                return read(b, off, len);
            }
            position += n;
            remaining -= n;
            return n;
        }
    }
}
