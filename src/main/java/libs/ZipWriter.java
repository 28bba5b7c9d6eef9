package libs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

/**
 * Writes a ZIP archive to {@link #out}: each {@link #putEntry} adds a stored entry (local header
 * then data), {@link #close()} adds the central directory and the end record, then closes the
 * stream. A name already written is not written again.
 */
public final class ZipWriter implements Closeable {
    public OutputStream out;
    /** Bytes written to {@link #out} so far, the offset of the next local header. */
    public long written;
    /** The central directory records to write at the end (byte[] each). */
    public List entries;
    /** The names written so far. */
    public HashSet names;

    /** Writes the entry's local header and its data, and keeps its central directory record. */
    public void putEntry(ZipEntryData entry) throws IOException {
        if (!names.add(entry.name)) {
            return;
        }
        byte[] data = entry.data();
        byte[] name = entry.name.getBytes(StandardCharsets.UTF_8);
        long offset = written;
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, 0x04034b50);
        writeCommon(header, entry, data.length, name.length);
        header.write(name);
        write(header.toByteArray());
        write(data);

        ByteArrayOutputStream record = new ByteArrayOutputStream();
        writeInt(record, 0x02014b50);
        writeShort(record, 20);
        writeCommon(record, entry, data.length, name.length);
        writeShort(record, 0); // comment length
        writeShort(record, 0); // disk number
        writeShort(record, 0); // internal attributes
        writeInt(record, 0); // external attributes
        writeInt(record, (int) offset);
        record.write(name);
        entries.add(record.toByteArray());
    }

    /** Version needed, flags (UTF-8 names), method 0, time, CRC, sizes, name and extra lengths. */
    private static void writeCommon(ByteArrayOutputStream o, ZipEntryData entry, int size, int nameLength) {
        writeShort(o, 10);
        writeShort(o, 0x800);
        writeShort(o, 0);
        writeInt(o, entry.dosTime);
        writeInt(o, (int) entry.checksum.getValue());
        writeInt(o, size);
        writeInt(o, size);
        writeShort(o, nameLength);
        writeShort(o, 0);
    }

    private void write(byte[] b) throws IOException {
        out.write(b);
        written += b.length;
    }

    private static void writeShort(ByteArrayOutputStream o, int v) {
        o.write(v & 0xff);
        o.write(v >> 8 & 0xff);
    }

    private static void writeInt(ByteArrayOutputStream o, int v) {
        writeShort(o, v & 0xffff);
        writeShort(o, v >>> 16);
    }

    /** Writes the central directory and the end record (no comment), then closes the stream. */
    @Override
    public void close() throws IOException {
        try {
            long start = written;
            for (Object record : entries) {
                write((byte[]) record);
            }
            ByteArrayOutputStream end = new ByteArrayOutputStream();
            writeInt(end, 0x06054b50);
            writeShort(end, 0);
            writeShort(end, 0);
            writeShort(end, entries.size());
            writeShort(end, entries.size());
            writeInt(end, (int) (written - start));
            writeInt(end, (int) start);
            writeShort(end, 0);
            write(end.toByteArray());
        } finally {
            out.close();
        }
    }
}
