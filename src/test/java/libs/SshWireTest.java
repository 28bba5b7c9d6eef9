package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HexFormat;
import org.junit.Test;

/** The SSH wire types against the examples of RFC 4251 section 5, written, read back and refused when short. */
public class SshWireTest {

    /** Each mpint of RFC 4251 section 5 with its encoding. */
    private static final String[][] MPINTS = {
        {"0", "00000000"},
        {"9a378f9b2e332a7", "0000000809a378f9b2e332a7"},
        {"80", "000000020080"},
        {"-1234", "00000002edcc"},
        {"-deadbeef", "00000005ff21524111"},
    };

    @Test
    public void mpintsAndStringsMatchTheRfcExamples() throws IOException {
        for (String[] m : MPINTS) {
            BigInteger value = new BigInteger(m[0], 16);
            byte[] wire = HexFormat.of().parseHex(m[1]);
            DataBuffer out = new DataBuffer();
            out.writeBigInteger(value);
            assertArrayEquals(m[0], wire, out.toByteArray());
            assertEquals(value, new DataBuffer(wire).readBigInteger());
            assertEquals(value, new SshWireReader(wire).readBigInteger());
        }
        DataBuffer out = new DataBuffer();
        out.writeString("testing");
        out.writeUInt32(0x29b7f4aaL);
        byte[] wire = HexFormat.of().parseHex("0000000774657374696e6729b7f4aa");
        assertArrayEquals(wire, out.toByteArray());
        SshWireReader in = new SshWireReader(wire);
        assertEquals("testing", in.readText());
        assertEquals(0x29b7f4aaL, in.readUInt32());
    }

    /** SFTP v4 attributes with an ACL and an extended pair are written back as they were read. */
    @Test
    public void sftpAttributesKeepTheirAclAndExtendedData() throws IOException {
        DataBuffer ace = new DataBuffer();
        ace.writeUInt32(1);
        ace.writeUInt32(0);
        ace.writeUInt32(0x40);
        ace.writeUInt32(0x0081);
        ace.writeString("OWNER@");
        DataBuffer wire = new DataBuffer();
        wire.writeUInt32(0x80000040L);
        wire.write(1);
        wire.writeBytes(ace.toByteArray());
        wire.writeUInt32(1);
        wire.writeString("x@example.com");
        wire.writeBytes(new byte[] {7, 8});
        byte[] bytes = wire.toByteArray();
        SftpFileAttributes attrs = new SftpFileAttributes(new SshWireReader(bytes), 4, "UTF-8");
        assertEquals("0:64:129:OWNER@", attrs.entries.get(0).toString());
        assertArrayEquals(bytes, attrs.toBytes(4));
    }

    @Test
    public void signatureBlobNamesItsFormatAndAShortStringIsRefused() throws IOException {
        DataBuffer blob = new DataBuffer();
        blob.writeString("rsa-sha2-256");
        blob.writeBytes(new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, SignatureBlob.extract("rsa-sha2-256", blob.toByteArray()));
        assertThrows(IOException.class, () -> SignatureBlob.extract("ssh-rsa", blob.toByteArray()));
        byte[] shortString = HexFormat.of().parseHex("00000008616263");
        assertThrows(IOException.class, () -> new DataBuffer(shortString).readBytes());
        assertThrows(IOException.class, () -> new SshWireReader(shortString).readBytes());
    }
}
