package libs;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads what a track box ("trak") of an MP4 file says about its track: the media's time scale
 * and duration (mdia/mdhd), the handler of the media (mdia/hdlr: "vide", "soun", ...) and the
 * sample entries (mdia/minf/stbl/stsd).
 */
public final class TrackReader {
    /** The units of one second in the media's times. */
    public final long timescale;
    /** The media's duration in {@link #timescale} units. */
    public final long duration;
    /** The handler type of the media, e.g. "vide" or "soun"; "" when the track has none. */
    public final String handler;
    /** The sample entries, in the order the sample description box lists them. */
    public final SampleEntry[] entries;

    /** Reads the track from the content of its "trak" box (the bytes after the box header). */
    public TrackReader(Atom trak) {
        ByteBuffer body = ByteBuffer.wrap(trak.content);
        ByteBuffer mdhd = find(body, "mdia", "mdhd");
        // Version 1 of mdhd holds 64-bit times: creation, modification, then the time scale and
        // the duration; version 0 holds them in 32 bits.
        if (mdhd == null) {
            this.timescale = 0;
            this.duration = 0;
        } else if (mdhd.get(0) == 1) {
            this.timescale = mdhd.getInt(20) & 0xFFFFFFFFL;
            this.duration = mdhd.getLong(24);
        } else {
            this.timescale = mdhd.getInt(12) & 0xFFFFFFFFL;
            this.duration = mdhd.getInt(16) & 0xFFFFFFFFL;
        }
        ByteBuffer hdlr = find(body, "mdia", "hdlr");
        this.handler = hdlr == null ? "" : fourcc(hdlr, 8);
        ByteBuffer stsd = find(body, "mdia", "minf", "stbl", "stsd");
        if (stsd == null) {
            this.entries = new SampleEntry[0];
            return;
        }
        int count = stsd.getInt(4);
        java.util.ArrayList<SampleEntry> list = new java.util.ArrayList<>();
        int offset = 8;
        for (int i = 0; i < count && offset + 8 <= stsd.limit(); i++) {
            int size = stsd.getInt(offset);
            if (size < 8 || offset + size > stsd.limit()) {
                break;
            }
            ByteBuffer entry = stsd.duplicate();
            entry.position(offset + 8).limit(offset + size);
            list.add(new SampleEntry(fourcc(stsd, offset + 4), this.handler, entry.slice()));
            offset += size;
        }
        this.entries = list.toArray(new SampleEntry[0]);
    }

    /** The four ASCII characters at index of buf. */
    public static String fourcc(ByteBuffer buf, int index) {
        byte[] type = new byte[4];
        for (int i = 0; i < 4; i++) {
            type[i] = buf.get(index + i);
        }
        return new String(type, StandardCharsets.ISO_8859_1);
    }

    /**
     * The content of the box at {@code path} below the boxes of {@code in} (each name a child of
     * the one before), or null when there is none.
     */
    public static ByteBuffer find(ByteBuffer in, String... path) {
        ByteBuffer level = in.duplicate();
        level.position(0);
        for (String name : path) {
            ByteBuffer found = null;
            while (level.remaining() >= 8) {
                int start = level.position();
                long size = level.getInt() & 0xFFFFFFFFL;
                String type = fourcc(level, start + 4);
                level.position(start + 8);
                if (size == 1L) {
                    size = level.getLong();
                } else if (size == 0L) {
                    size = level.limit() - start;
                }
                int headerLength = level.position() - start;
                if (size < headerLength || size - headerLength > level.remaining()) {
                    break;
                }
                if (type.equals(name)) {
                    ByteBuffer content = level.duplicate();
                    content.limit(level.position() + (int) (size - headerLength));
                    found = content.slice();
                    break;
                }
                level.position(start + (int) size);
            }
            if (found == null) {
                return null;
            }
            level = found;
        }
        return level;
    }
}
