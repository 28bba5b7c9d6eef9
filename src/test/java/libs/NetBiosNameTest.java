package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

/** NetBIOS names as the SMB client writes and reads them (RFC 1001 first-level encoding with a scope). */
public class NetBiosNameTest {

    @Test
    public void nameWithScopeEncodesAndDecodesBack() {
        NetBiosName name = new NetBiosName("fred", 0x20, "ab.c");
        byte[] buf = new byte[50];
        assertEquals(39, name.encode(3, buf));
        byte[] want = new byte[39];
        want[0] = 32;
        byte[] chars = ("EGFCEFEE" + "CA".repeat(12)).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(chars, 0, want, 1, 32);
        System.arraycopy(new byte[] {2, 'a', 'b', 1, 'c', 0}, 0, want, 33, 6);
        assertArrayEquals(want, Arrays.copyOfRange(buf, 3, 42));

        NetBiosName back = new NetBiosName();
        assertEquals(39, back.decode(3, buf));
        assertEquals("FRED", back.netbiosName);
        assertEquals(0x20, back.nameType);
        assertEquals(name, back);
        assertEquals("FRED<20>.ab.c", back.toString());
    }

    @Test
    public void longNameIsCutAndNoScopeIsOneZeroByte() {
        NetBiosName name = new NetBiosName("workstation-name-1", 0x1d, "");
        assertNull(name.scopeId);
        byte[] buf = new byte[34];
        assertEquals(34, name.encode(0, buf));
        assertEquals(0, buf[33]);
        NetBiosName back = new NetBiosName();
        assertEquals(34, back.decode(0, buf));
        assertEquals("WORKSTATION-NAM", back.netbiosName);
        assertNull(back.scopeId);
        assertEquals(name, back);
        assertNotEquals(name, new NetBiosName("workstation-nam", 0x1d, "x"));
        assertNotEquals(name, new NetBiosName("workstation-nam", 0x20, null));
    }
}
