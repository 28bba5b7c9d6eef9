package libs;

import java.nio.ByteBuffer;

/**
 * One entry of a track's sample description box (stsd): the four-character code of the
 * samples' coding (e.g. "avc1", "mp4a", "twos") and the format the entry gives.
 */
public final class SampleEntry {
    /** The coding's four-character code. */
    public final String type;
    /** The handler type of the track the entry belongs to ("vide", "soun", ...). */
    public final String handler;
    /** The entry's content after its box header. */
    public final ByteBuffer body;

    public SampleEntry(String type, String handler, ByteBuffer body) {
        this.type = type;
        this.handler = handler;
        this.body = body;
    }

    /**
     * The samples' format: a visual entry's width and height (16-bit values 24 and 26 bytes into
     * the entry, after the reserved bytes, the data reference index and the predefined fields),
     * 0 by 0 for other entries; samples are big-endian unless the coding is "sowt" (little-endian
     * PCM).
     */
    public SampleFormat getFormat() {
        SampleFormat format = new SampleFormat();
        if ("vide".equals(this.handler) && this.body.limit() >= 28) {
            format.width = this.body.getShort(24) & 0xFFFF;
            format.height = this.body.getShort(26) & 0xFFFF;
        }
        format.bigEndian = !"sowt".equals(this.type);
        return format;
    }
}
