package libs;

import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * CRC-32 as a MessageDigest: the four bytes of the checksum, high byte first.
 */
public final class Crc32Digest extends MessageDigest {
    public final CRC32 crc = new CRC32();

    public Crc32Digest() {
        super("CRC-32");
    }

    @Override
    public byte[] engineDigest() {
        long value = crc.getValue();
        crc.reset();
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    @Override
    public int engineGetDigestLength() {
        return 4;
    }

    @Override
    public void engineReset() {
        crc.reset();
    }

    @Override
    public void engineUpdate(byte input) {
        crc.update(input);
    }

    @Override
    public void engineUpdate(byte[] input, int offset, int length) {
        crc.update(input, offset, length);
    }
}
