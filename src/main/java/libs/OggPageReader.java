package libs;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An Ogg page read from a stream whose "OggS" capture pattern has just been consumed: the rest of
 * the header, the segment table and the data, with the page's serial number, sequence number and
 * stored CRC.
 */
public final class OggPageReader extends OggPage {
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int c = i << 24;
            for (int k = 0; k < 8; k++) {
                c = (c & 0x80000000) != 0 ? (c << 1) ^ 0x04c11db7 : c << 1;
            }
            CRC_TABLE[i] = c;
        }
    }

    /** The logical stream's serial number. */
    public final int serial;
    /** The page's sequence number within its stream. */
    public final int sequenceNumber;
    /** The CRC stored in the header; 0 means none was written. */
    public final int checksum;
    /** Byte 5 of the header: 1 continued packet, 2 beginning of stream, 4 end of stream. */
    public final int headerType;
    public final long granulePosition;

    /** Reads the page; the stream ending before the page does gives an EOFException. */
    public OggPageReader(InputStream in) throws IOException {
        readByte(in); // stream structure version
        headerType = readByte(in);
        beginOfStream = (headerType & 2) != 0;
        endOfStream = (headerType & 4) != 0;
        long granule = 0;
        for (int i = 0; i < 8; i++) {
            granule |= (long) readByte(in) << (8 * i);
        }
        granulePosition = granule;
        serial = readInt(in);
        sequenceNumber = readInt(in);
        checksum = readInt(in);
        segmentCount = readByte(in);
        segmentTable = new byte[segmentCount];
        readFully(in, segmentTable);
        int length = 0;
        for (byte lacing : segmentTable) {
            length += lacing & 0xFF;
        }
        data = new byte[length];
        readFully(in, data);
    }

    /** The header as stored, "OggS" included, with the CRC field zeroed as the CRC is taken. */
    public byte[] header() {
        byte[] header = new byte[27 + segmentCount];
        header[0] = 'O';
        header[1] = 'g';
        header[2] = 'g';
        header[3] = 'S';
        header[5] = (byte) headerType;
        for (int i = 0; i < 8; i++) {
            header[6 + i] = (byte) (granulePosition >>> (8 * i));
        }
        for (int i = 0; i < 4; i++) {
            header[14 + i] = (byte) (serial >>> (8 * i));
            header[18 + i] = (byte) (sequenceNumber >>> (8 * i));
        }
        header[26] = (byte) segmentCount;
        System.arraycopy(segmentTable, 0, header, 27, segmentCount);
        return header;
    }

    /** The Ogg CRC-32 (polynomial 0x04c11db7, not reflected) of crc continued over data. */
    public static int crc(int crc, byte[] data) {
        for (byte b : data) {
            crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) ^ b) & 0xFF];
        }
        return crc;
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("Ogg page cut short");
        }
        return b;
    }

    /** A little-endian 32-bit value. */
    private static int readInt(InputStream in) throws IOException {
        return readByte(in) | readByte(in) << 8 | readByte(in) << 16 | readByte(in) << 24;
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            int n = in.read(buffer, done, buffer.length - done);
            if (n < 0) {
                throw new EOFException("Ogg page cut short");
            }
            done += n;
        }
    }
}
