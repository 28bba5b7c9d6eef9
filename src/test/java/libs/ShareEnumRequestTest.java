package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

/** NetrShareEnum at level 1 (MS-SRVS 3.1.4.8): the NDR stub of the call and of its answer. */
public class ShareEnumRequestTest {

    /** A conformant varying UTF-16 string with its terminating zero, aligned to 4 bytes first. */
    private static void string(ByteBuffer out, String value) {
        String text = value + "\0";
        out.position((out.position() + 3) & ~3);
        out.putInt(text.length()).putInt(0).putInt(text.length());
        out.put(text.getBytes(StandardCharsets.UTF_16LE));
    }

    @Test
    public void encodesServerNameEmptyContainerAndResumeHandle() {
        byte[] stub = new ShareEnumRequest("nas").encode();
        ByteBuffer expected = ByteBuffer.allocate(stub.length).order(ByteOrder.LITTLE_ENDIAN);
        expected.putInt(0x00020000);
        expected.putInt(6).putInt(0).putInt(6);
        expected.put("\\\\nas\0".getBytes(StandardCharsets.UTF_16LE));
        // 12 characters: already at a multiple of 4
        expected.putInt(1).putInt(1).putInt(0x00020004).putInt(0).putInt(0);
        expected.putInt(-1);
        expected.putInt(0x00020008).putInt(0);
        assertEquals(expected.position(), stub.length);
        assertArrayEquals(expected.array(), stub);
    }

    @Test
    public void decodesSharesWithTheirListingTypes() throws IOException {
        ByteBuffer answer = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        answer.putInt(1).putInt(1).putInt(0x00020000);
        answer.putInt(4).putInt(0x00020004);
        answer.putInt(4);
        answer.putInt(0x00020008).putInt(0).putInt(0x0002000c);
        answer.putInt(0x00020010).putInt(0x80000003).putInt(0x00020014);
        answer.putInt(0x00020018).putInt(0x80000000).putInt(0);
        answer.putInt(0x0002001c).putInt(1).putInt(0x00020020);
        string(answer, "docs");
        string(answer, "");
        string(answer, "IPC$");
        string(answer, "Remote IPC");
        string(answer, "C$");
        string(answer, "laser");
        string(answer, "Office printer");
        answer.position((answer.position() + 3) & ~3);
        answer.putInt(4).putInt(0x00020024).putInt(0).putInt(0);
        ShareEnumRequest request = new ShareEnumRequest("nas");
        request.decode(Arrays.copyOf(answer.array(), answer.position()));
        ShareInfo[] shares = request.getShares();
        assertEquals(4, shares.length);
        assertEquals(4, request.totalEntries);
        assertEquals("docs", shares[0].getName());
        assertEquals(ShareEnumRequest.TYPE_SHARE, shares[0].getType());
        assertEquals("IPC$", shares[1].getName());
        assertEquals(ShareEnumRequest.TYPE_NAMED_PIPE, shares[1].getType());
        assertEquals("C$", shares[2].getName());
        assertEquals(ShareEnumRequest.TYPE_SHARE, shares[2].getType());
        assertEquals("laser", shares[3].getName());
        assertEquals(ShareEnumRequest.TYPE_PRINTER, shares[3].getType());
    }

    @Test(expected = IOException.class)
    public void anErrorAnswerThrows() throws IOException {
        ByteBuffer answer = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        // level 1 with no container, no entries, no resume handle, ERROR_ACCESS_DENIED
        answer.putInt(1).putInt(1).putInt(0).putInt(0).putInt(0).putInt(5);
        new ShareEnumRequest("nas").decode(Arrays.copyOf(answer.array(), answer.position()));
    }
}
