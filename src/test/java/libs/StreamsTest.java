package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The byte readers, channels and output filters. */
public class StreamsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] pattern(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 7 + i / 251);
        return b;
    }

    @Test
    public void endianInputReadsBothOrdersAndSeeks() throws Exception {
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, (byte) 0x80, 0};
        EndianDataInput in = new EndianDataInput(data);
        assertEquals(0x01020304, in.readInt());
        in.byteOrder = ByteOrder.LITTLE_ENDIAN;
        assertEquals(0x0605, in.readShort());
        assertEquals(0x0807, in.readUnsignedShort());
        assertEquals(8, in.peek());
        in.seek(2);
        assertEquals(0x06050403L, in.readUnsignedInt());
        in.seek(0);
        in.byteOrder = ByteOrder.BIG_ENDIAN;
        assertEquals(0x0102030405060708L, in.readLong());
        in.seek(10);
        assertEquals((short) 0x8000, in.readShort());
        assertThrows(EOFException.class, in::readByte);

        EndianDataInput shortIn = new EndianDataInput(new byte[] {1, 2, 3});
        assertThrows(EOFException.class, shortIn::readInt);
        Exception e = assertThrows(Exception.class, () -> new EndianDataInput(data).seek(13));
        assertTrue(e instanceof IOException);
    }

    @Test
    public void bufferedFileReadsAcrossBuffersAndSeeks() throws Exception {
        byte[] data = pattern(40000);
        File f = tmp.newFile();
        Files.write(f.toPath(), data);
        try (BufferedRandomAccessFile raf = new BufferedRandomAccessFile(f)) {
            assertEquals(data[0] & 255, raf.read());
            byte[] got = new byte[20000];
            assertEquals(20000, raf.read(got, 0, 20000));
            assertArrayEquals(java.util.Arrays.copyOfRange(data, 1, 20001), got);
            assertEquals(20001, raf.getFilePointer());
            raf.seek(19990);
            assertEquals(data[19990] & 255, raf.read());
            raf.seek(100);
            assertEquals(100, raf.getFilePointer());
            assertEquals(data[100] & 255, raf.read());
            raf.seek(39990);
            assertEquals(10, raf.read(got, 0, 100));
            assertEquals(-1, raf.read(got, 0, 100));
            assertEquals(-1, raf.read());
        }
    }

    @Test
    public void streamChannelFillsFromShortReads() throws Exception {
        byte[] data = pattern(25);
        ByteArrayInputStream trickle = new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        };
        StreamChannel ch = new StreamChannel(trickle, 4);
        ByteBuffer buf = ByteBuffer.allocate(10);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        int n;
        while ((n = ch.read(buf)) >= 0) {
            assertTrue(n > 0);
            all.write(buf.array(), 0, buf.position());
            buf.clear();
        }
        assertArrayEquals(data, all.toByteArray());
        ch.close();
    }

    @Test
    public void selectorChannelWritesTheBytesQueuedOnIt() throws Exception {
        try (java.nio.channels.ServerSocketChannel server = java.nio.channels.ServerSocketChannel.open()
                .bind(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0));
                java.nio.channels.SocketChannel client = java.nio.channels.SocketChannel.open(server.getLocalAddress())) {
            SelectorChannel ch = new SelectorChannel("ssh", 1, server.accept(), null, null);
            ch.output.add(ByteBuffer.wrap("hello".getBytes(StandardCharsets.US_ASCII)));
            assertTrue(ch.wantsWrite());
            assertTrue(!ch.doWrite() && !ch.wantsWrite());
            ByteBuffer got = ByteBuffer.allocate(5);
            while (got.hasRemaining() && client.read(got) >= 0) { }
            assertEquals("hello", new String(got.array(), StandardCharsets.US_ASCII));
            ch.release();
        }
    }

    @Test
    public void chunkedOutputFramesEachWrite() throws Exception {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        ChunkedOutputStream out = new ChunkedOutputStream2(sink);
        out.write("hello".getBytes(StandardCharsets.US_ASCII));
        out.write(new byte[3], 1, 0);
        byte[] big = new byte[255];
        java.util.Arrays.fill(big, (byte) 'x');
        out.write(big, 0, 255);
        out.close();
        assertEquals("5\r\nhello\r\nff\r\n" + new String(big, StandardCharsets.US_ASCII) + "\r\n",
                sink.toString("US-ASCII"));
    }

    @Test
    public void crcDeflateOutputCountsAndCompresses() throws Exception {
        byte[] data = pattern(5000);
        CRC32 crc = new CRC32();
        crc.update(data);
        for (int level : new int[] {0, 1}) {
            ByteBuffer2 sink = new ByteBuffer2();
            CrcDeflateOutputStream out = new CrcDeflateOutputStream(level, sink);
            out.write(data[0]);
            out.write(data, 1, 999);
            out.write(java.util.Arrays.copyOfRange(data, 1000, 5000));
            out.close();
            assertEquals(5000, out.bytesWritten);
            assertEquals((int) crc.getValue(), out.crcValue);
            byte[] stored = sink.toByteArray();
            if (level == 0) {
                assertArrayEquals(data, stored);
                continue;
            }
            Inflater inf = new Inflater(true);
            inf.setInput(stored);
            byte[] back = new byte[6000];
            assertEquals(5000, inf.inflate(back));
            assertArrayEquals(data, java.util.Arrays.copyOf(back, 5000));
        }
    }

    @Test
    public void id3UnsynchronizationDropsZeroAfterFf() {
        byte[] in = {(byte) 0xFF, 0, 0x12, (byte) 0xFF, 0, 0, 0x34, 0, (byte) 0xFF};
        ByteBuffer out = Id3Unsynchronizer.unsynchronize(ByteBuffer.wrap(in));
        byte[] got = new byte[out.remaining()];
        out.get(got);
        assertArrayEquals(new byte[] {(byte) 0xFF, 0x12, (byte) 0xFF, 0, 0x34, 0, (byte) 0xFF}, got);
    }

    @Test
    public void newlineOutputAddsOnlyMissingLineEnds() throws Exception {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        NewlineOutputStream out = new NewlineOutputStream(sink);
        out.write('a');
        out.ensureNewline();
        out.ensureNewline();
        out.write("bc".getBytes(StandardCharsets.US_ASCII), 0, 2);
        out.ensureNewline();
        assertEquals("a\nbc\n", sink.toString("US-ASCII"));
        assertEquals(5, out.count);
    }

    @Test
    public void mediaSourceReadsAtOffsets() {
        byte[] data = pattern(50);
        StreamMediaDataSource src = new StreamMediaDataSource(new EndianDataInput(data));
        byte[] buf = new byte[12];
        assertEquals(5, src.readAt(10, buf, 2, 5));
        assertArrayEquals(java.util.Arrays.copyOfRange(data, 10, 15), java.util.Arrays.copyOfRange(buf, 2, 7));
        assertEquals(4, src.readAt(0, buf, 0, 4));
        assertEquals(data[3], buf[3]);
        assertEquals(5, src.readAt(45, buf, 0, 12));
        assertEquals(data[49], buf[4]);
        assertEquals(-1, src.readAt(60, buf, 0, 1));
        assertEquals(-1, src.readAt(-1, buf, 0, 1));
        assertEquals(0, src.readAt(5, buf, 0, 0));
    }

    @Test
    public void pooledStreamKeepsErrorsAndIsReused() {
        PooledInputStream in = PooledInputStream.obtain(new java.io.InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("gone");
            }
        });
        assertEquals(-1, in.read());
        assertEquals("gone", in.lastError.getMessage());
        in.recycle();
        PooledInputStream again = PooledInputStream.obtain(new ByteArrayInputStream(new byte[] {7}));
        assertTrue(again == in);
        assertEquals(null, again.lastError);
        assertEquals(7, again.read());
        assertEquals(-1, again.read());
    }
}
