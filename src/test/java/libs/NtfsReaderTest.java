package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import org.junit.Test;

/** Reading an NTFS volume's boot sector, and an MFT record whose update sequence is put back or found torn. */
public class NtfsReaderTest {

    /** A boot sector laid out as mkntfs writes it: 512-byte sectors, 8 per cluster, MFT at cluster 4, 1 KiB records. */
    private static NtfsBootSector bootSector() {
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        b.put(3, "NTFS    ".getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, 8);
        b.putShort(11, (short) 512).put(13, (byte) 8).put(21, (byte) 0xf8).putShort(24, (short) 63);
        b.putLong(40, 8191).putLong(48, 4).putLong(56, 511).put(64, (byte) -10).put(68, (byte) 1);
        b.put(510, (byte) 0x55).put(511, (byte) 0xaa);
        return new NtfsBootSector(b.array());
    }

    /** A 1 KiB "FILE" record: update sequence 0x0002 at 48 holding each sector's real last two bytes. */
    private static byte[] record(int secondSectorEnd) {
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        b.put(0, (byte) 'F').put(1, (byte) 'I').put(2, (byte) 'L').put(3, (byte) 'E');
        b.putShort(4, (short) 48).putShort(6, (short) 3).putShort(48, (short) 2);
        b.putShort(50, (short) 0xcdab).putShort(52, (short) 0x3412);
        b.putShort(510, (short) 2).putShort(1022, (short) secondSectorEnd);
        return b.array();
    }

    @Test
    public void bootSectorGivesGeometryAndFixupsRestoreSectorEnds() throws Exception {
        NtfsBootSector boot = bootSector();
        assertEquals(512, boot.bytesPerSector);
        assertEquals(4096, boot.bytesPerCluster);
        assertEquals(4L, boot.mftCluster);
        assertEquals(1024, boot.bytesPerRecord);

        CipherState volume = new CipherState();
        volume.bootSector = boot;
        MftReader mft = new MftReader(volume, 0L, record(2));
        mft.init();
        byte[] data = (byte[]) mft.location;
        assertArrayEquals(new byte[] {(byte) 0xab, (byte) 0xcd}, Arrays.copyOfRange(data, 510, 512));
        assertArrayEquals(new byte[] {0x12, 0x34}, Arrays.copyOfRange(data, 1022, 1024));

        // A sector whose end does not carry the sequence number was torn in writing.
        assertThrows(IllegalArgumentException.class, () -> new MftReader(volume, 0L, record(3)));
    }
}
