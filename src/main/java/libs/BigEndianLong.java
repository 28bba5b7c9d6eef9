/*
 * Reads the held bytes as a big-endian signed 64-bit number.
 */
package libs;

public final class BigEndianLong extends ByteHolder {
    public final long toLong(){
        byte[] b = bytes;
        // Each byte is masked with 0xff before widening so its sign doesn't fill the upper bits;
        // b[0] lands in the top byte, e.g. 00 00 00 00 00 00 01 02 gives 258. Needs at least eight
        // bytes.
        return
                (long) (b[0] & 0xff) << 56 |
                        (long) (b[1] & 0xff) << 48 |
                        (long) (b[2] & 0xff) << 40 |
                        (long) (b[3] & 0xff) << 32 |
                        (long) (b[4] & 0xff) << 24 |
                        (long) (b[5] & 0xff) << 16 |
                        (long) (b[6] & 0xff) << 8 |
                        b[7] & 0xff;
    }
    
    public BigEndianLong(byte[] bytes) {
        super(bytes);
    }
}
