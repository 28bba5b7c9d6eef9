package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import org.junit.Test;

/** ASF GUIDs as the file stores them, the metadata objects' limits, and the big/little-endian data reader. */
public class AsfReadingTest {

    /** The first 16 bytes of every ASF (WMA/WMV) file: the header object's GUID. */
    private static final byte[] ASF_MAGIC = {0x30, 0x26, (byte) 0xB2, 0x75, (byte) 0x8E, 0x66, (byte) 0xCF, 0x11,
        (byte) 0xA6, (byte) 0xD9, 0x00, (byte) 0xAA, 0x00, 0x62, (byte) 0xCE, 0x6C};

    @Test
    public void guidTextGroupsAreStoredLittleEndian() {
        assertArrayEquals(ASF_MAGIC, AsfGuid.HEADER_GUID.toBytes());
        AsfGuid read = new AsfGuid(ASF_MAGIC);
        assertEquals(AsfGuid.HEADER_GUID, read);
        assertEquals("75B22630-668E-11CF-A6D9-00AA0062CE6C", read.toString());
        assertThrows(IllegalArgumentException.class, () -> new AsfGuid(new byte[15]));
    }

    @Test
    public void eachMetadataObjectAllowsItsOwnStreamsLanguagesAndGuids() {
        byte[] guid = new byte[16];
        assertNotNull(MetadataObjectType.EXTENDED_CONTENT.checkConstraints("A", new byte[1], 0, 1, 0));
        assertNull(MetadataObjectType.METADATA_OBJECT.checkConstraints("A", new byte[1], 0, 127, 0));
        assertNotNull(MetadataObjectType.METADATA_OBJECT.checkConstraints("A", new byte[1], 0, 128, 0));
        assertNotNull(MetadataObjectType.METADATA_OBJECT.checkConstraints("A", new byte[1], 0, 0, 1));
        assertNotNull(MetadataObjectType.METADATA_OBJECT.checkConstraints("A", guid, 6, 0, 0));
        assertNull(MetadataObjectType.METADATA_LIBRARY_OBJECT.checkConstraints("A", guid, 6, 0, 3));
        assertNotNull(MetadataObjectType.METADATA_LIBRARY_OBJECT.checkConstraints("A", new byte[15], 6, 0, 0));
        assertNotNull(MetadataObjectType.EXTENDED_CONTENT.checkConstraints("A", new byte[0x10000], 0, 0, 0));
        assertNotNull(MetadataObjectType.EXTENDED_CONTENT.checkConstraints(new String(new char[0x7FFF]), new byte[1], 0, 0, 0));
    }

    @Test
    public void dataReaderReadsBothByteOrdersAndStopsAtTheEnd() throws Exception {
        byte[] data = {(byte) 0xFF, (byte) 0xFE, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        DataReader reader = new DataReader(new ByteArrayInputStream(data));
        assertEquals(0xFFFE0102L, reader.readSize());
        reader.bigEndian = false;
        assertEquals(0x0403, reader.readUnsignedShort());
        assertEquals(0x08070605, reader.readInt());
        assertThrows(EOFException.class, () -> reader.readInt());

        DataReader lenient = new DataReader(new ByteArrayInputStream(data));
        lenient.skip(20);
        assertEquals(12, lenient.position);
        DataReader strict = new DataReader(new ByteArrayInputStream(data));
        strict.strict = true;
        assertThrows(EOFException.class, () -> strict.skip(13));
        assertThrows(IllegalArgumentException.class, () -> strict.skip(-1));
    }
}
