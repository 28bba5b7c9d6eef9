/*
 * Holds the parsed fields of one zip entry and derives its decoded name and modification time from
 * the raw stored values.
 */
package libs;

import java.nio.charset.Charset;
import java.util.Calendar;

public final class ZipEntryHeader {
    public long crc;
    public long compressedSize = 0;
    public int dosTime;
    public boolean encrypted;
    public byte[] extra;
    public int flags;
    public Raw rawData;
    public int generalFlag;
    public boolean directory;
    public int method;
    public long offset;
    public long size = 0;
    public int index = -1;
    public int modified;
    public Charset charset;
    public java.lang.String name;
    public byte[] rawName;
    public boolean utf8;
    public int versionNeeded;
    public int versionMade;
    public byte[] comment;
    public byte[] extraField;
    public byte[] rawComment;
    public java.util.ArrayList children;
    public FileStamp owner;

    public final java.lang.String getName() {
        // The name is decoded and normalized once, then cached, so later changes to rawName or
        // charset do not affect it; a null charset falls back to CharsetHolder.defaultCharset.
        if (this.name == null) {
            this.name = StringUtils2.decodeBytes(this.rawName, this.charset == null ? CharsetHolder.defaultCharset : this.charset);
            this.name = ZipUtils.normalizePath(this.name);
        }
        return this.name;
    }

    public final long getDosTime() {
        int time = this.dosTime;
        // Unpack the MS-DOS date/time bit fields
        Calendar calendar = Calendar.getInstance();
        // From the high bits down, the fields are year since 1980, month counted from 1, day,
        // hour, minute and seconds halved. The masks remove sign extension from >>, the month is
        // lowered by 1 for Calendar, and a seconds field of 29 gives 58 seconds.
        calendar.set((time >> 25 & 0x7f) + 1980, (time >> 21 & 0xf) - 1, time >> 16 & 0x1f, time >> 11 & 0x1f, time >> 5 & 0x3f,
                (time & 0x1f) * 2);
        // Calendar.getInstance starts from the current time, so milliseconds are cleared; the
        // result is epoch milliseconds in the default time zone.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }
}
