package libs;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.zip.CRC32;

/**
 * One entry to be stored (uncompressed) into a new ZIP archive by {@link ZipWriter}: its name,
 * modification time, and its data, written through {@link #output} which keeps {@link #checksum}
 * up to date.
 */
public final class ZipEntryData {
    public final String name;
    /** The CRC-32 of the data written to {@link #output}. */
    public final CRC32 checksum = new CRC32();
    /** Where the entry's data is written; its stream below holds the bytes (a byte array stream). */
    public ChecksumOutputStream output;
    /** The modification time in MS-DOS form. */
    public int dosTime;

    public ZipEntryData(String name) {
        this.name = name;
    }

    /** Sets the modification time, in milliseconds since the epoch (local time in the archive). */
    public void setTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = Math.max(c.get(Calendar.YEAR), 1980) - 1980;
        dosTime = year << 25 | (c.get(Calendar.MONTH) + 1) << 21 | c.get(Calendar.DAY_OF_MONTH) << 16
                | c.get(Calendar.HOUR_OF_DAY) << 11 | c.get(Calendar.MINUTE) << 5 | c.get(Calendar.SECOND) >> 1;
    }

    /** The data written so far. */
    public byte[] data() {
        return output == null ? new byte[0] : ((ByteArrayOutputStream) output.target()).toByteArray();
    }
}
