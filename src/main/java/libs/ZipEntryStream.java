package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Reads the data of one entry of a ZIP archive: stored (method 0) or deflated (method 8) data of
 * an entry that is not encrypted. Other methods fail with error code 7 and encrypted entries
 * with code 8, for another reader to take over.
 */
public final class ZipEntryStream {
    public final NamedText info;
    public final ZipEntryHeader entry;
    public final ZipCache cache;

    public ZipEntryStream(NamedText info, ZipEntryHeader entry, ZipCache cache) {
        this.info = info;
        this.entry = entry;
        this.cache = cache;
    }

    /**
     * The entry's uncompressed data from position on.
     *
     * @throws ArchiveException when the entry can't be read here (codes 7, 8) or its local
     *                          header is broken
     */
    public InputStream open(long position) throws ArchiveException {
        if (entry.encrypted) {
            throw new ArchiveException("Encrypted entry: " + entry.getName(), 8);
        }
        if (entry.method != 0 && entry.method != 8) {
            throw new ArchiveException("Unsupported compression method " + entry.method, 7);
        }
        InputStream file = null;
        try {
            file = cache.openAt(ZipArchive.getDataOffset(entry));
            byte[] header = file.readNBytes(30);
            if (header.length < 30) {
                throw new java.io.EOFException();
            }
            int signature = header[0] & 0xff | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 24;
            if (signature != 0x04034B50) {
                throw new ArchiveException("Invalid local header of " + entry.getName());
            }
            int nameLength = header[26] & 0xff | (header[27] & 0xff) << 8;
            int extraLength = header[28] & 0xff | (header[29] & 0xff) << 8;
            file.skipNBytes(nameLength + extraLength);
            InputStream data = new RegionStream(file, entry.compressedSize);
            file = data;
            if (entry.method == 8) {
                data = new InflaterInputStream(data, new Inflater(true), 16384) {
                    @Override
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            inf.end();
                        }
                    }
                };
                file = data;
            }
            long skipped = 0;
            while (skipped < position) {
                long n = data.skip(position - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            file = null;
            return data;
        } catch (IOException e) {
            throw new ArchiveException("Can't read " + entry.getName(), e);
        } finally {
            CloseStream.closeStream(file);
        }
    }

    /** Reads length bytes of a stream from its position, then closes the stream. */
    static final class RegionStream extends InputStream {
        private final InputStream file;
        private long remaining;

        RegionStream(InputStream file, long length) {
            this.file = file;
            this.remaining = length;
        }

        @Override
        public int read() throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int b = file.read();
            if (b >= 0) {
                remaining--;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int n = file.read(b, off, (int) Math.min(len, remaining));
            if (n > 0) {
                remaining -= n;
            }
            return n;
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }
}
